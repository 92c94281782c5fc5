package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function UPPER
 */
class UpperCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public UpperCellFunction() {
        super("UPPER");
    }

    /**
     * Compute value of UPPER function. Converts <b>text</b> to uppercase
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
        String text = CellUtils.getString(iter.next());
        if (text == null) {
            throw valueError;
        } else {
            // toUpperCase follows the default locale, so the same text can give different results
            // on machines with different locale settings.
            return text.toUpperCase();
        }
    }
}
