/*
 * Computes the factorial of a number truncated to an int, multiplying in a double so that large
 * results survive. Zero gives 1 and negatives raise the number error.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class FactCellFunction extends CellFunction
{
    public FactCellFunction()
    {
        super("FACT");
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
        else
        {
            // intValue truncates, so 5.9 gives 5! = 120.
            int n = number.intValue();

            if (n < 0)
            {
                throw numberError;
            }

            if (n == 0)
            {
                return new Integer(1);
            }
            else
            {
                double result = 1;

                // Products fit in an int up to 12! = 479001600; larger n gives a double, and n past
                // 170, whose product no double holds, a number error.
                for (int i = 1; i <= n; i++)
                {
                    result = result * i;

                    // The check sits inside the loop, so it stops at the first product that
                    // overflows instead of multiplying on up to n.
                    if (Double.isInfinite(result))
                    {
                        throw numberError;
                    }
                }

                // For n = 13 the product 6227020800 exceeds Integer.MAX_VALUE, so a Double is
                // returned.
                if (result > Integer.MAX_VALUE)
                {
                    return new Double(result);
                }

                return new Integer((int) result);
            }
        }
    }
}
