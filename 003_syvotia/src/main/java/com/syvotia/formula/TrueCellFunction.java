package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function TRUE.
 */
class TrueCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public TrueCellFunction() {
        super("TRUE");
    }

    /**
     * Compute value of TRUE function. Always returns <b>true</b>.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Ignores its arguments, so TRUE with extra arguments or null still returns true.
        return Boolean.TRUE;
    }
}
