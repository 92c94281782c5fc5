package com.syvotia.formula;

import org.apache.commons.math3.stat.StatUtils;

import java.util.List;

/**
 * Implementation of Excel function SUMSQ.
 */
class SumsqCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SumsqCellFunction() {
        super("SUMSQ");
    }

    /**
     * Compute value of SUMSQ function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        double[] x = CellNumbers.numbers(args, false);
        return new Double(x.length == 0 ? 0 : StatUtils.sumSq(x));
    }
}
