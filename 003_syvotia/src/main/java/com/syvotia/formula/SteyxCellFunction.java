package com.syvotia.formula;

import org.apache.commons.math3.stat.regression.SimpleRegression;

import java.util.List;

/**
 * STEYX(known_y's, known_x's): the standard error of the y values predicted by the least-squares
 * line.
 */
class SteyxCellFunction extends CellFunction {
    public SteyxCellFunction() {
        super("STEYX");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 2);
        SimpleRegression regression = SlopeCellFunction.regression(args.get(0), args.get(1));
        if (regression.getN() < 3) {
            throw divideByZeroError;
        }
        return new Double(Math.sqrt(regression.getMeanSquareError()));
    }
}
