/*
 * Evaluates BINOMDIST by reading four numbers and truncating the two counts to whole numbers.
 * After a range check, the math library's binomial distribution gives the exact or cumulative
 * probability, and any argument it rejects becomes #NUM!.
 */
package com.syvotia.formula;

import org.apache.commons.math3.distribution.BinomialDistribution;

import java.util.List;

/**
 * BINOMDIST(number_s, trials, probability_s, cumulative): the binomial probability of number_s
 * successes, or of at most that many.
 */
class BinomdistCellFunction extends CellFunction {
    public BinomdistCellFunction() {
        super("BINOMDIST");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 4, 4);
        // The cast truncates toward zero, so 2.9 successes count as 2.
        int successes = (int) a[0];
        int trials = (int) a[1];
        if (successes < 0 || successes > trials) {
            throw numberError;
        }
        return CellNumbers.compute(() -> {
            BinomialDistribution distribution = new BinomialDistribution(trials, a[2]);
            // Any nonzero fourth argument, such as TRUE read as 1, picks the cumulative sum: 2
            // successes in 4 trials at 0.5 give 11/16 = 0.6875, against 6/16 = 0.375 for exactly
            // 2.
            return a[3] != 0 ? distribution.cumulativeProbability(successes) : distribution.probability(successes);
        });
    }
}
