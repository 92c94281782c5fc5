/*
 * Chooses between two values by a condition that CellUtils.getBoolean reads. It returns the second
 * argument when the condition is true and the third otherwise.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class IfCellFunction extends CellFunction
{
    public IfCellFunction()
    {
        super("IF");
    }

    @Override
    public Object computeValue(List arguments)
    {
        // Two or three arguments; without the third a false condition gives FALSE.
        if (arguments == null || arguments.size() < 2 || arguments.size() > 3)
        {
            throw valueError;
        }

        Iterator it = arguments.iterator();

        Boolean flag = CellUtils.getBoolean(it.next());

        // Both branches are unwrapped before the condition is checked, whichever one is returned.
        Object trueValue = CellUtils.getObject(it.next());

        Object falseValue = it.hasNext() ? CellUtils.getObject(it.next()) : Boolean.FALSE;

        // A condition that does not convert to a boolean raises the value error.
        if (flag == null)
        {
            throw valueError;
        }
        else
        {
            if (Boolean.TRUE.equals(flag))
            {
                return trueValue;
            }
            else
            {
                return falseValue;
            }
        }

    }
}
