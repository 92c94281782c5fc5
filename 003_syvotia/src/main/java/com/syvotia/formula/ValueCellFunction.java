package com.syvotia.formula;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function VALUE.
 */
class ValueCellFunction extends CellFunction {
    /**
     * Format used to parse the text argument.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * Constructor.
     */
    public ValueCellFunction() {
        super("VALUE");
    }

    /**
     * Compute value of VALUE function. Converts <b>text_value</b> string to a number.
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
        String arg = CellUtils.getString(iter.next());
        if (arg == null) {
            throw valueError;
        }
        try {
            // parse reads the longest leading number and ignores the rest, so "12abc" gives 12.
            // Whole numbers come back as Long and others as Double, with grouping taken from the
            // default locale.
            return numberFormat.parse(arg);
        }
        catch (ParseException e) {
            throw valueError;
        }
     }
}
