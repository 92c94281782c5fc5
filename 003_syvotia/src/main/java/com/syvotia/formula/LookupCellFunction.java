package com.syvotia.formula;

import java.util.List;

/**
 * Implementation of function LOOKUP, vector form LOOKUP(lookup_value, lookup_vector,
 * [result_vector]) and array form LOOKUP(lookup_value, array).
 */
class LookupCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public LookupCellFunction() {
        super("LOOKUP");
    }

    /**
     * Compute value of LOOKUP function. The looked-up values are taken as ascending, and the
     * largest one not above the value is found. The vector form returns the value at the same
     * position of the result vector (or of the lookup vector); the array form searches the first
     * row of an array wider than high, else its first column, and returns the value at the same
     * position of the last row or column.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() < 2 || args.size() > 3) {
            throw valueError;
        }
        Object value = CellUtils.getObject(args.get(0));
        CellArray array = CellUtils.getArray(args.get(1));
        CellArray result = (args.size() == 3) ? CellUtils.getArray(args.get(2)) : array;
        if (array == null || result == null) {
            throw notAvailableError;
        }
        boolean across = array.getColumnCount() > array.getRowCount();
        int position = MatchCellFunction.find(value, array, across, 1);
        if (position < 0) {
            throw notAvailableError;
        }
        if (args.size() == 2) {
            return across ? array.getValue(array.getRowCount() - 1, position)
                    : array.getValue(position, array.getColumnCount() - 1);
        }
        boolean resultAcross = result.getRowCount() == 1;
        if (position >= (resultAcross ? result.getColumnCount() : result.getRowCount())) {
            throw notAvailableError;
        }
        return resultAcross ? result.getValue(0, position) : result.getValue(position, 0);
    }
}
