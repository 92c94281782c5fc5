package com.syvotia.formula;

import org.apache.commons.math3.stat.descriptive.moment.SecondMoment;

import java.util.List;

/**
 * DEVSQ(number1, ...): the sum of the squared deviations of the numbers from their mean.
 */
class DevsqCellFunction extends CellFunction {
    public DevsqCellFunction() {
        super("DEVSQ");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        double[] x = CellNumbers.numbers(args, false);
        if (x.length == 0) {
            throw numberError;
        }
        return new Double(new SecondMoment().evaluate(x));
    }
}
