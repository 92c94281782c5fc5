/*
 * Computes NORMSINV by inverting the cumulative standard normal distribution.
 */
package com.syvotia.formula;

import org.apache.commons.math3.distribution.NormalDistribution;

import java.util.List;

/**
 * NORMSINV(probability): the inverse of the cumulative standard normal distribution.
 */
class NormsinvCellFunction extends CellFunction {
    public NormsinvCellFunction() {
        super("NORMSINV");
    }

    @Override
    public Object computeValue(List args) {
        double p = CellNumbers.scalars(args, 1, 1)[0];
        // The ends 0 and 1 correspond to infinite z and are rejected; p = 0.975 gives about 1.96.
        if (p <= 0 || p >= 1) {
            throw numberError;
        }
        return CellNumbers.compute(() -> new NormalDistribution().inverseCumulativeProbability(p));
    }
}
