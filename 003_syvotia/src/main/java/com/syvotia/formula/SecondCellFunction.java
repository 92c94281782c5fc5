package com.syvotia.formula;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function SECOND.
 */
class SecondCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SecondCellFunction() {
        super("SECOND");
    }

    /**
     * Compute value of SECOND function. The argument may be a date, a time string or a
     * number. Returns the seconds of the given time.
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
        // A Date is used as it is, a string is parsed as a time and a number goes through asTime.
        // Any other type, or a string that fails to parse, ends in valueError.
        Object arg = CellUtils.getObject(iter.next());
        Date date = null;
        if (arg instanceof Date) {
            date = (Date) arg;
        }
        else if (arg instanceof String) {
            date = CellUtils.parseTime((String) arg);
        }
        else if (arg instanceof Number) {
            date = CellUtils.asTime(((Number) arg).doubleValue());
        }
        if (date == null) {
            throw valueError;
        }
        // getSeconds reads the seconds field in the default time zone.
        return new Integer(date.getSeconds());
    }
}
