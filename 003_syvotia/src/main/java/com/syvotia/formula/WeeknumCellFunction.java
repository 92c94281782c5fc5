package com.syvotia.formula;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function WEEKNUM.
 */
class WeeknumCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public WeeknumCellFunction() {
        super("WEEKNUM");
    }

    /**
     * Compute value of WEEKNUM function. Arguments are a number (date) and an optional
     * number (day type). Returns a number giving the week of the year.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() < 1) {
            throw valueError;
        }
        Iterator iter = args.iterator();
        Date date = CellUtils.getDate(iter.next());
        if (date == null) {
            throw valueError;
        }
        int type = 1; // Sunday
        if (iter.hasNext()) {
            Number num = CellUtils.getNumber(iter.next());
            if (num != null) {
                type = num.intValue();
            }
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Type 1 starts weeks on Sunday and type 2 on Monday. Any other type keeps the default
        // locale's first day.
        if (type == 1) {
            cal.setFirstDayOfWeek(Calendar.SUNDAY);
        }
        else if (type == 2) {
            cal.setFirstDayOfWeek(Calendar.MONDAY);
        }
        // Week 1 is the week of January 1, so the days before the first week's start day are
        // counted from that week: December 31 of a year is never week 1 of the next.
        int before = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        return new Integer((cal.get(Calendar.DAY_OF_YEAR) - 1 - before + 6) / 7 + 1);
    }
}
