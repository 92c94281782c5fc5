/*
 * Tests whether a number is even after truncating it to an int, so 2.9 counts as 2 and gives TRUE.
 * Non-numeric input raises the value error.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class IsevenCellFunction extends CellFunction
{
    public IsevenCellFunction()
    {
        super("ISEVEN");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() != 1)
        {
            throw valueError;
        }

        Iterator it = arguments.iterator();

        Number number = CellUtils.getNumber(it.next());

        if (number == null)
        {
            throw valueError;
        }

        boolean result = (number.intValue() % 2) == 0;

        return (result ? Boolean.TRUE : Boolean.FALSE);

    }
}
