package com.syvotia.formula;

import org.apache.commons.math3.stat.descriptive.moment.Variance;

import java.util.List;

/**
 * Implementation of Excel function VAR.
 */
class VarCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public VarCellFunction() {
        super("VAR");
    }

    /**
     * Compute value of VAR function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        return new Double(variance(CellNumbers.numbers(args, false), true));
    }

    /**
     * The sample variance of the numbers, or with sample false that of the whole population; #DIV/0!
     * for fewer than two numbers (or none).
     */
    static double variance(double[] x, boolean sample) {
        if (x.length < (sample ? 2 : 1)) {
            throw divideByZeroError;
        }
        return new Variance(sample).evaluate(x);
    }
}
