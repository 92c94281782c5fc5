package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of function HLOOKUP: HLOOKUP(lookup_value, table_array, row_index_num,
 * [range_lookup]).
 */
class HlookupCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public HlookupCellFunction() {
        super("HLOOKUP");
    }

    /**
     * Compute value of HLOOKUP function: finds the value in the first row of the table and
     * returns the cell of the same column in the given row. Without range_lookup, or with TRUE,
     * the first row is taken as ascending and the largest value not above the looked-up one
     * is found; FALSE asks for an equal value.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() < 3 || args.size() > 4) {
            throw valueError;
        }
        Iterator iter = args.iterator();
        Object value = CellUtils.getObject(iter.next());
        CellArray table = CellUtils.getArray(iter.next());
        Number row = CellUtils.getNumber(iter.next());
        boolean exact = iter.hasNext() && MatchCellFunction.isFalse(iter.next());
        if (row == null || row.intValue() < 1) {
            throw valueError;
        }
        if (table == null) {
            throw notAvailableError;
        }
        if (row.intValue() > table.getRowCount()) {
            throw referenceError;
        }
        int column = MatchCellFunction.find(value, table, true, exact ? 0 : 1);
        if (column < 0) {
            throw notAvailableError;
        }
        return table.getValue(row.intValue() - 1, column);
    }
}
