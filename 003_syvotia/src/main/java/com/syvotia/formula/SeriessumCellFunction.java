package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function SERIESSUM.
 *
 * TODO: Implement method.
 */
class SeriessumCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SeriessumCellFunction() {
        super("SERIESSUM");
    }

    /**
     * Compute value of SERIESSUM function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Every call throws nameError whatever the arguments, null included, so SERIESSUM always
        // reports that error.
        throw nameError;
    }
}
