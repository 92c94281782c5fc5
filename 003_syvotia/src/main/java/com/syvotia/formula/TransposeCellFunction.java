package com.syvotia.formula;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of function TRANSPOSE: TRANSPOSE(array).
 */
class TransposeCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public TransposeCellFunction() {
        super("TRANSPOSE");
    }

    /**
     * Compute value of TRANSPOSE function: the rows of the array or range become the columns of
     * the returned array.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        if (args == null || args.size() != 1) {
            throw valueError;
        }
        CellArray array = CellUtils.getArray(args.get(0));
        if (array == null) {
            throw valueError;
        }
        List[] rows = new List[array.getColumnCount()];
        for (int column = 0; column < rows.length; column++) {
            rows[column] = new ArrayList();
            for (int row = 0; row < array.getRowCount(); row++) {
                rows[column].add(array.getValue(row, column));
            }
        }
        return new CellArray(rows);
    }
}
