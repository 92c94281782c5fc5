/*
 * Rounds a number down to an integer. It returns an Integer when the floored value fits in the int
 * range and a Double beyond it.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class IntCellFunction extends CellFunction
{
    public IntCellFunction()
    {
        super("INT");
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

        // Rounds down, so -2.5 gives -3 and 2.9 gives 2.
        double floored = Math.floor(number.doubleValue());
        // The range is checked before the cast because casting 3e9 to int would clamp to
        // Integer.MAX_VALUE. Such values come back as the Double 3.0E9.
        if (floored < Integer.MIN_VALUE || floored > Integer.MAX_VALUE)
        {
            return new Double(floored);
        }
        return new Integer((int) floored);
    }
}
