/*
 * COUNT counts the numbers among its arguments, whether they are given directly, in references or
 * in array constants. Each argument is tried first as a reference, then as an array, then as a
 * single value. A running count is passed into each helper and handed back, and no arguments give
 * 0.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * 计算引用中所有非空数字单元格的个数
 * <p>
 * 语法： COUNT(reference...)
 * 
 */
class CountCellFunction extends CellFunction
{

    public CountCellFunction()
    {
        super("COUNT");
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
            // References are checked before arrays because getArray also accepts a reference but
            // reads only its first sheet; the reference helper walks every sheet of the span.
            if (CellUtils.isReference(parameter) == true)
            {
                // 单元格引用
                CellReference reference = (CellUtils.getReference(parameter));
                count = countNumbersInReference(reference, count);
            }
            else if (CellUtils.isArray(parameter) == true)
            {
                count = countNumbersInArray(CellUtils.getArray(parameter),
                        count);
            }
            else
            {
                // A single value counts only if it unwraps to a Number, so the text "5" is not
                // counted.
                Number number = (CellUtils.getNumber(parameter));
                if (number != null)
                {
                    count++;
                }
            }
        }
        return new Integer(count);
    }

    /**
     * 计算数组中所有成员数字的个数
     */
    private int countNumbersInArray(CellArray array, int count)
    {
        for (int i = 0, rows = array.getRowCount(); i < rows; i++)
        {
            for (int j = 0, columns = array.getColumnCount(); j < columns; j++)
            {
                Object object = array.getValue(i, j);
                // An array element that is itself an array is counted by recursing into it.
                if (CellUtils.isArray(object))
                {
                    count = countNumbersInArray(CellUtils.getArray(object),
                            count);
                }
                else
                {
                    Number number = CellUtils.getNumber(object);
                    if (number != null)
                    {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 计算reference所有成员中数字的个数
     */
    private int countNumbersInReference(CellReference reference, int count)
    {
        int firstSheetIndex = reference.getFirstSheetIndex();
        int lastSheetIndex = reference.getLastSheetIndex();
        for (int i = firstSheetIndex; i <= lastSheetIndex; i++)
        {
            // Example: Sheet1:Sheet2!A1:B2 checks 2 sheets × 2 rows × 2 columns = 8 cells. The
            // rows and columns come through the reference getters, so relative parts follow the
            // current cell.
            for (int i1 = reference.getFirstRow(), rows = reference
                    .getLastRow(); i1 <= rows; i1++)
            {
                for (int j1 = reference.getFirstColumn(), columns = reference
                        .getLastColumn(); j1 <= columns; j1++)
                {
                    Object object = reference.getValueAt(i, i1, j1);
                    Number number = CellUtils.getNumber(object);
                    if (number != null)
                    {
                        count++;
                    }
                }
            }
        }
        return count;
    }
}
