package com.syvotia.formula;

import org.apache.commons.math3.stat.StatUtils;

import java.util.Arrays;
import java.util.List;

/**
 * TRIMMEAN(array, percent): the mean of the numbers without the given fraction of them, half from
 * the top and half from the bottom.
 */
class TrimmeanCellFunction extends CellFunction {
    public TrimmeanCellFunction() {
        super("TRIMMEAN");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 2);
        double[] x = CellNumbers.numbers(args.get(0));
        double percent = CellNumbers.number(args.get(1));
        if (x.length == 0 || percent < 0 || percent >= 1) {
            throw numberError;
        }
        int cut = (int) (x.length * percent / 2);
        Arrays.sort(x);
        return new Double(StatUtils.mean(x, cut, x.length - 2 * cut));
    }
}
