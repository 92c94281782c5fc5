/*
 * Computes PERCENTRANK: sorts the numbers, finds the first one not below x, and interpolates
 * between neighbours. It then divides by n - 1 and truncates to the requested digits.
 */
package com.syvotia.formula;

import java.util.Arrays;
import java.util.List;

/**
 * PERCENTRANK(array, x, [significance]): the rank of x in the numbers as a fraction of 0 to 1,
 * interpolated between neighbours and cut to significance digits (3).
 */
class PercentrankCellFunction extends CellFunction {
    public PercentrankCellFunction() {
        super("PERCENTRANK");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 3);
        double[] x = CellNumbers.numbers(args.get(0));
        double value = CellNumbers.number(args.get(1));
        int digits = args.size() > 2 ? (int) CellNumbers.number(args.get(2)) : 3;
        if (x.length == 0 || digits < 1) {
            throw numberError;
        }
        Arrays.sort(x);
        if (value < x[0] || value > x[x.length - 1]) {
            throw notAvailableError;
        }
        int below = 0;
        // This loop stops because the range check keeps x at or below the largest value.
        while (x[below] < value) {
            below++;
        }
        double rank = x.length == 1 ? 1 : below;
        if (x[below] > value) {
            // below is at least 1 here, since x is not below the smallest value.
            rank = below - 1 + (value - x[below - 1]) / (x[below] - x[below - 1]);
        }
        double scale = Math.pow(10, digits);
        // Sorted {1,2,4} with x=3 gives below=2 and rank 1.5; 1.5/2 = 0.75. The 1e-9 keeps floor
        // from losing a step to binary rounding.
        return new Double(Math.floor(rank / Math.max(1, x.length - 1) * scale + 1e-9) / scale);
    }
}
