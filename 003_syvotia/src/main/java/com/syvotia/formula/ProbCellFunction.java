package com.syvotia.formula;

import java.util.List;

/**
 * PROB(x_range, prob_range, lower_limit, [upper_limit]): the probability that a value of x_range
 * lies between the limits (or equals lower_limit), prob_range giving the probability of each.
 */
class ProbCellFunction extends CellFunction {
    public ProbCellFunction() {
        super("PROB");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 3, 4);
        double[][] pairs = CellNumbers.pairs(args.get(0), args.get(1));
        double lower = CellNumbers.number(args.get(2));
        double upper = args.size() > 3 ? CellNumbers.number(args.get(3)) : lower;
        double total = 0;
        double sum = 0;
        for (int i = 0; i < pairs[0].length; i++) {
            if (pairs[1][i] <= 0 || pairs[1][i] > 1) {
                throw numberError;
            }
            total += pairs[1][i];
            if (pairs[0][i] >= lower && pairs[0][i] <= upper) {
                sum += pairs[1][i];
            }
        }
        if (Math.abs(total - 1) > 1e-9) {
            throw numberError;
        }
        return new Double(sum);
    }
}
