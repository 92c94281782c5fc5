package com.syvotia.formula;

import org.apache.commons.math3.distribution.BinomialDistribution;

import java.util.List;

/**
 * CRITBINOM(trials, probability_s, alpha): the smallest number of successes whose cumulative
 * binomial probability reaches alpha.
 */
class CritbinomCellFunction extends CellFunction {
    public CritbinomCellFunction() {
        super("CRITBINOM");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 3, 3);
        if (a[0] < 0 || a[2] < 0 || a[2] > 1) {
            throw numberError;
        }
        return CellNumbers.compute(() -> new Double(Math.max(0,
                new BinomialDistribution((int) a[0], a[1]).inverseCumulativeProbability(a[2]))));
    }
}
