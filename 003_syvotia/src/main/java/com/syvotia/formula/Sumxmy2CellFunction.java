package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function SUMXMY2.
 */
class Sumxmy2CellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public Sumxmy2CellFunction() {
        super("SUMXMY2");
    }

    /**
     * Compute value of SUMXMY2 function.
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
            sum += (x - y) * (x - y);
        }
        return new Double(sum);
    }
}
