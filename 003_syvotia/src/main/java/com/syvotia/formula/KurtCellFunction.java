/*
 * Computes KURT: gathers the numbers of all arguments, rejects sets that cannot give a result, and
 * lets Commons Math's Kurtosis return the bias-corrected excess kurtosis.
 */
package com.syvotia.formula;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.descriptive.moment.Kurtosis;

import java.util.List;

/**
 * KURT(number1, ...): the sample kurtosis (excess) of at least four numbers.
 */
class KurtCellFunction extends CellFunction {
    public KurtCellFunction() {
        super("KURT");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        double[] x = CellNumbers.numbers(args, false);
        // The formula needs at least four values and a nonzero spread; {2,2,2,2} has variance 0
        // and gives the error.
        if (x.length < 4 || StatUtils.variance(x) == 0) {
            throw divideByZeroError;
        }
        return new Double(new Kurtosis().evaluate(x));
    }
}
