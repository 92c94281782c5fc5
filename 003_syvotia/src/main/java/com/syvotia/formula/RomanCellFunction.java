package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function ROMAN.
 */
class RomanCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public RomanCellFunction() {
        super("ROMAN");
    }

    /**
     * Compute value of ROMAN function: ROMAN(number, [form]) writes 0 to 3999 in roman numerals.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() < 1 || args.size() > 2) {
            throw valueError;
        }
        Number number = CellUtils.getNumber(args.iterator().next());
        if (number == null || number.intValue() < 0 || number.intValue() > 3999) {
            throw valueError;
        }
        // The classic form; 0 gives empty text.
        int value = number.intValue();
        StringBuffer roman = new StringBuffer();
        for (int i = 0; i < VALUES.length; i++) {
            for (; value >= VALUES[i]; value -= VALUES[i]) {
                roman.append(NUMERALS[i]);
            }
        }
        return roman.toString();
    }

    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};

    private static final String[] NUMERALS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX",
            "V", "IV", "I"};
}
