/*
 * DATE builds a Date from a year, a month and a day, each truncated to a whole number.
 */
package com.syvotia.formula;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 根据年、月、日返回日期
 * <p>
 * 使用方法：DATE(year, month, day)
 * 
 */
class DateCellFunction extends CellFunction
{
    public DateCellFunction()
    {
        super("DATE");
    }

    @Override
    public Object computeValue(List parameters)
    {
        if (parameters == null || parameters.size() != 3)
        {
            throw valueError;
        }
        Iterator iterator = parameters.iterator();
        Object yearParameter = iterator.next();
        Number number = (CellUtils.getNumber(yearParameter));
        Number number1 = CellUtils.getNumber(iterator.next());
        Number number2 = CellUtils.getNumber(iterator.next());
        if (number == null || number1 == null || number2 == null)
        {
            throw valueError;
        }
        int year = number.intValue();
        // Date takes years counted from 1900, so 2024 becomes 124; a year below 1900 is passed on
        // as it is, so 99 means 1999.
        if (year >= 1900)
        {
            year -= 1900;
        }
        int i = number1.intValue();
        // Months are 1-based here but 0-based in Date, so 1 becomes 0 for January.
        i--;
        int j = number2.intValue();
        return new Date(year, i, j);
    }

}
