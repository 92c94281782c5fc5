package com.syvotia.formula;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

class Days360CellFunction extends CellFunction
{
    public Days360CellFunction()
    {
        super("DAYS360");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() < 2)
        {
            throw valueError;
        }

        Iterator it = arguments.iterator();
        Date startDate = CellUtils.getDate(it.next());
        Date endDate = CellUtils.getDate(it.next());

        if (startDate == null || endDate == null)
        {
            throw valueError;
        }

        // Optional third argument selects how day 31 is adjusted.
        boolean method = false;
        if (it.hasNext())
        {
            Boolean b = CellUtils.getBoolean(it.next());

            if (b != null)
            {
                method = b.booleanValue();
            }
        }

        int iStartMonth = startDate.getMonth();

        int iEndMonth = endDate.getMonth();

        int iStartDay = startDate.getDate();

        int iEndDay = endDate.getDate();

        if (method)
        {
            if (iStartDay == 31)
            {
                iStartDay = 30;
            }
            if (iEndDay == 31)
            {
                iEndDay = 30;
            }
        }
        else
        {
            if (iStartDay == 31)
            {
                iStartDay = 30;
            }

            if (iEndDay == 31)
            {
                // In the default method, day 31 moves to the 1st of the next month only when the
                // start day is below 30. A month of 12 simply adds 360 days.
                if (iStartDay < 30)
                {
                    iEndDay = 1;
                    iEndMonth += 1;
                }
                else
                {
                    iEndDay = 30;
                }
            }

        }

        // Each month counts as 30 days and each year as 360. Only the difference is used, so the
        // year and month offsets of Date do not matter. Example: Jan 15 to Jan 31 under the
        // default method gives end = Feb 1, so 31 - 15 = 16.
        int start = startDate.getYear() * 12 * 30 + iStartMonth * 30 + iStartDay;

        int end = endDate.getYear() * 12 * 30 + iEndMonth * 30 + iEndDay;

        // The magnitude is the distance, and the sign follows the order of the dates.
        int result = Math.abs(end - start);

        if (start > end)
        {
            result = -result;
        }

        return new Integer(result);

    }
}
