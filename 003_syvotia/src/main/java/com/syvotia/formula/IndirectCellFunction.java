package com.syvotia.formula;

import com.syvotia.swing.cell.Cell;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation of function INDIRECT: INDIRECT(ref_text, [a1]).
 */
class IndirectCellFunction extends CellFunction {
    private static final Pattern R1C1 = Pattern.compile(
            "(?i)(.*!)?R([1-9]\\d*)C([1-9]\\d*)(?::R([1-9]\\d*)C([1-9]\\d*))?");

    /**
     * Constructor.
     */
    public IndirectCellFunction() {
        super("INDIRECT");
    }

    /**
     * Compute value of INDIRECT function: the reference written in the text, in A1 style, or in
     * R1C1 style (such as R2C3 or R2C3:R4C5) when a1 is FALSE. Overrides evaluate because the
     * reference is read against the formula context.
     *
     * @param context - context of the formula
     * @param args - args of function
     * @return a reference operand: a cell shows its top-left value, a range function takes all
     */
    @Override
    public Object evaluate(FormulaContext context, List args) {
        if (args == null || args.size() < 1 || args.size() > 2) {
            throw valueError;
        }
        String text = CellUtils.getString(args.get(0));
        if (text == null) {
            throw referenceError;
        }
        if (args.size() == 2 && MatchCellFunction.isFalse(args.get(1))) {
            Matcher m = R1C1.matcher(text.trim());
            if (!m.matches()) {
                throw referenceError;
            }
            int row = Integer.parseInt(m.group(2)) - 1;
            int column = Integer.parseInt(m.group(3)) - 1;
            text = (m.group(1) != null ? m.group(1) : "") + ((m.group(4) == null)
                    ? Cell.toString(row, column)
                    : Cell.toString(row, Integer.parseInt(m.group(4)) - 1, column,
                            Integer.parseInt(m.group(5)) - 1));
        }
        return OffsetCellFunction.toOperand(text.trim(), context);
    }
}
