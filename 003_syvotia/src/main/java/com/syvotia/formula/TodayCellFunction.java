package com.syvotia.formula;

import java.util.Calendar;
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
        // Returns the current date at midnight and ignores any arguments, null included.
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
