package com.syvotia.formula;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function TIMEVALUE
 */
class TimevalueCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public TimevalueCellFunction() {
        super("TIMEVALUE");
    }

    /**
     * Compute value of TIMEVALUE function. Arguments are a string representing a time and return
     * the time of day as a date
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() != 1) {
            throw valueError;
        }
        Iterator iter = args.iterator();
        String text = CellUtils.getString(iter.next());
        // Input that is not text, and text that parseTime cannot read, both end in valueError. The
        // result is a time alone (java.sql.Time), as "18:00:00" parses, also for "6:00 PM".
        if (text == null) {
            throw valueError;
        }

        Date date = CellUtils.parseTime(text);
        if (date == null) {
            // hours and minutes alone, as "10:30"
            date = CellUtils.parseTime(text + ":00");
        }
        if (date == null) {
            throw valueError;
        }
        else {
            return new java.sql.Time(date.getTime());
        }
    }
}
