package com.syvotia.formula;

import java.util.List;

/**
 * STDEVPA(value1, ...): the standard deviation of the whole population of the values, text in a
 * range counting as 0 and TRUE/FALSE as 1/0.
 */
class StdevpaCellFunction extends CellFunction {
    public StdevpaCellFunction() {
        super("STDEVPA");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        return new Double(Math.sqrt(VarCellFunction.variance(CellNumbers.numbers(args, true), false)));
    }
}
