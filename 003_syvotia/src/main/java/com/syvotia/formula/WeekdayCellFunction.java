package com.syvotia.formula;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function WEEKDAY
 */
class WeekdayCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public WeekdayCellFunction() {
        super("WEEKDAY");
    }

    /**
     * Compute value of WEEKDAY function. Arguments are a number (date) and an optional
     * number (day type). Returns 1 to 7, or 0 to 6 for day type 3.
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
        int type = 1;
        if (iter.hasNext()) {
            Number num = CellUtils.getNumber(iter.next());
            if (num != null) {
                type = num.intValue();
            }
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK counts Sunday as 1 through Saturday as 7, which is already the type 1
        // result. Any type other than 2 or 3 keeps it.
        int day = cal.get(Calendar.DAY_OF_WEEK);
        if (type == 2) {
            // Type 2 counts Monday as 1, so Sunday drops to 0 and wraps to 7.
            if (--day == 0) {
                day = 7;
            }
        }
        else if (type == 3) {
            // Type 3 counts Monday as 0, so Sunday becomes -1 and wraps to 6, and Saturday becomes
            // 5.
            if ((day -= 2) < 0) {
                day = 6;
            }
        }
        return new Integer(day);
    }
}
