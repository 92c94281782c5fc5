package com.syvotia.formula;

import java.util.Date;
import java.util.List;

/**
 * Implementation of Excel function TODAY
 */
class TodayCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public TodayCellFunction() {
        super("TODAY");
    }

    /**
     * Compute value of TODAY function. Return a current date
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Returns the current instant, time of day included, and ignores any arguments, null
        // included.
        return new Date();
    }
}
