package com.syvotia.formula;

import org.apache.commons.math3.special.Gamma;

import java.util.List;

/**
 * GAMMALN(x): the natural logarithm of the gamma function of x > 0.
 */
class GammalnCellFunction extends CellFunction {
    public GammalnCellFunction() {
        super("GAMMALN");
    }

    @Override
    public Object computeValue(List args) {
        double x = CellNumbers.scalars(args, 1, 1)[0];
        if (x <= 0) {
            throw numberError;
        }
        return CellNumbers.compute(() -> Gamma.logGamma(x));
    }
}
