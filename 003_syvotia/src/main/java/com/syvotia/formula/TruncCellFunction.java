package com.syvotia.formula;

import java.math.BigDecimal;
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
     * Compute value of TRUNC function. Arguments are a number and an optional number of digits.
     * Truncates value to an integer, or to that many digits, by removing the rest of the number.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() < 1 || args.size() > 2) {
            throw valueError;
        }
        Iterator iter = args.iterator();
        Number number = CellUtils.getNumber(iter.next());
        Number digits = iter.hasNext() ? CellUtils.getNumber(iter.next()) : null;
        if (number == null) {
            throw valueError;
        } else if (digits != null || Math.abs(number.doubleValue()) > Integer.MAX_VALUE) {
            return new Double(BigDecimal.valueOf(number.doubleValue()).setScale(
                digits == null ? 0 : digits.intValue(), BigDecimal.ROUND_DOWN).doubleValue());
        } else {
            // intValue drops the fraction toward zero: 3.7 gives 3 and -3.7 gives -3. Without a
            // digit count the result is an Integer (a Double past the int range).
            return new Integer(number.intValue());
        }
    }
}
