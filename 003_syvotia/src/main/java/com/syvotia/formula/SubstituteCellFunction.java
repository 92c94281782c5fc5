package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function SUBSTITUTE.
 *
 * TODO: Implement method.
 */
class SubstituteCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SubstituteCellFunction() {
        super("SUBSTITUTE");
    }

    /**
     * Compute value of SUBSTITUTE function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Every call throws nameError whatever the arguments, null included, so SUBSTITUTE always
        // reports that error.
        throw nameError;
    }
}
