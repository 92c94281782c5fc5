package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function SIGN.
 */
class SignCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SignCellFunction() {
        super("SIGN");
    }

    /**
     * Compute value of SIGN function. Returns 1 if value is positive, 0 if value is zero and -1
     * if value is negative.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() != 1) {
            throw valueError;
        }
        Iterator iter = args.iterator();
        Number arg = CellUtils.getNumber(iter.next());
        if (arg == null) {
            throw valueError;
        }
        double value = arg.doubleValue();
        // Negative zero compares equal to zero, so -0.0 returns 0. Only the sign counts: 0.0001
        // returns 1 and -5 returns -1.
        if (value > 0) {
            return new Integer(1);
        }
        else if (value == 0) {
            return new Integer(0);
        }
        else {
            return new Integer(-1);
        }
    }
}
