package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function WORKDAY.
 *
 * TODO: Implement method.
 */
class WorkdayCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public WorkdayCellFunction() {
        super("WORKDAY");
    }

    /**
     * Compute value of WORKDAY function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Every call throws nameError whatever the arguments, null included, so WORKDAY always
        // reports that error.
        throw nameError;
    }
}
