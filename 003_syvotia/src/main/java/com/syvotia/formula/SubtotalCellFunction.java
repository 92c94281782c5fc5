package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of Excel function SUBTOTAL.
 */
class SubtotalCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SubtotalCellFunction() {
        super("SUBTOTAL");
    }

    /**
     * Compute value of SUBTOTAL function.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() < 2) {
            throw valueError;
        }
        int number = (int) CellNumbers.number(args.get(0));
        number = number > 100 ? number - 100 : number;
        if (number < 1 || number > FUNCTIONS.length) {
            throw valueError;
        }
        return FormulaFactory.getDefault().getFunction(FUNCTIONS[number - 1]).evaluate(null, args.subList(1, args.size()));
    }

    /**
     * The functions of function_num 1 to 11 (101 to 111 alike).
     */
    private static final String[] FUNCTIONS = {"AVERAGE", "COUNT", "COUNTA", "MAX", "MIN", "PRODUCT",
            "STDEV", "STDEVP", "SUM", "VAR", "VARP"};
}
