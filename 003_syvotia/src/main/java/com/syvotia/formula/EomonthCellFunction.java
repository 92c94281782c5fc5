/*
 * Returns the last day of the month that lies a given number of months from a date. Calendar.add
 * moves the month and carries into the year, and the day is then set to that month's actual
 * maximum. A wrong argument count or an unreadable input raises the number error, not the value
 * error.
 */
package com.syvotia.formula;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class EomonthCellFunction extends CellFunction
{
    public EomonthCellFunction()
    {
        super("EOMONTH");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() != 2)
        {
            throw numberError;
        }

        Iterator it = arguments.iterator();

        Date date = CellUtils.getDate(it.next());
        Number number = CellUtils.getNumber(it.next());

        if (date == null || number == null)
        {
            throw numberError;
        }

        int months = number.intValue();

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, months);

        // Jan 31 plus one month is first clamped into February, then set to Feb 28, or Feb 29 in a
        // leap year. The time of day is kept.
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));

        return cal.getTime();

    }
}
