/*
 * Computes NEGBINOMDIST with Commons Math's PascalDistribution, whose probability(f) is the chance
 * of f failures before the given number of successes at success probability a[2].
 */
package com.syvotia.formula;

import org.apache.commons.math3.distribution.PascalDistribution;

import java.util.List;

/**
 * NEGBINOMDIST(number_f, number_s, probability_s): the probability of number_f failures before
 * the number_s-th success.
 */
class NegbinomdistCellFunction extends CellFunction {
    public NegbinomdistCellFunction() {
        super("NEGBINOMDIST");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 3, 3);
        // Both counts are truncated, so 2.7 failures becomes 2; negative failures or zero
        // successes are rejected before the distribution is built.
        int failures = (int) a[0];
        int successes = (int) a[1];
        if (failures < 0 || successes < 1) {
            throw numberError;
        }
        return CellNumbers.compute(() -> new PascalDistribution(successes, a[2]).probability(failures));
    }
}
