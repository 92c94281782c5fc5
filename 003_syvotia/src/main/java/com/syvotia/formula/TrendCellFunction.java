package com.syvotia.formula;

import java.util.List;

/**
 * TREND(known_y's, [known_x's], [new_x's], [const]): the y values of the least-squares line
 * through the data at new_x's, as an array.
 */
class TrendCellFunction extends CellFunction {
    public TrendCellFunction() {
        super("TREND");
    }

    @Override
    public Object computeValue(List args) {
        return CellNumbers.array(LinestCellFunction.trend(args, false));
    }
}
