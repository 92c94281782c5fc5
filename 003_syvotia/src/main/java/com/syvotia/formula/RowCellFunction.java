package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function ROW
 */
class RowCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public RowCellFunction() {
        super("ROW");
    }

    /**
     * Compute value of ROW function.  Arguments are a reference argument. Without arguments
     * the row of the current cell is used.
     *
     * @param context - context of the formula
     * @param args - args of function
     * @return number of first row of the reference argument
     */
    @Override
    public Object evaluate(FormulaContext context, List args) {
        // This overrides evaluate instead of computeValue because the form with no argument needs
        // the formula context. That path needs a CellFormulaContext, or the cast fails.
        int row;
        if (args == null || args.size() < 1) {
            row = ((CellFormulaContext)context).getRow();
        }
        else {
            Iterator iter = args.iterator();
            CellReference reference = CellUtils.getReference(iter.next());
            if (reference == null || reference.getCell() == null) {
                throw valueError;
            }
            row = reference.getCell().getFirstRow();
        }
        // Adding one turns the zero-based index into a one-based row number. A reference spanning
        // several rows reports only its first row.
        return new Integer(row + 1);
    }
}
