package com.syvotia.formula;

import org.apache.commons.math3.distribution.TDistribution;

import java.util.List;

/**
 * TDIST(x, degrees_freedom, tails): the one- or two-tailed probability of the Student t
 * distribution at x >= 0.
 */
class TdistCellFunction extends CellFunction {
    public TdistCellFunction() {
        super("TDIST");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 3, 3);
        int tails = (int) a[2];
        if (a[0] < 0 || a[1] < 1 || (tails != 1 && tails != 2)) {
            throw numberError;
        }
        return CellNumbers.compute(() -> tails * (1 - new TDistribution((int) a[1]).cumulativeProbability(a[0])));
    }
}
