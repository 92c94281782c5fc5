package com.syvotia.formula;

import java.util.List;

/**
 * PEARSON(array1, array2): the Pearson product moment correlation coefficient of the pairs of
 * numbers.
 */
class PearsonCellFunction extends CellFunction {
    public PearsonCellFunction() {
        super("PEARSON");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 2);
        return new Double(CorrelCellFunction.correlation(args.get(0), args.get(1)));
    }
}
