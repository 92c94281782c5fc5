/*
 * DAY returns the day of the month of one argument, which may be a Date, date text or a day count.
 */
package com.syvotia.formula;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 返回日期对象的日
 * <p>
 * 使用方法： DAY(date)
 * 
 */
class DayCellFunction extends CellFunction
{
    public DayCellFunction()
    {
        super("DAY");
    }

    @Override
    public Object computeValue(List parameters)
    {
        if (parameters == null || parameters.size() != 1)
        {
            throw valueError;
        }

        // 获取参数的date对象
        Date date = null;
        Iterator iterator = parameters.iterator();
        Object parameter = iterator.next();
        // A Date is used as it is, text is parsed as a date, and a number is converted by
        // CellUtils.asDate; anything else, or text that does not parse, leaves date null and
        // raises a value error.
        Object object = CellUtils.getObject(parameter);
        if (object instanceof Date)
        {
            date = (Date) object;
        }
        else if (object instanceof String)
        {
            String string = (String) object;
            date = CellUtils.parseDate(string);
        }
        else if (object instanceof Number)
        {
            double d = ((Number) object).doubleValue();
            date = CellUtils.asDate(d);
        }
        if (date == null)
        {
            throw valueError;
        }
        // getDate gives the day of the month, 1 to 31, in the local calendar.
        return new Integer(date.getDate());
    }
}
