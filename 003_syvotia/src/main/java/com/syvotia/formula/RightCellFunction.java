package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function RIGHT.
 */
class RightCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public RightCellFunction() {
        super("RIGHT");
    }

    /**
     * Compute value of RIGHT function. Arguments are a string and a number. Return last <b>number</b>
     * characters from the string.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // The second argument is optional, so a list holding only the string is enough. Arguments
        // after the second are never read.
        if (args == null || args.size() < 1) {
            throw valueError;
        }
        Iterator iter = args.iterator();
        String subj = CellUtils.getString(iter.next());
        if (subj == null) {
            throw valueError;
        }
        // If the count is missing or is not a number, the default of one character is kept.
        int n = 1;
        if (iter.hasNext()) {
            Number num = CellUtils.getNumber(iter.next());
            if (num != null) {
                n = num.intValue();
            }
        }
        if (n < 0) {
            throw valueError;
        }
        // A count past the end returns the whole string, and zero returns an empty one. Example:
        // "apple" with 3 gives "ple".
        if (n > subj.length()) {
            return subj;
        } else {
            return subj.substring(subj.length() - n, subj.length());
        }
    }
}
