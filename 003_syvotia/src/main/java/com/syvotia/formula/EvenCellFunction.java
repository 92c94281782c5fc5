/*
 * Rounds a number away from zero to the next even integer. It returns an Integer when the result
 * fits in an int and a Double otherwise.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class EvenCellFunction extends CellFunction
{
    public EvenCellFunction()
    {
        super("EVEN");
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

        double d = number.doubleValue();

        // The rounding works on the magnitude, so negatives round away from zero. 2.1 gives ceil
        // 3, which is bumped to 4. -1.5 gives 2, already even, which becomes -2.
        double z = Math.ceil(Math.abs(d));
        if ((z % 2) != 0)
        {
            z++;
        }

        if (d < 0)
        {
            z = -z;
        }

        // Checked before the cast so that values outside the int range are not clamped by it.
        if (Math.abs(z) > Integer.MAX_VALUE)
        {
            return new Double(z);
        }

        return new Integer((int) z);
    }
}
