package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class FactdoubleCellFunction extends CellFunction
{
    public FactdoubleCellFunction()
    {
        super("FACTDOUBLE");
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

        // Fractional input is truncated before the parity test.
        int n = number.intValue();

        double result = (n == 0) ? 1 : n;

        if (n < 0)
        {
            throw numberError;
        }
        else if (n % 2 == 0)
        {
            // Even n multiplies n·(n-2)···2, e.g. 6 gives 48. The empty product for 0 gives
            // 1.
            for (int i = (n - 2); i > 0; i = i - 2)
            {
                result = result * i;
            }
        }
        else
        {
            // Odd n multiplies n·(n-2)···3, e.g. 7 gives 105, and 1 gives 1.
            for (int i = (n - 2); i > 1; i = i - 2)
            {
                result = result * i;
            }
        }

        // A product past the int range is a Double; one that no double holds, a number error.
        if (Double.isInfinite(result))
        {
            throw numberError;
        }

        if (result > Integer.MAX_VALUE)
        {
            return new Double(result);
        }

        return new Integer((int) result);
    }
}
