package com.syvotia.formula;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implementation of Excel function WORKDAY.
 */
class WorkdayCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public WorkdayCellFunction() {
        super("WORKDAY");
    }

    /**
     * Compute value of WORKDAY function: WORKDAY(start_date, days, [holidays]) is the date the
     * given number of working days (Monday to Friday, less the holidays) after the start.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() < 2 || args.size() > 3) {
            throw valueError;
        }
        Iterator iter = args.iterator();
        Date start = CellUtils.getDate(iter.next());
        Number days = CellUtils.getNumber(iter.next());
        if (start == null || days == null) {
            throw valueError;
        }
        Set holidays = NetworkdaysCellFunction.holidays(iter.hasNext() ? iter.next() : null);
        // Steps a day at a time, counting only Monday to Friday outside the holidays; backwards
        // for a negative number of days.
        int step = days.intValue() < 0 ? -1 : 1;
        Calendar day = Calendar.getInstance();
        day.setTime(start);
        for (int left = Math.abs(days.intValue()); left > 0;) {
            day.add(Calendar.DATE, step);
            if (NetworkdaysCellFunction.isWorkday(day, holidays)) {
                left--;
            }
        }
        return day.getTime();
    }
}
