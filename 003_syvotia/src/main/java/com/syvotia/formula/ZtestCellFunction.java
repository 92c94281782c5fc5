package com.syvotia.formula;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.stat.StatUtils;

import java.util.List;

/**
 * ZTEST(array, x, [sigma]): the one-tailed probability of the z test that the mean of the array
 * exceeds x, sigma being the standard deviation of the population (else that of the sample).
 */
class ZtestCellFunction extends CellFunction {
    public ZtestCellFunction() {
        super("ZTEST");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 3);
        double[] x = CellNumbers.numbers(args.get(0));
        double mean = CellNumbers.number(args.get(1));
        if (x.length == 0) {
            throw notAvailableError;
        }
        double sigma = args.size() > 2 ? CellNumbers.number(args.get(2)) : Math.sqrt(VarCellFunction.variance(x, true));
        if (sigma <= 0) {
            throw sigma == 0 ? divideByZeroError : numberError;
        }
        double z = (StatUtils.mean(x) - mean) / (sigma / Math.sqrt(x.length));
        return CellNumbers.compute(() -> 1 - new NormalDistribution().cumulativeProbability(z));
    }
}
