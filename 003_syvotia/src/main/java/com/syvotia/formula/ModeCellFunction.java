package com.syvotia.formula;

import java.util.List;

/**
 * MODE(number1, ...): the most frequent number, the first one met on a tie; #N/A when no number
 * repeats.
 */
class ModeCellFunction extends CellFunction {
    public ModeCellFunction() {
        super("MODE");
    }

    @Override
    public Object computeValue(List args) {
        CellNumbers.count(args, 1, Integer.MAX_VALUE);
        double[] x = CellNumbers.numbers(args, false);
        double mode = 0;
        int most = 1;
        for (int i = 0; i < x.length; i++) {
            int count = 0;
            for (int j = i; j < x.length; j++) {
                if (x[j] == x[i]) {
                    count++;
                }
            }
            if (count > most) {
                most = count;
                mode = x[i];
            }
        }
        if (most == 1) {
            throw notAvailableError;
        }
        return new Double(mode);
    }
}
