package com.syvotia.formula;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;

import java.util.List;

/**
 * CHIINV(probability, degrees_freedom): the inverse of the right-tailed probability of the chi-
 * squared distribution.
 */
class ChiinvCellFunction extends CellFunction {
    public ChiinvCellFunction() {
        super("CHIINV");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 2, 2);
        if (a[0] < 0 || a[0] > 1 || a[1] < 1) {
            throw numberError;
        }
        return CellNumbers.compute(() -> new ChiSquaredDistribution((int) a[1]).inverseCumulativeProbability(1 - a[0]));
    }
}
