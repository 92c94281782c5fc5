package com.syvotia.formula;

import org.apache.commons.math3.distribution.TDistribution;

import java.util.List;

/**
 * TINV(probability, degrees_freedom): the t value whose two-tailed probability of the Student t
 * distribution is the given one.
 */
class TinvCellFunction extends CellFunction {
    public TinvCellFunction() {
        super("TINV");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 2, 2);
        if (a[0] <= 0 || a[0] > 1 || a[1] < 1) {
            throw numberError;
        }
        return CellNumbers.compute(() -> new TDistribution((int) a[1]).inverseCumulativeProbability(1 - a[0] / 2));
    }
}
