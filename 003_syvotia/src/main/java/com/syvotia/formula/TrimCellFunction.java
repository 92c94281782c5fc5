package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function TRIM
 */
class TrimCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public TrimCellFunction() {
        super("TRIM");
    }

    /**
     * Compute value of TRIM function. Removes spaces at both ends of the text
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
        String string = CellUtils.getString(iter.next());
        if (string == null) {
            throw valueError;
        }
        else {
            // String.trim strips characters up to U+0020 from both ends, and runs of spaces
            // inside become one, so " a  b " gives "a b".
            return string.trim().replaceAll(" {2,}", " ");
        }
    }
}
