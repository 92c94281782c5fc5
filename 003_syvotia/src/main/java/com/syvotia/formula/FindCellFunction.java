/*
 * Finds the first case-sensitive occurrence of one text within another and returns its position,
 * counted from 1. An optional third argument gives the 1-based position where the search starts; a
 * non-numeric one is ignored.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class FindCellFunction extends CellFunction
{
    public FindCellFunction()
    {
        super("FIND");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() < 2)
        {
            throw valueError;
        }

        Iterator it = arguments.iterator();

        String findText = CellUtils.getString(it.next());

        String withinText = CellUtils.getString(it.next());

        if (findText == null || withinText == null)
        {
            throw valueError;
        }

        int start = 0;

        if (it.hasNext())
        {
            Number number = CellUtils.getNumber(it.next());

            if (number != null)
            {
                start = number.intValue();
                // Converts the 1-based start to the 0-based index that indexOf uses, so a start of
                // 3 becomes 2.
                start--;
            }

        }

        // The start must fall inside the searched text. An empty within-text therefore always
        // raises the value error, even when the find text is empty.
        if (start < 0 || start > (withinText.length() - 1))
        {
            throw valueError;
        }
        else if ("".equals(findText))
        {
            // Empty find text matches at the start position itself, so a start of 3 returns 3.
            return new Integer(start + 1);
        }
        else
        {
            int i = withinText.indexOf(findText, start);

            // Text that is not found also raises the value error.
            if (i == -1)
            {
                throw valueError;
            }
            else
            {
                return new Integer(i + 1);
            }
        }
    }
}
