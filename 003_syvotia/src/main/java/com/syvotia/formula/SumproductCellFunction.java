package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function SUMPRODUCT.
 *
 * TODO: Implement method.
 */
class SumproductCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SumproductCellFunction() {
        super("SUMPRODUCT");
    }

    /**
     * Compute value of SUMPRODUCT function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Every call throws nameError whatever the arguments, null included, so SUMPRODUCT always
        // reports that error.
        throw nameError;
    }
}
