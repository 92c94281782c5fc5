package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function TANH.
 */
class TanhCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public TanhCellFunction() {
        super("TANH");
    }

    /**
     * Compute value of TANH function. Returns hyperbolic tangent of <b>value</b>.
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
        double val = arg.doubleValue();
        // Takes the hyperbolic tangent from the library, equal to sinh / cosh and limited to 1 or -1
        // for large magnitudes. x = 0 gives 0 / 1 =
        // 0, and x = 1 gives about 1.175 / 1.543, roughly 0.762.
        return new Double(Math.tanh(val));
    }
}
