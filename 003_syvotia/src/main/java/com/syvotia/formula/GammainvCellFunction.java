package com.syvotia.formula;

import org.apache.commons.math3.distribution.GammaDistribution;

import java.util.List;

/**
 * GAMMAINV(probability, alpha, beta): the inverse of the cumulative gamma distribution of shape
 * alpha and scale beta.
 */
class GammainvCellFunction extends CellFunction {
    public GammainvCellFunction() {
        super("GAMMAINV");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 3, 3);
        if (a[0] < 0 || a[0] > 1) {
            throw numberError;
        }
        return CellNumbers.compute(() -> new GammaDistribution(a[1], a[2]).inverseCumulativeProbability(a[0]));
    }
}
