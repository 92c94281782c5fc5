/*
 * Computes COVAR as the population covariance. Only places where both values are numbers are kept,
 * and the summed products of deviations from the two means are divided by n, not n - 1.
 */
package com.syvotia.formula;

import org.apache.commons.math3.stat.StatUtils;

import java.util.List;

/**
 * COVAR(array1, array2): the covariance of the pairs of numbers (of the whole population).
 */
class CovarCellFunction extends CellFunction {
    public CovarCellFunction() {
        super("COVAR");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 2);
        double[][] pairs = CellNumbers.pairs(args.get(0), args.get(1));
        // With no numeric pair there is no mean to form, so the result is #DIV/0!.
        if (pairs[0].length == 0) {
            throw divideByZeroError;
        }
        double x = StatUtils.mean(pairs[0]);
        double y = StatUtils.mean(pairs[1]);
        double sum = 0;
        for (int i = 0; i < pairs[0].length; i++) {
            sum += (pairs[0][i] - x) * (pairs[1][i] - y);
        }
        // For pairs (1,2) and (3,6) the means are 2 and 4, and (-1)(-2) + (1)(2) = 4, divided by 2
        // gives 2.
        return new Double(sum / pairs[0].length);
    }
}
