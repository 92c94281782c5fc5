package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function SUMX2MY2.
 *
 * TODO: Implement method.
 */
class Sumx2my2CellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public Sumx2my2CellFunction() {
        super("SUMX2MY2");
    }

    /**
     * Compute value of SUMX2MY2 function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Every call throws nameError whatever the arguments, null included, so SUMX2MY2 always
        // reports that error.
        throw nameError;
    }
}
