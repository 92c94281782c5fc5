package com.syvotia.formula;

import java.util.List;

/**
 * QUARTILE(array, quart): the minimum, first quartile, median, third quartile or maximum (quart 0
 * to 4).
 */
class QuartileCellFunction extends CellFunction {
    public QuartileCellFunction() {
        super("QUARTILE");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 2);
        int quart = (int) CellNumbers.number(args.get(1));
        if (quart < 0 || quart > 4) {
            throw numberError;
        }
        return new Double(PercentileCellFunction.percentile(CellNumbers.numbers(args.get(0)), quart / 4.0));
    }
}
