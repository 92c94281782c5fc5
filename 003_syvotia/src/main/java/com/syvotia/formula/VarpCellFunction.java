package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function VARP.
 */
class VarpCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public VarpCellFunction() {
        super("VARP");
    }

    /**
     * Compute value of VARP function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        return new Double(VarCellFunction.variance(CellNumbers.numbers(args, false), false));
    }
}
