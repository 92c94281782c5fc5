package com.syvotia.formula;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function ROUNDUP.
 */
class RoundupCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public RoundupCellFunction() {
        super("ROUNDUP");
    }

    /**
     * Compute value of ROUNDUP function. Arguments are a number and a number of digits. Return
     * <b>number</b> rounded up to <b>digits</b> number of digits.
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
        Number arg = CellUtils.getNumber(iter.next());
        Number round = CellUtils.getNumber(iter.next());
        if (arg == null || round == null) {
            throw valueError;
        }
        double value = arg.doubleValue();
        int precision = round.intValue();
        // ROUND_UP moves away from zero whenever any fraction remains: 3.21 with 1 digit shifts to
        // 32.1, becomes 33, then 3.3, and -3.21 gives -3.3. A non-integer count is truncated
        // first.
        value = BigDecimal.valueOf(value).movePointRight(precision).setScale(0,
            BigDecimal.ROUND_UP).movePointLeft(precision).doubleValue();
        return new Double(value);
    }
}
