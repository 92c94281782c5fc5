package com.syvotia.formula;

import org.apache.commons.math3.stat.regression.SimpleRegression;

import java.util.List;

/**
 * CORREL(array1, array2): the correlation coefficient of the pairs of numbers.
 */
class CorrelCellFunction extends CellFunction {
    public CorrelCellFunction() {
        super("CORREL");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 2);
        return new Double(correlation(args.get(0), args.get(1)));
    }

    /**
     * The correlation coefficient of the pairs of numbers; #DIV/0! when either side is all alike.
     */
    static double correlation(Object first, Object second) {
        SimpleRegression regression = SlopeCellFunction.regression(first, second);
        if (regression.getTotalSumSquares() == 0) {
            throw divideByZeroError;
        }
        return regression.getR();
    }
}
