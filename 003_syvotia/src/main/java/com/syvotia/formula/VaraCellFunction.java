package com.syvotia.formula;

import java.util.List;

/**
 * VARA(value1, ...): the sample variance of the values, text in a range counting as 0 and
 * TRUE/FALSE as 1/0.
 */
class VaraCellFunction extends CellFunction {
    public VaraCellFunction() {
        super("VARA");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        return new Double(VarCellFunction.variance(CellNumbers.numbers(args, true), true));
    }
}
