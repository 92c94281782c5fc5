/*
 * Evaluates STANDARDIZE as the z-score of x from three numbers.
 */
package com.syvotia.formula;

import java.util.List;

/**
 * STANDARDIZE(x, mean, standard_dev): the normalized value (x - mean) / standard_dev.
 */
class StandardizeCellFunction extends CellFunction {
    public StandardizeCellFunction() {
        super("STANDARDIZE");
    }

    @Override
    public Object computeValue(List args) {
        double[] a = CellNumbers.scalars(args, 3, 3);
        // A standard deviation of zero or below raises #NUM! before any division.
        if (a[2] <= 0) {
            throw numberError;
        }
        // Example: x 10, mean 4 and deviation 3 give 2.
        return new Double((a[0] - a[1]) / a[2]);
    }
}
