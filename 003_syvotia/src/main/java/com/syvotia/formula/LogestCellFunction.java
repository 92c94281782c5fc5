package com.syvotia.formula;

import java.util.List;

/**
 * LOGEST(known_y's, [known_x's], [const], [stats]): the exponential curve y = b * m1^x1 * ...
 * through the data as an array, laid out as LINEST's.
 */
class LogestCellFunction extends CellFunction {
    public LogestCellFunction() {
        super("LOGEST");
    }

    @Override
    public Object computeValue(List args) {
        return CellNumbers.array(LinestCellFunction.estimate(args, true));
    }
}
