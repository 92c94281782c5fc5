/*
 * Evaluates POISSON by checking its three numeric arguments and handing the event count and mean
 * to a commons-math Poisson distribution, with the calculation run through CellNumbers.compute.
 */
package com.syvotia.formula;

import org.apache.commons.math3.distribution.PoissonDistribution;

import java.util.List;

/**
 * POISSON(x, mean, cumulative): the Poisson probability of x events, or of at most x.
 */
class PoissonCellFunction extends CellFunction {
    public PoissonCellFunction() {
        super("POISSON");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 3, 3);
        // The cast truncates toward zero, so 2.7 counts as 2 events and -0.5 becomes 0 and passes
        // the check below.
        int events = (int) a[0];
        if (events < 0 || a[1] < 0) {
            throw numberError;
        }
        return CellNumbers.compute(() -> {
            PoissonDistribution distribution = new PoissonDistribution(a[1]);
            // Any nonzero third argument selects the cumulative P(X <= events); zero selects the
            // point probability P(X = events).
            return a[2] != 0 ? distribution.cumulativeProbability(events) : distribution.probability(events);
        });
    }
}
