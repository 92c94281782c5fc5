/*
 * Computes HARMEAN as the count divided by the sum of reciprocals. An empty list or any
 * non-positive number gives #NUM!.
 */
package com.syvotia.formula;

import org.apache.commons.math3.stat.StatUtils;

import java.util.List;

/**
 * HARMEAN(number1, ...): the harmonic mean of positive numbers.
 */
class HarmeanCellFunction extends CellFunction {
    public HarmeanCellFunction() {
        super("HARMEAN");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        double[] x = CellNumbers.numbers(args, false);
        // Requiring every number above zero also keeps each 1 / x finite.
        if (x.length == 0 || StatUtils.min(x) <= 0) {
            throw numberError;
        }
        double sum = 0;
        for (int i = 0; i < x.length; i++) {
            sum += 1 / x[i];
        }
        // For 1 and 4 the reciprocals sum to 1.25, and 2 / 1.25 = 1.6.
        return new Double(x.length / sum);
    }
}
