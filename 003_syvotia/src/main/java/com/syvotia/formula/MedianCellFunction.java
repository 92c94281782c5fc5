package com.syvotia.formula;

import org.apache.commons.math3.stat.descriptive.rank.Median;

import java.util.List;

/**
 * MEDIAN(number1, ...): the middle number, or the mean of the two middle numbers.
 */
class MedianCellFunction extends CellFunction {
    public MedianCellFunction() {
        super("MEDIAN");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        double[] x = CellNumbers.numbers(args, false);
        if (x.length == 0) {
            throw numberError;
        }
        return new Double(new Median().evaluate(x));
    }
}
