/*
 * Evaluates SKEW by gathering numbers from every argument, raising #DIV/0! for fewer than three
 * values or for values that do not vary, and otherwise returning commons-math's sample skewness.
 */
package com.syvotia.formula;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.descriptive.moment.Skewness;

import java.util.List;

/**
 * SKEW(number1, ...): the sample skewness of at least three numbers.
 */
class SkewCellFunction extends CellFunction {
    public SkewCellFunction() {
        super("SKEW");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        double[] x = CellNumbers.numbers(args, false);
        // Skewness divides by the standard deviation, so identical values such as 2, 2, 2 would
        // divide by zero.
        if (x.length < 3 || StatUtils.variance(x) == 0) {
            throw divideByZeroError;
        }
        return new Double(new Skewness().evaluate(x));
    }
}
