package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function ROMAN.
 *
 * TODO: Implement method.
 */
class RomanCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public RomanCellFunction() {
        super("ROMAN");
    }

    /**
     * Compute value of ROMAN function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Every call throws nameError whatever the arguments, null included, so ROMAN always
        // reports that error.
        throw nameError;
    }
}
