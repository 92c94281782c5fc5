package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function STDEVP.
 */
class StdevpCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public StdevpCellFunction() {
        super("STDEVP");
    }

    /**
     * Compute value of STDEVP function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        return new Double(Math.sqrt(VarCellFunction.variance(CellNumbers.numbers(args, false), false)));
    }
}
