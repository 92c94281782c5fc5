/*
 * Computes NORMDIST: x = a[0] under a normal distribution with mean a[1] and standard deviation
 * a[2], where a nonzero a[3] asks for the cumulative probability and zero for the density.
 */
package com.syvotia.formula;

import org.apache.commons.math3.distribution.NormalDistribution;

import java.util.List;

/**
 * NORMDIST(x, mean, standard_dev, cumulative): the normal distribution, cumulative or its
 * density.
 */
class NormdistCellFunction extends CellFunction {
    public NormdistCellFunction() {
        super("NORMDIST");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 4, 4);
        return CellNumbers.compute(() -> {
            // Built inside the compute call because the constructor rejects a standard deviation
            // that is not positive.
            NormalDistribution distribution = new NormalDistribution(a[1], a[2]);
            return a[3] != 0 ? distribution.cumulativeProbability(a[0]) : distribution.density(a[0]);
        });
    }
}
