/*
 * Returns the greatest common divisor of one or more numbers as a Double. It folds
 * ArithmeticUtils.gcd over them, starting from 0, since gcd(0, a) is a.
 */
package com.syvotia.formula;

import org.apache.commons.math3.util.ArithmeticUtils;

import java.util.List;

class GcdCellFunction extends CellFunction
{
    public GcdCellFunction()
    {
        super("GCD");
    }

    @Override
    public Object computeValue(List arguments)
    {
        CellNumbers.count(arguments, 1, Integer.MAX_VALUE);
        double[] x = CellNumbers.numbers(arguments, false);
        long gcd = 0;
        for (int i = 0; i < x.length; i++)
        {
            // Negatives raise the number error, and so do values of 2^53 or more, where doubles
            // stop holding every integer. The long cast truncates fractions.
            if (x[i] < 0 || x[i] >= 0x1p53)
            {
                throw numberError;
            }
            gcd = ArithmeticUtils.gcd(gcd, (long) x[i]);
        }
        return new Double(gcd);
    }
}
