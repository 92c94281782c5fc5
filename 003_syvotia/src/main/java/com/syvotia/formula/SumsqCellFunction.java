package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function SUMSQ.
 *
 * TODO: Implement method.
 */
class SumsqCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SumsqCellFunction() {
        super("SUMSQ");
    }

    /**
     * Compute value of SUMSQ function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Every call throws nameError whatever the arguments, null included, so SUMSQ always
        // reports that error.
        throw nameError;
    }
}
