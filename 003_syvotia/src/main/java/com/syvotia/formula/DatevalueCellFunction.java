/*
 * DATEVALUE parses one text argument into a Date with the shared date-only converter. A number
 * argument is first turned into its text, and text the converter rejects raises a value error.
 */
package com.syvotia.formula;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 将日期字符串转化为日期
 * <p>
 * 语法：DATEVALUE( date_text )
 * 
 */
class DatevalueCellFunction extends CellFunction
{
    public DatevalueCellFunction()
    {
        super("DATEVALUE");
    }

    @Override
    public Object computeValue(List parameters)
    {
        if (parameters == null || parameters.size() != 1)
        {
            throw valueError;
        }
        Iterator iterator = parameters.iterator();
        String string = (CellUtils.getString(iterator.next()));
        if (string == null)
        {
            throw valueError;
        }
        Date date = CellUtils.parseDate(string);
        if (date == null)
        {
            throw valueError;
        }
        return date;
    }
}
