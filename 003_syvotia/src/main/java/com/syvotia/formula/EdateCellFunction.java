package com.syvotia.formula;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class EdateCellFunction extends CellFunction
{
    public EdateCellFunction()
    {
        super("EDATE");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() != 2)
        {
            throw valueError;
        }

        Iterator it = arguments.iterator();
        Date date = CellUtils.getDate(it.next());
        Number number = CellUtils.getNumber(it.next());

        if (date == null || number == null)
        {
            throw valueError;
        }

        // Fractional months are truncated toward zero.
        int months = number.intValue();

        Calendar cal = Calendar.getInstance();

        cal.setTime(date);

        // add carries into the year: November plus 2 gives January of the next year. A day past
        // the new month's end is clamped, so Jan 31 plus 1 gives the last day of February.
        cal.add(Calendar.MONTH, months);

        return cal.getTime();

    }
}
