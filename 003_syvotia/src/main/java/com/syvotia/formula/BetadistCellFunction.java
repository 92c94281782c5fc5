package com.syvotia.formula;

import org.apache.commons.math3.distribution.BetaDistribution;

import java.util.List;

/**
 * BETADIST(x, alpha, beta, [A], [B]): the cumulative beta distribution of x on the interval A to
 * B (0 to 1).
 */
class BetadistCellFunction extends CellFunction {
    public BetadistCellFunction() {
        super("BETADIST");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 3, 5);
        double lower = a.length > 3 ? a[3] : 0;
        double upper = a.length > 4 ? a[4] : 1;
        if (a[0] < lower || a[0] > upper || lower == upper) {
            throw numberError;
        }
        return CellNumbers.compute(() -> new BetaDistribution(a[1], a[2]).cumulativeProbability((a[0] - lower) / (upper - lower)));
    }
}
