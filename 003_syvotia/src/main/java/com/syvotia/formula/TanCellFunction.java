package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function TAN.
 */
class TanCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public TanCellFunction() {
        super("TAN");
    }

    /**
     * Compute value of TAN function. Returns tangent of <b>value</b> in radians.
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
        // The argument is taken as radians and passed to Math.tan directly, so TAN of 45 is not 1,
        // while Math.PI/4 gives about 1.
        return new Double(Math.tan(value));
    }
}
