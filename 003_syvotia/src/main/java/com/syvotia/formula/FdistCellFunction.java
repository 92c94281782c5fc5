/*
 * Gives FDIST as one minus the library's cumulative F probability. Negative x or fewer than one
 * degree of freedom on either side is rejected with #NUM!.
 */
package com.syvotia.formula;

import org.apache.commons.math3.distribution.FDistribution;

import java.util.List;

/**
 * FDIST(x, degrees_freedom1, degrees_freedom2): the right-tailed probability of the F
 * distribution.
 */
class FdistCellFunction extends CellFunction {
    public FdistCellFunction() {
        super("FDIST");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 3, 3);
        if (a[0] < 0 || a[1] < 1 || a[2] < 1) {
            throw numberError;
        }
        // Both degrees of freedom are truncated, so 3.9 acts as 3.
        return CellNumbers.compute(() -> 1 - new FDistribution((int) a[1], (int) a[2]).cumulativeProbability(a[0]));
    }
}
