/*
 * Computes LARGE by sorting the array's numbers ascending and indexing back from the end.
 */
package com.syvotia.formula;

import java.util.Arrays;
import java.util.List;

/**
 * LARGE(array, k): the k-th largest number of the array.
 */
class LargeCellFunction extends CellFunction {
    public LargeCellFunction() {
        super("LARGE");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 2);
        double[] x = CellNumbers.numbers(args.get(0));
        // k is truncated toward zero, so 2.9 acts as 2.
        int k = (int) CellNumbers.number(args.get(1));
        if (k < 1 || k > x.length) {
            throw numberError;
        }
        Arrays.sort(x);
        // Sorted {1,4,9} with k=1 reads index 2, giving 9; k=3 reads index 0, the smallest.
        return new Double(x[x.length - k]);
    }
}
