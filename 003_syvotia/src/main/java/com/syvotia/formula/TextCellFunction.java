package com.syvotia.formula;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function TEXT.
 */
class TextCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public TextCellFunction() {
        super("TEXT");
    }

    /**
     * Compute value of TEXT function. Arguments are a number and a format string. The numeric
     * value will be converted to a string using the format defined by format text.
     * <p>
     * If default <b>java.text.NumberFormat</b> is not a <b>java.text.DecimalFormat</b>, the
     * number's plain string form is returned.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() != 2) {
            throw valueError;
        }
        Iterator iter = args.iterator();
        Number value = CellUtils.getNumber(iter.next());
        String format = CellUtils.getString(iter.next());
        if (value == null || format == null) {
            throw valueError;
        }
        // A new formatter is made on each call, so one call's pattern never carries into the next.
        // Its separators follow the default locale.
        NumberFormat formatter = NumberFormat.getInstance();
        // The format text is applied as a DecimalFormat pattern, so "0.00" turns 3.14159 into
        // "3.14". A malformed pattern makes applyPattern throw IllegalArgumentException.
        if (formatter instanceof DecimalFormat) {
            ((DecimalFormat) formatter).applyPattern(format);
        }
        else {
            return value.toString();
        }
        return formatter.format(value);
    }
}
