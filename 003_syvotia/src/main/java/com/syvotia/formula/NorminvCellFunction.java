/*
 * Computes NORMINV by inverting the cumulative normal distribution with the given mean and
 * standard deviation.
 */
package com.syvotia.formula;

import org.apache.commons.math3.distribution.NormalDistribution;

import java.util.List;

/**
 * NORMINV(probability, mean, standard_dev): the inverse of the cumulative normal distribution.
 */
class NorminvCellFunction extends CellFunction {
    public NorminvCellFunction() {
        super("NORMINV");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 3, 3);
        // Probabilities 0 and 1 would map to infinite x, so only the open interval is accepted;
        // 0.5 returns the mean.
        if (a[0] <= 0 || a[0] >= 1) {
            throw numberError;
        }
        return CellNumbers.compute(() -> new NormalDistribution(a[1], a[2]).inverseCumulativeProbability(a[0]));
    }
}
