/*
 * Compares two arguments as text with String.equals, so case matters and "Word" against "word"
 * gives FALSE. Either argument that CellUtils.getString cannot turn into text raises the value
 * error.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class ExactCellFunction extends CellFunction
{
    public ExactCellFunction()
    {
        super("EXACT");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() != 2)
        {
            throw valueError;
        }

        Iterator it = arguments.iterator();

        String left = CellUtils.getString(it.next());

        String right = CellUtils.getString(it.next());

        if (left == null || right == null)
        {
            throw valueError;
        }
        else
        {
            boolean result = left.equals(right);

            return (result ? Boolean.TRUE : Boolean.FALSE);
        }
    }
}
