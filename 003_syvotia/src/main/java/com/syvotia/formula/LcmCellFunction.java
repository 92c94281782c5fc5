/*
 * Returns the least common multiple of one or more numbers as a Double. It folds
 * ArithmeticUtils.lcm over them, starting from 1, inside CellNumbers.compute.
 */
package com.syvotia.formula;

import org.apache.commons.math3.util.ArithmeticUtils;

import java.util.List;

class LcmCellFunction extends CellFunction
{
    public LcmCellFunction()
    {
        super("LCM");
    }

    @Override
    public Object computeValue(List arguments)
    {
        CellNumbers.count(arguments, 1, Integer.MAX_VALUE);
        double[] x = CellNumbers.numbers(arguments, false);
        return CellNumbers.compute(() -> {
            long lcm = 1;
            for (int i = 0; i < x.length; i++)
            {
                // Negatives and values of 2^53 or more raise the number error, as in GCD. Any zero
                // argument makes the result 0.
                if (x[i] < 0 || x[i] >= 0x1p53)
                {
                    throw numberError;
                }
                lcm = ArithmeticUtils.lcm(lcm, (long) x[i]);
            }
            return new Double(lcm);
        });
    }
}
