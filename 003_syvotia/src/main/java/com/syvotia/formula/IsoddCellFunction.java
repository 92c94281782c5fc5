/*
 * Tests whether a number is odd after truncating it to an int; non-numeric input raises the value
 * error.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class IsoddCellFunction extends CellFunction
{
    public IsoddCellFunction()
    {
        super("ISODD");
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

        // 3.7 counts as 3, which is odd. For -3 the remainder is -1, which is nonzero, so negative
        // odd numbers also give TRUE.
        boolean result = (number.intValue() % 2) == 0;

        return (result ? Boolean.FALSE : Boolean.TRUE);
    }
}
