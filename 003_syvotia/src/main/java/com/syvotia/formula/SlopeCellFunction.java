package com.syvotia.formula;

import org.apache.commons.math3.stat.regression.SimpleRegression;

import java.util.List;

/**
 * SLOPE(known_y's, known_x's): the slope of the least-squares line through the pairs of numbers.
 */
class SlopeCellFunction extends CellFunction {
    public SlopeCellFunction() {
        super("SLOPE");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 2);
        return new Double(regression(args.get(0), args.get(1)).getSlope());
    }

    /**
     * The least-squares line through the pairs of numbers of known_y's and known_x's: #N/A for
     * arguments of unequal size, #DIV/0! for fewer than two pairs or x's all alike.
     */
    static SimpleRegression regression(Object knownY, Object knownX) {
        double[][] pairs = CellNumbers.pairs(knownY, knownX);
        SimpleRegression regression = new SimpleRegression();
        for (int i = 0; i < pairs[0].length; i++) {
            regression.addData(pairs[1][i], pairs[0][i]);
        }
        if (regression.getN() < 2 || regression.getXSumSquares() == 0) {
            throw divideByZeroError;
        }
        return regression;
    }
}
