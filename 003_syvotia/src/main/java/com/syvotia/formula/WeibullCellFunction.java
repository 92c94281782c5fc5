package com.syvotia.formula;

import org.apache.commons.math3.distribution.WeibullDistribution;

import java.util.List;

/**
 * WEIBULL(x, alpha, beta, cumulative): the Weibull distribution of shape alpha and scale beta,
 * cumulative or its density.
 */
class WeibullCellFunction extends CellFunction {
    public WeibullCellFunction() {
        super("WEIBULL");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 4, 4);
        if (a[0] < 0) {
            throw numberError;
        }
        return CellNumbers.compute(() -> {
            WeibullDistribution distribution = new WeibullDistribution(a[1], a[2]);
            return a[3] != 0 ? distribution.cumulativeProbability(a[0]) : distribution.density(a[0]);
        });
    }
}
