package com.syvotia.formula;

import java.util.Arrays;
import java.util.List;

/**
 * PERCENTILE(array, k): the k-th percentile (0 <= k <= 1) of the numbers, interpolating between
 * neighbours.
 */
class PercentileCellFunction extends CellFunction {
    public PercentileCellFunction() {
        super("PERCENTILE");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 2);
        return new Double(percentile(CellNumbers.numbers(args.get(0)), CellNumbers.number(args.get(1))));
    }

    /**
     * The value at rank k * (n - 1) of the sorted numbers; #NUM! without numbers or for k outside 0..1.
     */
    static double percentile(double[] x, double k) {
        if (x.length == 0 || k < 0 || k > 1) {
            throw numberError;
        }
        Arrays.sort(x);
        double rank = k * (x.length - 1);
        int i = (int) rank;
        return i + 1 < x.length ? x[i] + (rank - i) * (x[i + 1] - x[i]) : x[i];
    }
}
