package com.syvotia.formula;

import org.apache.commons.math3.distribution.LogNormalDistribution;

import java.util.List;

/**
 * LOGINV(probability, mean, standard_dev): the inverse of the cumulative lognormal distribution,
 * ln x having the given mean and standard deviation.
 */
class LoginvCellFunction extends CellFunction {
    public LoginvCellFunction() {
        super("LOGINV");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 3, 3);
        if (a[0] <= 0 || a[0] >= 1) {
            throw numberError;
        }
        return CellNumbers.compute(() -> new LogNormalDistribution(a[1], a[2]).inverseCumulativeProbability(a[0]));
    }
}
