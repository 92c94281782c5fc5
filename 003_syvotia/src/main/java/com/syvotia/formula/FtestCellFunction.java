/*
 * Computes FTEST from the ratio of the two sample variances. The F distribution with n - 1 and m -
 * 1 degrees of freedom turns that ratio into a two-tailed probability.
 */
package com.syvotia.formula;

import org.apache.commons.math3.distribution.FDistribution;
import org.apache.commons.math3.stat.StatUtils;

import java.util.List;

/**
 * FTEST(array1, array2): the two-tailed probability that the variances of the two arrays do not
 * differ (F test).
 */
class FtestCellFunction extends CellFunction {
    public FtestCellFunction() {
        super("FTEST");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 2);
        double[] x = CellNumbers.numbers(args.get(0));
        double[] y = CellNumbers.numbers(args.get(1));
        // Sample variance needs at least two numbers, and a zero variance would make the ratio
        // undefined or zero, so each case gives #DIV/0!.
        if (x.length < 2 || y.length < 2 || StatUtils.variance(x) == 0 || StatUtils.variance(y) == 0) {
            throw divideByZeroError;
        }
        double f = StatUtils.variance(x) / StatUtils.variance(y);
        return CellNumbers.compute(() -> {
            double p = new FDistribution(x.length - 1, y.length - 1).cumulativeProbability(f);
            // Doubling the smaller tail makes the test two-tailed: a cumulative 0.9 gives 2 * 0.1
            // = 0.2.
            return 2 * Math.min(p, 1 - p);
        });
    }
}
