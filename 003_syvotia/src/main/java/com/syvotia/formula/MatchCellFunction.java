package com.syvotia.formula;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of function MATCH: MATCH(lookup_value, lookup_array, [match_type]). The search
 * below also serves VLOOKUP, HLOOKUP and LOOKUP.
 */
class MatchCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public MatchCellFunction() {
        super("MATCH");
    }

    /**
     * Compute value of MATCH function: the 1-based position of the value in a row or a column.
     * Match type 1 (default) takes the largest value not above it in ascending data, 0 the first
     * equal value, -1 the smallest value not below it in descending data.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() < 2 || args.size() > 3) {
            throw valueError;
        }
        Iterator iter = args.iterator();
        Object value = CellUtils.getObject(iter.next());
        CellArray array = CellUtils.getArray(iter.next());
        int type = 1;
        if (iter.hasNext()) {
            Number number = CellUtils.getNumber(iter.next());
            if (number == null) {
                throw valueError;
            }
            type = (int) Math.signum(number.doubleValue());
        }
        if (array == null || (array.getRowCount() > 1 && array.getColumnCount() > 1)) {
            throw notAvailableError;
        }
        int position = find(value, array, array.getRowCount() == 1, type);
        if (position < 0) {
            throw notAvailableError;
        }
        return new Integer(position + 1);
    }

    /**
     * Searches the first row (across) or the first column of the array and returns the 0-based
     * position, or -1. Values of another kind than the looked-up one are passed over; text is
     * compared without case, and an exact text search takes the wildcards of SEARCH.
     */
    static int find(Object value, CellArray array, boolean across, int type) {
        int rank = rank(value);
        int count = across ? array.getColumnCount() : array.getRowCount();
        int found = -1;
        for (int i = 0; i < count && rank < 4; i++) {
            Object item = across ? array.getValue(0, i) : array.getValue(i, 0);
            if (rank(item) != rank) {
                continue;
            }
            if (type == 0) {
                boolean equal = (value instanceof String)
                        ? SearchCellFunction.pattern((String) value).matcher((String) item).matches()
                        : compare(item, value) == 0;
                if (equal) {
                    return i;
                }
            } else {
                int c = compare(item, value) * type;
                if (c > 0) {
                    break;
                }
                found = i;
                if (c == 0 && type < 0) {
                    break;
                }
            }
        }
        return found;
    }

    // Numbers, dates, text and logical values are compared within their kind only.
    private static int rank(Object value) {
        if (value instanceof Number) {
            return 0;
        }
        if (value instanceof Date) {
            return 1;
        }
        if (value instanceof String) {
            return 2;
        }
        return (value instanceof Boolean) ? 3 : 4;
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof String) {
            return ((String) a).compareToIgnoreCase((String) b);
        }
        return ((Boolean) a).compareTo((Boolean) b);
    }

    /**
     * FALSE or 0: range_lookup of VLOOKUP and HLOOKUP asking for an exact match, a1 of INDIRECT.
     */
    static boolean isFalse(Object argument) {
        Object value = CellUtils.getObject(argument);
        return Boolean.FALSE.equals(value)
                || (value instanceof Number && ((Number) value).doubleValue() == 0);
    }
}
