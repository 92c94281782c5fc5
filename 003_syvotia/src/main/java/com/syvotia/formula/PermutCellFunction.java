/*
 * Computes PERMUT as the product n·(n-1)···(n-k+1) of the truncated arguments, held in a double.
 */
package com.syvotia.formula;

import java.util.List;

/**
 * PERMUT(number, number_chosen): the number of ordered choices of number_chosen out of number.
 */
class PermutCellFunction extends CellFunction {
    public PermutCellFunction() {
        super("PERMUT");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 2, 2);
        int n = (int) a[0];
        int k = (int) a[1];
        if (n <= 0 || k < 0 || n < k) {
            throw numberError;
        }
        double permutations = 1;
        // For n=5 and k=2 this multiplies 4 by 5, giving 20; k=0 runs no step and returns 1.
        for (int i = n - k + 1; i <= n; i++) {
            permutations *= i;
        }
        return new Double(permutations);
    }
}
