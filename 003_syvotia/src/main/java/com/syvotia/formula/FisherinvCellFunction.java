package com.syvotia.formula;

import java.util.List;

/**
 * FISHERINV(y): the inverse of the Fisher transformation, tanh(y).
 */
class FisherinvCellFunction extends CellFunction {
    public FisherinvCellFunction() {
        super("FISHERINV");
    }

    @Override
    public Object computeValue(List args) {
        return new Double(Math.tanh(CellNumbers.scalars(args, 1, 1)[0]));
    }
}
