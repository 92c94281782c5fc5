package com.syvotia.formula;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function TIME
 */
class TimeCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public TimeCellFunction() {
        super("TIME");
    }

    /**
     * Compute value of TIME function. Arguments are three numbers (hour, minute,
     * and second) and return the current date with that time of day set.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() != 3) {
            throw valueError;
        }
        Iterator iter = args.iterator();
        Number hour = CellUtils.getNumber(iter.next());
        Number min = CellUtils.getNumber(iter.next());
        Number sec = CellUtils.getNumber(iter.next());
        // A part that is missing or not a number raises valueError.
        if (hour == null || min == null || sec == null) {
            throw valueError;
        }
        // The date starts as the current instant, so the result keeps today's date and the current
        // milliseconds. Date setters roll over values out of range: minute 90 becomes the next
        // hour plus 30.
        Date date = new Date();
        date.setHours(hour.intValue());
        date.setMinutes(min.intValue());
        date.setSeconds(sec.intValue());
        return date;
    }
}
