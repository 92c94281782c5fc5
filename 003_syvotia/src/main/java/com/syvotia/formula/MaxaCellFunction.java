package com.syvotia.formula;

import org.apache.commons.math3.stat.StatUtils;

import java.util.List;

/**
 * MAXA(value1, ...): the largest value, text in a range counting as 0 and TRUE/FALSE as 1/0; 0
 * without values.
 */
class MaxaCellFunction extends CellFunction {
    public MaxaCellFunction() {
        super("MAXA");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        double[] x = CellNumbers.numbers(args, true);
        return new Double(x.length == 0 ? 0 : StatUtils.max(x));
    }
}
