package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function STDEVP.
 *
 * TODO: Implement method.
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
        // Every call throws nameError whatever the arguments, null included, so STDEVP always
        // reports that error.
        throw nameError;
    }
}
