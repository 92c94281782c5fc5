package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function SERIESSUM.
 */
class SeriessumCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SeriessumCellFunction() {
        super("SERIESSUM");
    }

    /**
     * Compute value of SERIESSUM function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 4, 4);
        double x = CellNumbers.number(args.get(0));
        double n = CellNumbers.number(args.get(1));
        double m = CellNumbers.number(args.get(2));
        double[] coefficients = CellNumbers.numbers(args.get(3));
        double sum = 0;
        for (int i = 0; i < coefficients.length; i++) {
            sum += coefficients[i] * Math.pow(x, n + i * m);
        }
        return new Double(sum);
    }
}
