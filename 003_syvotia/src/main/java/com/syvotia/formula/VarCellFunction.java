package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function VAR.
 *
 * TODO: Implement method.
 */
class VarCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public VarCellFunction() {
        super("VAR");
    }

    /**
     * Compute value of VAR function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Every call throws nameError whatever the arguments, null included, so VAR always fails.
        throw nameError;
    }
}
