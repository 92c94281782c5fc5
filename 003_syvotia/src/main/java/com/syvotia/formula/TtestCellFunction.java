package com.syvotia.formula;

import org.apache.commons.math3.stat.inference.TTest;

import java.util.List;

/**
 * TTEST(array1, array2, tails, type): the one- or two-tailed probability of the Student t test,
 * paired (type 1), of two samples of equal variance (2) or of unequal variance (3).
 */
class TtestCellFunction extends CellFunction {
    public TtestCellFunction() {
        super("TTEST");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 4, 4);
        int tails = (int) CellNumbers.number(args.get(2));
        int type = (int) CellNumbers.number(args.get(3));
        if ((tails != 1 && tails != 2) || type < 1 || type > 3) {
            throw numberError;
        }
        double[][] pairs = type == 1 ? CellNumbers.pairs(args.get(0), args.get(1))
                : new double[][] {CellNumbers.numbers(args.get(0)), CellNumbers.numbers(args.get(1))};
        return CellNumbers.compute(() -> tails / 2.0 * (type == 1 ? new TTest().pairedTTest(pairs[0], pairs[1])
                : type == 2 ? new TTest().homoscedasticTTest(pairs[0], pairs[1]) : new TTest().tTest(pairs[0], pairs[1])));
    }
}
