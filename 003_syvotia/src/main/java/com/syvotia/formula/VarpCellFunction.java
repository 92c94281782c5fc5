package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function VARP.
 *
 * TODO: Implement method.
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
        // Every call throws nameError whatever the arguments, null included, so VARP always
        // reports that error.
        throw nameError;
    }
}
