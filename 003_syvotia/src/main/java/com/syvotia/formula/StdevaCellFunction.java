package com.syvotia.formula;

import java.util.List;

/**
 * STDEVA(value1, ...): the sample standard deviation of the values, text in a range counting as 0
 * and TRUE/FALSE as 1/0.
 */
class StdevaCellFunction extends CellFunction {
    public StdevaCellFunction() {
        super("STDEVA");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        return new Double(Math.sqrt(VarCellFunction.variance(CellNumbers.numbers(args, true), true)));
    }
}
