package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of function VLOOKUP: VLOOKUP(lookup_value, table_array, col_index_num,
 * [range_lookup]).
 */
class VlookupCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public VlookupCellFunction() {
        super("VLOOKUP");
    }

    /**
     * Compute value of VLOOKUP function: finds the value in the first column of the table and
     * returns the cell of the same row in the given column. Without range_lookup, or with TRUE,
     * the first column is taken as ascending and the largest value not above the looked-up one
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
        Number column = CellUtils.getNumber(iter.next());
        boolean exact = iter.hasNext() && MatchCellFunction.isFalse(iter.next());
        if (column == null || column.intValue() < 1) {
            throw valueError;
        }
        if (table == null) {
            throw notAvailableError;
        }
        if (column.intValue() > table.getColumnCount()) {
            throw referenceError;
        }
        int row = MatchCellFunction.find(value, table, false, exact ? 0 : 1);
        if (row < 0) {
            throw notAvailableError;
        }
        return table.getValue(row, column.intValue() - 1);
    }
}
