/*
 * Computes GEOMEAN of the numbers in the arguments and rejects an empty list or any non-positive
 * number with #NUM!.
 */
package com.syvotia.formula;

import org.apache.commons.math3.stat.StatUtils;

import java.util.List;

/**
 * GEOMEAN(number1, ...): the geometric mean of positive numbers.
 */
class GeomeanCellFunction extends CellFunction {
    public GeomeanCellFunction() {
        super("GEOMEAN");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        double[] x = CellNumbers.numbers(args, false);
        // A single zero or negative number rejects the whole list, not just that value.
        if (x.length == 0 || StatUtils.min(x) <= 0) {
            throw numberError;
        }
        // For 2 and 8 the geometric mean is sqrt(16) = 4.
        return new Double(StatUtils.geometricMean(x));
    }
}
