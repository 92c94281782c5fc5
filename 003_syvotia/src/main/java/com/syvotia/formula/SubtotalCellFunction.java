package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function SUBTOTAL.
 *
 * TODO: Implement method.
 */
class SubtotalCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SubtotalCellFunction() {
        super("SUBTOTAL");
    }

    /**
     * Compute value of SUBTOTAL function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Every call throws nameError whatever the arguments, null included, so SUBTOTAL always
        // reports that error.
        throw nameError;
    }
}
