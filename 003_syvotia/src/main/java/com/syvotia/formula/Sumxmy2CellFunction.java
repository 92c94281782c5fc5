package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function SUMXMY2.
 *
 * TODO: Implement method.
 */
class Sumxmy2CellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public Sumxmy2CellFunction() {
        super("SUMXMY2");
    }

    /**
     * Compute value of SUMXMY2 function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Every call throws nameError whatever the arguments, null included, so SUMXMY2 always
        // reports that error.
        throw nameError;
    }
}
