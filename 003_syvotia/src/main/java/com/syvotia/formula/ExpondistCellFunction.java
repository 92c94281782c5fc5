/*
 * Gives EXPONDIST for x at or above zero and a positive rate. It returns the cumulative
 * probability or the density, as the third argument chooses.
 */
package com.syvotia.formula;

import org.apache.commons.math3.distribution.ExponentialDistribution;

import java.util.List;

/**
 * EXPONDIST(x, lambda, cumulative): the exponential distribution of rate lambda, cumulative or
 * its density.
 */
class ExpondistCellFunction extends CellFunction {
    public ExpondistCellFunction() {
        super("EXPONDIST");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 3, 3);
        if (a[0] < 0 || a[1] <= 0) {
            throw numberError;
        }
        return CellNumbers.compute(() -> {
            // The library takes the mean, not the rate, so lambda 2 becomes mean 0.5.
            ExponentialDistribution distribution = new ExponentialDistribution(1 / a[1]);
            // With lambda 2 at x 1 the cumulative value is 1 - e^-2 ≈ 0.8647 and the density is
            // 2e^-2 ≈ 0.2707.
            return a[2] != 0 ? distribution.cumulativeProbability(a[0]) : distribution.density(a[0]);
        });
    }
}
