package com.syvotia.formula;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function ROUNDDOWN.
 */
class RounddownCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public RounddownCellFunction() {
        super("ROUNDDOWN");
    }

    /**
     * Compute value of ROUNDDOWN function. Arguments are a number and a number of digits. Return
     * <b>number</b> round down to <b>digits</b> number of digits.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Exactly two arguments are required, so ROUNDDOWN without a digit count gives valueError.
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
        // ROUND_DOWN truncates toward zero, so 3.79 with 1 digit gives 3.7 and -3.79 gives -3.7. A
        // count of -1 turns 57 into 50.
        value = BigDecimal.valueOf(value).movePointRight(precision).setScale(0,
            BigDecimal.ROUND_DOWN).movePointLeft(precision).doubleValue();
        return new Double(value);
    }
}
