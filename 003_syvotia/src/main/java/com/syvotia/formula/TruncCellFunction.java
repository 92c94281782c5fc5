package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function TRUNC
 */
class TruncCellFunction extends CellFunction {

    /**
     * Constructor.
     */
    public TruncCellFunction() {
        super("TRUNC");
    }

    /**
     * Compute value of TRUNC function. Arguments are a number. Truncates value
     * to an integer by removing the decimal, or fractional, part of the number.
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
        Number number = CellUtils.getNumber(iter.next());
        if (number == null) {
            throw valueError;
        } else {
            // intValue drops the fraction toward zero: 3.7 gives 3 and -3.7 gives -3. The result
            // is an Integer, and no digit count is accepted.
            return new Integer(number.intValue());
        }
    }
}
