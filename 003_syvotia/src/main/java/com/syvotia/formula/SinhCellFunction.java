package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function SINH
 */
class SinhCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SinhCellFunction() {
        super("SINH");
    }

    /**
     * Compute value of SINH function. Return hyperbolic sine of <b>value</b>.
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
        double e = java.lang.Math.E;
        // This applies the definition (e^x - e^-x) / 2 directly. For x = 1 that is (2.718 - 0.368)
        // / 2, about 1.175, and x = 0 gives 0.
        return new Double((Math.pow(e, value) - Math.pow(e, -value)) / 2);
    }
}
