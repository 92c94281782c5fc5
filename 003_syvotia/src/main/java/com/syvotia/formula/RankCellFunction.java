package com.syvotia.formula;

import java.util.List;

/**
 * RANK(number, ref, [order]): the place of number among the numbers of ref, counted from the
 * largest (order 0 or left out) or from the smallest; #N/A when ref does not hold it.
 */
class RankCellFunction extends CellFunction {
    public RankCellFunction() {
        super("RANK");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 2, 3);
        double value = CellNumbers.number(args.get(0));
        double[] x = CellNumbers.numbers(args.get(1));
        boolean ascending = args.size() > 2 && CellNumbers.number(args.get(2)) != 0;
        int rank = 1;
        boolean found = false;
        for (int i = 0; i < x.length; i++) {
            found |= x[i] == value;
            if (ascending ? x[i] < value : x[i] > value) {
                rank++;
            }
        }
        if (!found) {
            throw notAvailableError;
        }
        return new Integer(rank);
    }
}
