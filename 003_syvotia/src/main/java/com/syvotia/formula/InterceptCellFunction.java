package com.syvotia.formula;

import java.util.List;

/**
 * INTERCEPT(known_y's, known_x's): where the least-squares line through the pairs of numbers
 * meets the y axis.
 */
class InterceptCellFunction extends CellFunction {
    public InterceptCellFunction() {
        super("INTERCEPT");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 2);
        return new Double(SlopeCellFunction.regression(args.get(0), args.get(1)).getIntercept());
    }
}
