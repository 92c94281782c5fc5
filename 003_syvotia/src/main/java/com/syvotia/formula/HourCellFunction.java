/*
 * Returns the hour of day, 0 to 23, of a time. The time may be a Date, text that
 * CellUtils.parseTime reads, or a number that CellUtils.asTime converts.
 */
package com.syvotia.formula;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

class HourCellFunction extends CellFunction
{
    public HourCellFunction()
    {
        super("HOUR");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() != 1)
        {
            throw valueError;
        }

        Iterator it = arguments.iterator();

        Object obj = CellUtils.getObject(it.next());

        Date time = null;

        if (obj instanceof Date)
        {
            time = (Date) obj;
        }
        else if (obj instanceof String)
        {
            time = CellUtils.parseTime((String) obj);
        }
        else if (obj instanceof Number)
        {
            time = CellUtils.asTime(((Number) obj).doubleValue());
        }

        // Any other kind of value, or text or a number that does not convert, leaves time null and
        // raises the value error.
        if (time == null)
        {
            throw valueError;
        }
        else
        {
            // Date.getHours reads the hour in the default time zone.
            return new Integer(time.getHours());
        }
    }
}
