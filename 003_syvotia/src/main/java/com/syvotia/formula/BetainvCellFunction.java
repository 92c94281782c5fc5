package com.syvotia.formula;

import org.apache.commons.math3.distribution.BetaDistribution;

import java.util.List;

/**
 * BETAINV(probability, alpha, beta, [A], [B]): the inverse of the cumulative beta distribution on
 * the interval A to B (0 to 1).
 */
class BetainvCellFunction extends CellFunction {
    public BetainvCellFunction() {
        super("BETAINV");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 3, 5);
        double lower = a.length > 3 ? a[3] : 0;
        double upper = a.length > 4 ? a[4] : 1;
        if (a[0] <= 0 || a[0] > 1 || lower >= upper) {
            throw numberError;
        }
        return CellNumbers.compute(() -> lower + (upper - lower) * new BetaDistribution(a[1], a[2]).inverseCumulativeProbability(a[0]));
    }
}
