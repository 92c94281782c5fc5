package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function SUMIF.
 *
 * TODO: Implement method.
 */
class SumifCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SumifCellFunction() {
        super("SUMIF");
    }

    /**
     * Compute value of SUMIF function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Every call throws nameError whatever the arguments, null included, so SUMIF always
        // reports that error.
        throw nameError;
    }
}
