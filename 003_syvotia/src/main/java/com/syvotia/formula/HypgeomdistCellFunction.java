/*
 * Gives HYPGEOMDIST by truncating four numbers to counts and checking that the successes lie in
 * the range the sample allows. The library's hypergeometric distribution then gives the exact
 * probability, and #NUM! covers anything it rejects.
 */
package com.syvotia.formula;

import org.apache.commons.math3.distribution.HypergeometricDistribution;

import java.util.List;

/**
 * HYPGEOMDIST(sample_s, number_sample, population_s, number_population): the hypergeometric
 * probability of sample_s successes in the sample.
 */
class HypgeomdistCellFunction extends CellFunction {
    public HypgeomdistCellFunction() {
        super("HYPGEOMDIST");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 4, 4);
        int successes = (int) a[0];
        int sample = (int) a[1];
        int populationSuccesses = (int) a[2];
        int population = (int) a[3];
        // The sample needs at least sample - (population - populationSuccesses) successes, so 5
        // drawn from 10 with 7 successes need at least 2. It can have no more than the smaller of
        // sample and populationSuccesses.
        if (successes < Math.max(0, sample - population + populationSuccesses) || successes > Math.min(sample, populationSuccesses)) {
            throw numberError;
        }
        // The library's argument order is population, successes in it, then sample size, and it
        // rejects a sample or success count larger than the population.
        return CellNumbers.compute(() -> new HypergeometricDistribution(population, populationSuccesses, sample).probability(successes));
    }
}
