/*
 * COUNTA counts the non-empty values among its arguments. It uses the same dispatch as COUNT
 * (reference, then array, then single value) and the same running count.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * 返回包含不为空值的单元格的个数
 * <p>
 * 语法：COUNTA( value1, value2, ...)
 * 
 */
class CountaCellFunction extends CellFunction
{
    public CountaCellFunction(){
        super("COUNTA");
    }

    @Override
    public Object computeValue(List parameters)
    {
        int count = 0;
        if (parameters == null || parameters.isEmpty())
        {
            return new Integer(count);
        }
        Iterator iterator = parameters.iterator();
        while (iterator.hasNext())
        {
            Object parameter = iterator.next();
            // The order matters here as in COUNT: only the reference path covers every sheet of a
            // span.
            if (CellUtils.isReference(parameter) == true)
            {
                // 单元格引用
                CellReference reference = (CellUtils.getReference(parameter));
                count = countNonBlankInReference(reference, count);
            }
            else if (CellUtils.isArray(parameter) == true)
            {
                count = countNonBlankInArray(CellUtils.getArray(parameter),
                    count);
            }
            else
            {
                // Any value that unwraps to non-null counts, so an empty string, 0 and FALSE each
                // count as one.
                Object object = CellUtils.getObject(parameter);
                if (object != null)
                {
                    count++;
                }
            }
        }
        return new Integer(count);
    }

    private int countNonBlankInArray(CellArray array, int count)
    {
        for (int i = 0, rows = array.getRowCount(); i < rows; i++)
        {
            for (int j = 0, columns = array.getColumnCount(); j < columns; j++)
            {
                Object object = array.getValue(i, j);
                // Nested arrays are counted by recursion, with the running count carried through.
                if (CellUtils.isArray(object))
                {
                    count = countNonBlankInArray(CellUtils.getArray(object),
                        count);
                }
                else
                {
                    if (CellUtils.getObject(object) != null)
                    {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 计算reference所有成员中非空值的个数
     */
    private int countNonBlankInReference(CellReference reference, int count)
    {

        int firstSheetIndex = reference.getFirstSheetIndex();
        int lastSheetIndex = reference.getLastSheetIndex();
        for (int i = firstSheetIndex; i <= lastSheetIndex; i++)
        {
            for (int i1 = reference.getFirstRow(), rows = reference
                .getLastRow(); i1 <= rows; i1++)
            {
                for (int j1 = reference.getFirstColumn(), columns = reference
                    .getLastColumn(); j1 <= columns; j1++)
                {
                    Object object = reference.getValueAt(i, i1, j1);

                    // getValueAt has already turned a formula into its result, so a formula that
                    // gives "" still counts as non-null.
                    if (CellUtils.getObject(object) != null)
                    {
                        count++;
                    }
                }
            }
        }
        return count;
    }
}
