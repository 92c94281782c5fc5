package com.syvotia.formula;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Iterator;
import java.util.List;

class FloorCellFunction extends CellFunction
{
    public FloorCellFunction()
    {
        super("FLOOR");
    }

    @Override
    public Object computeValue(List arguments)
    {
        if (arguments == null || arguments.size() != 2)
        {
            throw valueError;
        }

        Iterator it = arguments.iterator();

        Number number = CellUtils.getNumber(it.next());

        Number significance = CellUtils.getNumber(it.next());

        if (number == null || significance == null)
        {
            throw valueError;
        }

        double x = number.doubleValue();

        double s = significance.doubleValue();

        if (s == 0)
        {
            if (x == 0)
            {
                return new Double(0);
            }
            throw divideByZeroError;
        }

        // A positive number with a negative significance has no multiple to round down to.
        if (x > 0 && s < 0)
        {
            throw numberError;
        }

        return new Double(multiple(x, s, false));
    }

    /**
     * The multiple of s next above (up) or below x, to 15 significant digits. A quotient a
     * rounding error away from a whole number counts as that number, so 0.3 / 0.1 gives 3.
     */
    static double multiple(double x, double s, boolean up)
    {
        double quotient = x / s;

        double whole = Math.rint(quotient);

        if (Math.abs(quotient - whole) >= 1e-9)
        {
            whole = up ? Math.ceil(quotient) : Math.floor(quotient);
        }
        return new BigDecimal(whole * s).round(new MathContext(15)).doubleValue();
    }
}
