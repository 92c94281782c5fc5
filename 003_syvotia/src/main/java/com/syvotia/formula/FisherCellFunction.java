/*
 * Applies the Fisher transformation to one number strictly between -1 and 1.
 */
package com.syvotia.formula;

import java.util.List;

/**
 * FISHER(x): the Fisher transformation 0.5 * ln((1 + x) / (1 - x)) of -1 < x < 1.
 */
class FisherCellFunction extends CellFunction {
    public FisherCellFunction() {
        super("FISHER");
    }

    @Override
    public Object computeValue(List args) {
        double x = CellNumbers.scalars(args, 1, 1)[0];
        // At ±1 the ratio becomes zero or divides by zero, so both ends give #NUM!.
        if (x <= -1 || x >= 1) {
            throw numberError;
        }
        // For x = 0.5 this is 0.5 * ln(3) ≈ 0.5493.
        return new Double(0.5 * Math.log((1 + x) / (1 - x)));
    }
}
