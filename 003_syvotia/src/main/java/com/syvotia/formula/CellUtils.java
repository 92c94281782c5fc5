/*
 * Static helpers that formula functions use to read their arguments. They unwrap Operand chains
 * into plain values, test and convert those values (booleans, numbers, text, dates, errors,
 * references, arrays), write values back as formula text, and turn day counts or date text into
 * Date objects. getObject is the core step: it hands the operand's formula context to each operand
 * in the chain before reading it, so relative cell references resolve against the cell being
 * computed. The reference and array helpers walk the same chain but stop early, before a reference
 * is collapsed into a single value. Date parsing shares three converters that are built on first
 * use and held in static fields.
 */
package com.syvotia.formula;

import com.syvotia.swing.cell.converter.ConvertException;
import com.syvotia.swing.cell.converter.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 单元格辅助类
 */
public class CellUtils
{
    public static String toString(Object object, FormulaContext context)
    {
        if (object instanceof String)
        {
            // Text is written back inside double quotes so that it reads as a string literal; its
            // content is not altered.
            return "\"" + object + "\"";
        }
        else if (object instanceof ValueOperand)
        {
            return ((ValueOperand) object).toFormula(context);
        }
        else if (object instanceof CellArray)
        {
            return ((CellArray) object).toFormula(context);
        }
        else if (object instanceof CellReference)
        {
            return ((CellReference) object).toString(context);
        }
        else if (object instanceof Boolean)
        {
            // A TRUE or FALSE literal prints as the parser reads it.
            return object.toString().toUpperCase();
        }
        else
        {
            return String.valueOf(object);
        }
    }

    /**
     * 获取当前的布尔值，如果值不是布尔值，返回false
     * @param value 待转的值
     * @return 如果object为布尔值类型，则返回布尔值
     */
    public static boolean booleanValue(Object value)
    {
        // Anything that is not a Boolean after unwrapping, including null, gives false;
        // doubleValue likewise gives 0 for anything that is not a Number.
        Object object = getObject(value);
        if (object instanceof Boolean)
        {
            Boolean b = (Boolean) object;
            return b.booleanValue();
        }
        return false;
    }

    public static double doubleValue(Object value)
    {
        Object object = getObject(value);
        if (object instanceof Number)
        {
            return ((Number) object).doubleValue();
        }
        return 0;
    }

    /**
     * null becomes the empty string; a whole double reads without ".0".
     */
    public static String stringValue(Object value)
    {
        Object object = getObject(value);
        // A whole Double below 1e15 is written through long, so 1e7 gives "10000000" instead of
        // "1.0E7" and 3.0 gives "3"; 2.5 goes to toString and gives "2.5".
        if (object instanceof Double && ((Double) object).doubleValue() == Math.rint((Double) object)
                && Math.abs((Double) object) < 1e15)
        {
            return String.valueOf(((Double) object).longValue());
        }
        return object == null ? "" : object.toString();
    }

    /**
     * 判断某个对象是否为String类型
     * @param value 待判断的对象
     * @return 如果为String类型，则返回true
     */
    public static boolean isString(Object value)
    {
        return getObject(value) instanceof String;
    }

    public static boolean isBoolean(Object value)
    {
        return getObject(value) instanceof Boolean;
    }

    public static boolean isNumber(Object value)
    {
        return getObject(value) instanceof Number;
    }

    public static boolean isDate(Object value)
    {
        return getObject(value) instanceof Date;
    }

    public static boolean isException(Object value)
    {
        return getException(value) != null;
    }

    public static boolean isReference(Object value)
    {
        // The chain is walked by getValue alone, without passing a formula context as getObject
        // does. The walk stops at the first CellReferenceOperand, so the reference is not
        // collapsed into a value.
        while (true)
        {
            if (value instanceof Operand)
            {
                if (value instanceof CellReferenceOperand)
                {
                    return true;
                }
                value = ((Operand) value).getValue();
            }
            else
            {
                break;
            }
        }
        return (value instanceof CellReference);
    }

    public static boolean isArray(Object value)
    {
        return getArray(value) != null;
    }

    public static Number getNumber(Object value)
    {
        Object object = getObject(value);
        if (object instanceof Number)
        {
            return (Number) object;
        }
        return null;
    }

    /**
     * A number gives its text, as text functions take it.
     */
    public static String getString(Object value)
    {
        Object object = getObject(value);
        if (object instanceof String)
        {
            return (String) object;
        }
        if (object instanceof Number)
        {
            return stringValue(object);
        }
        return null;
    }

    public static Date getDate(Object value)
    {
        Object object = getObject(value);
        if (object instanceof Date)
        {
            return (Date) object;
        }
        return null;
    }

    /**
     * A number counts as TRUE unless it is 0.
     */
    public static Boolean getBoolean(Object value)
    {
        Object object = getObject(value);
        if (object instanceof Boolean)
        {
            return (Boolean) object;
        }
        if (object instanceof Number)
        {
            return Boolean.valueOf(((Number) object).doubleValue() != 0);
        }
        return null;
    }

    /**
     * An error raised while the argument is computed (1/0, NA()) is the argument's error.
     */
    public static CellException getException(Object value)
    {
        Object object;
        try
        {
            object = getObject(value);
        }
        catch (CellException e)
        {
            return e;
        }
        // An error held as a value rather than thrown is returned as well; any other result gives
        // null.
        if (object instanceof CellException)
        {
            return (CellException) object;
        }
        return null;
    }

    public static CellReference getReference(Object value)
    {
        while (true)
        {
            if (value instanceof Operand)
            {
                if (value instanceof CellReferenceOperand)
                {
                    // The reference is taken from the operand itself rather than from its value,
                    // which getObject would reduce to the top-left cell.
                    value = ((CellReferenceOperand) value).getReference();
                    break;
                }
                value = ((Operand) value).getValue();
            }
            else
            {
                break;
            }
        }
        if (!(value instanceof CellReference))
        {
            value = null;
        }
        return (CellReference) value;
    }

    /**
     * Takes the walk of getReference, so a range or an array constant is met before getObject
     * would read it down to its top-left value. A range gives the values of its first sheet.
     */
    public static CellArray getArray(Object value)
    {
        while (value instanceof Operand && !(value instanceof ArrayOperand))
        {
            if (value instanceof CellReferenceOperand)
            {
                return toArray(((CellReferenceOperand) value).getReference());
            }
            value = ((Operand) value).getValue();
        }
        if (value instanceof ArrayOperand)
        {
            return ((ArrayOperand) value).getArray();
        }
        return (value instanceof CellArray) ? (CellArray) value : null;
    }

    private static CellArray toArray(CellReference reference)
    {
        // The bounds come through the reference's getters, so relative parts are already shifted
        // to the current cell, and the reference must have its formula context set.
        int firstRow = reference.getFirstRow();
        // There is one list per row, from the first row to the last. Example: B2:C4 gives 3 lists
        // of 2 values each, read from columns B and C.
        List[] rows = new List[reference.getLastRow() - firstRow + 1];
        for (int row = 0; row < rows.length; row++)
        {
            rows[row] = new ArrayList();
            for (int column = reference.getFirstColumn(); column <= reference.getLastColumn(); column++)
            {
                rows[row].add(reference.getValueAt(reference.getFirstSheetIndex(), firstRow + row, column));
            }
        }
        return new CellArray(rows);
    }

    /**
     * 获取当前的某个对象
     * @param value 待转的值
     * @return 如果是操作数，则返回其求值结果，否则返回原对象
     */
    public static Object getObject(Object value)
    {
        Object object = value;
        if (value instanceof Operand)
        {
            // The operand's own context is reused, so nested operands are evaluated the way the
            // outer one would be.
            FormulaContext context = ((Operand) value).getFormulaContext();
            object = getObject(((Operand) value).getValue(), context);
        }
        return object;
    }

    public static Object getObject(Object value, FormulaContext context)
    {
        Object result = value;
        if (value instanceof Operand)
        {
            ((Operand) value).setFormulaContext(context);
            for (result = ((Operand) value).getValue(); result instanceof Operand; result = ((Operand) result).getValue())
            {
                ((Operand) result).setFormulaContext(context);
            }
        }
        return result;
    }

    /**
     * 将天数（小数部分表示一天中的时间）转换为日期
     */
    public static Date asTime(double dateTimeDouble)
    {
        // The whole part counts days from the epoch, and the fraction is split into hours, minutes
        // and seconds, each step truncated, so any part below a second is dropped. Example: 1.75
        // gives 1 day plus 18 hours.
        long dateInMillis = (long) dateTimeDouble;
        double timeInDouble = dateTimeDouble - dateInMillis;
        int hour = (int) (timeInDouble * 24);
        double hourInDouble = timeInDouble * 24 - hour;
        int minute = (int) (hourInDouble * 60);
        double minuteInDouble = hourInDouble * 60 - minute;
        int second = (int) (minuteInDouble * 60);
        // The hour, minute and second products stay within int range (at most 23 * 3600000); the
        // day term is long because its first factor is.
        Date date = new Date(dateInMillis * 24 * 60 * 60 * 1000
                + hour * 60 * 60 * 1000 + minute * 60 * 1000
                + second * 1000);
        // The year is then moved back by 70 while month, day and time stay as the local calendar
        // shows them.
        date.setYear(date.getYear() - 70);
        return date;
    }

    public static Date asDate(double dateDouble)
    {
        // Dates and times share one conversion; a whole date simply has a fraction of 0.
        return asTime(dateDouble);
    }

    private static DateConverter dateOnlyConverter;
    private static DateConverter timeOnlyConverter;
    private static DateConverter dateTimeConverter;

    private static DateConverter getConverter(DateConverter.Type type)
    {
        // One converter per type is built on first use and kept in a static field for later calls;
        // a type other than DATE, TIME or BOTH leaves the result null.
        DateConverter converter = null;
        if (type == DateConverter.Type.DATE)
        {
            if (dateOnlyConverter == null)
            {
                dateOnlyConverter = new DateConverter();
                dateOnlyConverter.setType(type);
            }
            converter = dateOnlyConverter;
        }
        else if (type == DateConverter.Type.TIME)
        {
            if (timeOnlyConverter == null)
            {
                timeOnlyConverter = new DateConverter();
                timeOnlyConverter.setType(type);
            }
            converter = timeOnlyConverter;
        }
        else if (type == DateConverter.Type.BOTH)
        {
            if (dateTimeConverter == null)
            {
                dateTimeConverter = new DateConverter();
                dateTimeConverter.setType(type);
            }
            converter = dateTimeConverter;
        }

        return converter;
    }

    public static Date parseDate(String text)
    {
        try
        {
            DateConverter converter = getConverter(DateConverter.Type.DATE);
            // Text the converter rejects gives null instead of an exception, which callers such as
            // DATEVALUE turn into a value error; parseTime and parseDateTime do the same with
            // their own types.
            return (Date) converter.valueOf(text);
        }
        catch (ConvertException e)
        {
            return null;
        }
    }

    public static Date parseTime(String text)
    {
        try
        {
            DateConverter converter = getConverter(DateConverter.Type.TIME);
            return (Date) converter.valueOf(text);
        }
        catch (ConvertException e)
        {
            return null;
        }
    }

    public static Date parseDateTime(String text)
    {
        try
        {
            DateConverter converter = getConverter(DateConverter.Type.BOTH);
            return (Date) converter.valueOf(text);
        }
        catch (ConvertException e)
        {
            return null;
        }
    }
}
