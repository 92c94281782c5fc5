package com.syvotia.formula;

import java.util.List;

/**
 * VARPA(value1, ...): the variance of the whole population of the values, text in a range
 * counting as 0 and TRUE/FALSE as 1/0.
 */
class VarpaCellFunction extends CellFunction {
    public VarpaCellFunction() {
        super("VARPA");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        return new Double(VarCellFunction.variance(CellNumbers.numbers(args, true), false));
    }
}
