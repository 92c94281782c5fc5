package com.syvotia.formula;

import java.util.List;

/**
 * FORECAST(x, known_y's, known_x's): the y value of the least-squares line through the pairs of
 * numbers at x.
 */
class ForecastCellFunction extends CellFunction {
    public ForecastCellFunction() {
        super("FORECAST");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 3, 3);
        double x = CellNumbers.number(args.get(0));
        return new Double(SlopeCellFunction.regression(args.get(1), args.get(2)).predict(x));
    }
}
