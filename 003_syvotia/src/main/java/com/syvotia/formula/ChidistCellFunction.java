/*
 * Gives CHIDIST by reading two numbers and rejecting negative x or fewer than one degree of
 * freedom with #NUM!. It then takes one minus the library's cumulative chi-squared probability.
 */
package com.syvotia.formula;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;

import java.util.List;

/**
 * CHIDIST(x, degrees_freedom): the right-tailed probability of the chi-squared distribution.
 */
class ChidistCellFunction extends CellFunction {
    public ChidistCellFunction() {
        super("CHIDIST");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 2, 2);
        if (a[0] < 0 || a[1] < 1) {
            throw numberError;
        }
        // Degrees of freedom are truncated, so 2.7 acts as 2.
        return CellNumbers.compute(() -> 1 - new ChiSquaredDistribution((int) a[1]).cumulativeProbability(a[0]));
    }
}
