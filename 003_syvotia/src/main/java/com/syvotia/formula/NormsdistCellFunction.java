/*
 * Computes NORMSDIST as the cumulative probability of z under the normal distribution with mean 0
 * and standard deviation 1; z = 0 gives 0.5.
 */
package com.syvotia.formula;

import org.apache.commons.math3.distribution.NormalDistribution;

import java.util.List;

/**
 * NORMSDIST(z): the cumulative standard normal distribution.
 */
class NormsdistCellFunction extends CellFunction {
    public NormsdistCellFunction() {
        super("NORMSDIST");
    }

    @Override
    public Object computeValue(List args) {
        double z = CellNumbers.scalars(args, 1, 1)[0];
        return CellNumbers.compute(() -> new NormalDistribution().cumulativeProbability(z));
    }
}
