package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function SQRT.
 */
class SqrtCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SqrtCellFunction() {
        super("SQRT");
    }

    /**
     * Compute value of SQRT function. Returns the square root of value.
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
        // A negative input raises numberError, which is kept apart from valueError, the error for
        // an argument that is not a number at all. Example: 9 gives 3.0.
        if (value < 0) {
            throw numberError;
        }
        return new Double(Math.sqrt(value));
    }
}
