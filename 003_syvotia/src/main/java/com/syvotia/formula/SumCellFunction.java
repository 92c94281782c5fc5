/*
 * Adds up the numbers in SUM's arguments into one Double. computeValue walks the arguments and
 * hands each reference to sumReference and each array to sumArray. Both take the running total and
 * return it grown, so one double flows through all of them. Any value that getNumber does not turn
 * into a Number adds nothing.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Excel function SUM. Argument may be a number, a reference, or
 * an array.
 */
class SumCellFunction extends CellFunction {
    /**
     * Constructor.
     */
    public SumCellFunction() {
        super("SUM");
    }

    /**
     * Compute sum of the arguments.
     *
     * @param args - args of function
     * @return computed value
     */
    @Override
    public Object computeValue(List args) {
        // Null or empty arguments give 0.0 rather than an error.
        if (args == null || args.isEmpty()) {
            return new Double(0);
        }
        double sum = 0;
        Iterator iter = args.iterator();
        while (iter.hasNext()) {
            Object arg = iter.next();
            // References are tested before arrays, so a range is always read cell by cell through
            // its sheets by sumReference.
            if (CellUtils.isReference(arg)) {
                sum = sumReference(CellUtils.getReference(arg), sum);
            }
            else if (CellUtils.isArray(arg)) {
                sum = sumArray(CellUtils.getArray(arg), sum);
            }
            else {
                Number value = CellUtils.getNumber(arg);
                if (value != null) {
                    sum += value.doubleValue();
                }
            }
        }
        return new Double(sum);
    }

    /**
     * Recurses into any value that is itself an array, so nested arrays add their numbers too: a
     * 2x2 array holding 1, 2, "a" and 4 adds 7.
     */
    private double sumArray(CellArray array, double sum) {
        int nRows = array.getRowCount();
        for (int row = 0; row < nRows; row++) {
            int nCols = array.getColumnCount();
            for (int col = 0; col < nCols; col++) {
                Object value = array.getValue(row, col);
                if (CellUtils.isArray(value)) {
                    sum = sumArray(CellUtils.getArray(value), sum);
                }
                else {
                    Number num = CellUtils.getNumber(value);
                    if (num != null) {
                        sum += num.doubleValue();
                    }
                }
            }
        }
        return sum;
    }

    /**
     * Bounds are inclusive on every axis, so sheets 0 to 1, rows 2 to 3 and column 0 visit 2 x 2 x
     * 1 = 4 cells. Cell values here are only passed through getNumber and are not opened as
     * arrays.
     */
    private double sumReference(CellReference ref, double sum) {
        int firstSheet = ref.getFirstSheetIndex();
        int lastSheet = ref.getLastSheetIndex();
        for (int sheet = firstSheet; sheet <= lastSheet; sheet++) {
            int firstRow = ref.getFirstRow();
            int lastRow = ref.getLastRow();
            for (int row = firstRow; row <= lastRow; row++) {
                int firstCol = ref.getFirstColumn();
                int lastCol = ref.getLastColumn();
                for (int col = firstCol; col <= lastCol; col++) {
                    Object value = ref.getValueAt(sheet, row, col);
                    Number num = CellUtils.getNumber(value);
                    if (num != null) {
                        sum += num.doubleValue();
                    }
                }
            }
        }
        return sum;
    }
}
