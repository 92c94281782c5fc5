package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function ROWS
 */
class RowsCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public RowsCellFunction() {
        super("ROWS");
    }

    /**
     * Compute value of ROWS function. Arguments are an array argument.
     *
     * @param args - args of function
     * @return total number of rows of the array argument
     */
    @Override
    public Object computeValue(List args) {
        // Exactly one argument is required, and it must convert to an array. A plain number or
        // text gives valueError.
        if (args == null || args.size() != 1) {
            throw valueError;
        }
        Iterator iter = args.iterator();
        CellArray cells = CellUtils.getArray(iter.next());
        if (cells == null) {
            throw valueError;
        }
        return new Integer(cells.getRowCount());
    }
}
