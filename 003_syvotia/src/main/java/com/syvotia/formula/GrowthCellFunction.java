package com.syvotia.formula;

import java.util.List;

/**
 * GROWTH(known_y's, [known_x's], [new_x's], [const]): the y values of the exponential curve
 * through the data at new_x's, as an array.
 */
class GrowthCellFunction extends CellFunction {
    public GrowthCellFunction() {
        super("GROWTH");
    }

    @Override
    public Object computeValue(List args) {
        return CellNumbers.array(LinestCellFunction.trend(args, true));
    }
}
