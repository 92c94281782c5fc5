/*
 * Computes AVEDEV by collecting the numeric arguments through CellNumbers, taking their mean and
 * then averaging each value's absolute distance from it. For example, 1, 2 and 6 have mean 3 and
 * give (2 + 1 + 3) / 3 = 2.
 */
package com.syvotia.formula;

import org.apache.commons.math3.stat.StatUtils;

import java.util.List;

/**
 * AVEDEV(number1, ...): the mean of the absolute deviations of the numbers from their mean.
 */
class AvedevCellFunction extends CellFunction {
    public AvedevCellFunction() {
        super("AVEDEV");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        double[] x = CellNumbers.numbers(args, false);
        // When no numbers remain, for example when every argument was non-numeric, the function
        // raises numberError.
        if (x.length == 0) {
            throw numberError;
        }
        double mean = StatUtils.mean(x);
        double sum = 0;
        for (int i = 0; i < x.length; i++) {
            sum += Math.abs(x[i] - mean);
        }
        return new Double(sum / x.length);
    }
}
