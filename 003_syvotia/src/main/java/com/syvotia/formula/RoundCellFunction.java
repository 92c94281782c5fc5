package com.syvotia.formula;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function ROUND.
 */
class RoundCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public RoundCellFunction() {
        super("ROUND");
    }

    /**
     * Compute value of ROUND function. Arguments are a number and a number of digits. Return
     * <b>number</b> rounded to <b>digits</b> number of digits.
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
        // intValue truncates the digit count, so 1.9 acts as 1. A negative count rounds to the
        // left of the point.
        int precision = round.intValue();
        // HALF_UP rounds ties away from zero: 2.5 gives 3 and -2.5 gives -3. With -2, 1234.5
        // shifts to 12.345, rounds to 12, then shifts back to 1200.
        value = BigDecimal.valueOf(value).movePointRight(precision).setScale(0,
            BigDecimal.ROUND_HALF_UP).movePointLeft(precision).doubleValue();
        return new Double(value);
    }
}
