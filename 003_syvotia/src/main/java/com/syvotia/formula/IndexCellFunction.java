/*
 * Returns the cell value at a 1-based row and column of an array argument. The column defaults to
 * 1.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class IndexCellFunction extends CellFunction
{
    public IndexCellFunction()
    {
        super("INDEX");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() < 2)
        {
            throw valueError;
        }

        Iterator it = arguments.iterator();

        Object obj = it.next();

        CellArray array = CellUtils.getArray(obj);

        CellUtils.getReference(obj);

        Number first = CellUtils.getNumber(it.next());

        // Without a column number the number picks along a single row or column.
        Number second = it.hasNext() ? CellUtils.getNumber(it.next()) : new Integer(1);

        if (first == null || second == null)
        {
            throw valueError;
        }

        int row = first.intValue();

        int column = second.intValue();

        // For example, INDEX over a one-row array with 3 becomes row 1, column 3.
        if (arguments.size() == 2 && array != null && array.getRowCount() == 1)
        {
            column = row;
            row = 1;
        }

        // Shifts to the 0-based indexes that CellArray.getValue takes, so row 2, column 1 become
        // 1, 0.
        row--;
        column--;

        if (array != null)
        {
            return array.getValue(row, column);
        }
        else
        {
            // A first argument that is not an array gives null.
            return null;
        }
    }
}
