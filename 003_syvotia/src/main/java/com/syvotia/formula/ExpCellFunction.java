/*
 * Returns e raised to a single numeric argument, as a Double. A wrong argument count or a
 * non-numeric value raises the value error.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class ExpCellFunction extends CellFunction
{
    public ExpCellFunction()
    {
        super("EXP");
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

        // Math.exp overflows to positive infinity for large inputs, such as 710.
        return new Double(Math.exp(number.doubleValue()));
    }
}
