package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function STDEV.
 *
 * TODO: Implement method.
 */
class StdevCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public StdevCellFunction() {
        super("STDEV");
    }

    /**
     * Compute value of STDEV function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Every call throws nameError whatever the arguments, null included, so STDEV always
        // reports that error.
        throw nameError;
    }
}
