package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function SUMX2MY2.
 */
class Sumx2my2CellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public Sumx2my2CellFunction() {
        super("SUMX2MY2");
    }

    /**
     * Compute value of SUMX2MY2 function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 2);
        double[][] pairs = CellNumbers.pairs(args.get(0), args.get(1));
        double sum = 0;
        for (int i = 0; i < pairs[0].length; i++) {
            double x = pairs[0][i];
            double y = pairs[1][i];
            sum += x * x - y * y;
        }
        return new Double(sum);
    }
}
