package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function SEARCH
 *
 * TODO: Implement method.
 */
class SearchCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SearchCellFunction() {
        super("SEARCH");
    }

    /**
     * Compute value of SEARCH function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Every call throws nameError whatever the arguments, null included, so SEARCH always
        // reports that error.
        throw nameError;
    }
}
