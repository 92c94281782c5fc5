package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function T
 */
class TCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public TCellFunction() {
        super("T");
    }

    /**
     * Compute value of T function. Return <b>string</b> if it is text.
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
        // Anything that does not convert to a string returns an empty string instead of an error,
        // so T of a number gives "".
        Object arg = iter.next();
        String string = CellUtils.isString(arg) ? CellUtils.getString(arg) : null;
        if (string == null) {
            return "";
        }
        else {
            return string;
        }
    }
}
