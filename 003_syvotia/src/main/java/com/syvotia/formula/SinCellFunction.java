package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function SIN.
 */
class SinCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SinCellFunction() {
        super("SIN");
    }

    /**
     * Compute value of SIN function. Returns sin(value), where value is given in radians.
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
        // The argument is taken as radians with no conversion, so SIN of 90 is not 1, while
        // Math.PI/2 gives 1.
        return new Double(Math.sin(arg.doubleValue()));
    }
}
