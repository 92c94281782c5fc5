package com.syvotia.formula;

import org.apache.commons.math3.stat.StatUtils;

import java.util.List;

/**
 * AVERAGEA(value1, ...): the mean of the values, text in a range counting as 0 and TRUE/FALSE as
 * 1/0.
 */
class AverageaCellFunction extends CellFunction {
    public AverageaCellFunction() {
        super("AVERAGEA");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        double[] x = CellNumbers.numbers(args, true);
        if (x.length == 0) {
            throw divideByZeroError;
        }
        return new Double(StatUtils.mean(x));
    }
}
