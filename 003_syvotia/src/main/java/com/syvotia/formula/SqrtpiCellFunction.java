package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function SQRTPI
 */
class SqrtpiCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SqrtpiCellFunction() {
        super("SQRTPI");
    }

    /**
     * Compute value of SQRTPI function. Return the square root of pi multiplied by <b>value</b>.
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
        // The sign check comes before multiplying by pi, because Math.sqrt of a negative product
        // would return NaN instead of raising an error. Example: 4 gives sqrt(4 * pi), about
        // 3.545.
        if (value < 0) {
            throw numberError;
        }
        value = Math.sqrt(value * Math.PI);
        return new Double(value);
    }
}
