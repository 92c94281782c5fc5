package com.syvotia.formula;

import org.apache.commons.math3.distribution.GammaDistribution;

import java.util.List;

/**
 * GAMMADIST(x, alpha, beta, cumulative): the gamma distribution of shape alpha and scale beta,
 * cumulative or its density.
 */
class GammadistCellFunction extends CellFunction {
    public GammadistCellFunction() {
        super("GAMMADIST");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 4, 4);
        if (a[0] < 0) {
            throw numberError;
        }
        return CellNumbers.compute(() -> {
            GammaDistribution distribution = new GammaDistribution(a[1], a[2]);
            return a[3] != 0 ? distribution.cumulativeProbability(a[0]) : distribution.density(a[0]);
        });
    }
}
