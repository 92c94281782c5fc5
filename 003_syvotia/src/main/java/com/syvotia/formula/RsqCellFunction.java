package com.syvotia.formula;

import java.util.List;

/**
 * RSQ(known_y's, known_x's): the square of the correlation coefficient of the pairs of numbers.
 */
class RsqCellFunction extends CellFunction {
    public RsqCellFunction() {
        super("RSQ");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 2);
        double r = CorrelCellFunction.correlation(args.get(0), args.get(1));
        return new Double(r * r);
    }
}
