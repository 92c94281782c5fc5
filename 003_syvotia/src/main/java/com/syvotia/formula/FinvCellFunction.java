package com.syvotia.formula;

import org.apache.commons.math3.distribution.FDistribution;

import java.util.List;

/**
 * FINV(probability, degrees_freedom1, degrees_freedom2): the inverse of the right-tailed
 * probability of the F distribution.
 */
class FinvCellFunction extends CellFunction {
    public FinvCellFunction() {
        super("FINV");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 3, 3);
        if (a[0] < 0 || a[0] > 1 || a[1] < 1 || a[2] < 1) {
            throw numberError;
        }
        return CellNumbers.compute(() -> new FDistribution((int) a[1], (int) a[2]).inverseCumulativeProbability(1 - a[0]));
    }
}
