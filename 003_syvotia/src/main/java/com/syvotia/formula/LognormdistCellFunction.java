package com.syvotia.formula;

import org.apache.commons.math3.distribution.LogNormalDistribution;

import java.util.List;

/**
 * LOGNORMDIST(x, mean, standard_dev): the cumulative lognormal distribution, ln x having the
 * given mean and standard deviation.
 */
class LognormdistCellFunction extends CellFunction {
    public LognormdistCellFunction() {
        super("LOGNORMDIST");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 3, 3);
        if (a[0] <= 0) {
            throw numberError;
        }
        return CellNumbers.compute(() -> new LogNormalDistribution(a[1], a[2]).cumulativeProbability(a[0]));
    }
}
