/*
 * Stores a grid sparsely. A sorted map of row objects is keyed by row index, and each Row holds a
 * sorted map of only the cells that exist, keyed by column index. The superclass makes rows
 * through createRowObject and reaches cells through getCellObject and setCellObject, which go
 * through getRowObject and then the Row's own map. When columns are inserted or removed, each
 * row's keys are renumbered before the superclass adjusts its own state. getDataCell derives the
 * occupied bounds from the first and last keys of these maps.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellObject;
import com.syvotia.swing.cell.RowObject;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 原理:行列皆为稀疏,故行使用TreeSet或者TreeMap。行中的单元格也是稀疏的,
 * 所以行中的每一个具有数据的单元格对象单独存储,不存在的单元格不使用对象存储
 */
public class LargeDataGridModel extends AbstractDataGridModel implements
        Serializable {

    public LargeDataGridModel() {
        this(0, 0);
    }

    public LargeDataGridModel(int rowCount, int columnCount) {
        super(rowCount, columnCount);
    }

    protected AbstractDataGridModel createModel(int rowCount, int columnCount) {
        return new LargeDataGridModel(rowCount, columnCount);
    }

    /**
     * Each row's cell keys are renumbered first, then the superclass does its own adjustment. The
     * cast assumes every row in rowMap was made by createRowObject.
     */
    protected void adjustColumnIndex(int firstColumn, int lastColumn, boolean add) {
        for (Iterator<RowObject> it = this.rowMap.values().iterator(); it.hasNext();) {
            Row row = (Row) it.next();
            adjustKeys(row.cells, firstColumn, lastColumn, add);
        }
        super.adjustColumnIndex(firstColumn, lastColumn, add);
    }

    /**
     * Returns the bounding block of stored data, or null when no row exists. Rows span the first
     * to last key of rowMap, and columns span the smallest first column to the largest last column
     * over all rows. For example, row 3 holding columns 2 and 5 and row 7 holding column 1 give
     * new Cell(3, 7, 1, 5).
     */
    @Override
    public Cell getDataCell() {
        int startRow = -1;
        if (!rowMap.isEmpty()) {
            startRow = rowMap.firstKey();
        }
        int endRow = -1;
        if (!rowMap.isEmpty()) {
            endRow = rowMap.lastKey();
        }
        if (startRow == -1 || endRow == -1) {
            return null;
        }
        int startCol = -1;
        int endCol = -1;

        if (!rowMap.isEmpty()) {
            for (RowObject o : rowMap.values()) {
                Row row = (Row) o;
                if (startCol == -1) {
                    startCol = row.getFirstColumn();
                } else {
                    startCol = Math.min(startCol, row.getFirstColumn());
                }
                if (endCol == -1) {
                    endCol = row.getLastColumn();
                } else {
                    endCol = Math.max(endCol, row.getLastColumn());
                }
            }
        }
        if (startCol == -1 || endCol == -1) {
            return null;
        }

        return new Cell(startRow, endRow, startCol, endCol);
    }

    protected RowObject createRowObject(int rowIndex) {
        return new Row();
    }

    /**
     * With createIfNull the row and cell are made on demand, so the result is non-null. Without
     * it, a missing row or cell yields null and nothing is allocated.
     */
    protected CellObject getCellObject(int rowIndex, int columnIndex,
            boolean createIfNull) {
        Row row = (Row) getRowObject(rowIndex, createIfNull);
        if (row != null) {
            return row.getCellObject(columnIndex, createIfNull);
        }
        return null;
    }

    /**
     * A row is created only when a non-null cell is stored, so storing null into an absent row
     * does nothing.
     */
    protected void setCellObject(CellObject cellObject, int rowIndex,
            int columnIndex) {
        Row row = (Row) getRowObject(rowIndex, cellObject != null);
        if (row != null) {
            row.setCellObject(columnIndex, cellObject);
        }
    }

    /**
     * Keeping cells in a TreeMap lets the first and last occupied columns come from firstKey and
     * lastKey without a scan.
     */
    static class Row extends RowObject {
        private final SortedMap<Integer, CellObject> cells;

        public Row() {
            this.cells = new TreeMap<Integer, CellObject>();
        }

        /**
         * Deep copy: each cell is duplicated with copyCellObject, so edits to the copy do not
         * reach the source row.
         */
        private Row(Row o) {
            super(o);
            this.cells = new TreeMap<Integer, CellObject>();
            for (Iterator<Map.Entry<Integer, CellObject>> it = o.cells
                    .entrySet().iterator(); it.hasNext();) {
                Map.Entry<Integer, CellObject> entry = it.next();
                Integer colIndex = entry.getKey();
                CellObject cellObject = entry.getValue();
                cells.put(colIndex, cellObject.copyCellObject());
            }
        }

        @Override
        public RowObject copyRowObject() {
            return new Row(this);
        }

        public CellObject getCellObject(int columnIndex, boolean createIfNull) {
            if (createIfNull) {
                Integer index = SwingUtils.valueOfInt(columnIndex);
                CellObject cellObject = this.cells.get(index);
                if (cellObject == null) {
                    cellObject = new CellObject();
                    this.cells.put(index, cellObject);
                }
                return cellObject;
            } else {
                // In read mode, an empty row or a column outside the first..last range returns
                // null before the map lookup.
                if (cells.isEmpty()) {
                    return null;
                }
                int start = getFirstColumn();
                int end = getLastColumn();
                if (columnIndex < start || columnIndex > end) {
                    return null;
                }
                return cells.get(SwingUtils.valueOfInt(columnIndex));
            }
        }

        /**
         * -1 marks a row with no cells; getDataCell and the range check in getCellObject both
         * depend on it.
         */
        public int getFirstColumn() {
            return cells.isEmpty() ? -1 : cells.firstKey();
        }

        public int getLastColumn() {
            return cells.isEmpty() ? -1 : cells.lastKey();
        }

        public void setCellObject(int columnIndex, CellObject cellObject) {
            this.cells.put(SwingUtils.valueOfInt(columnIndex), cellObject);
        }

        @Override
        public String toString() {
            SortedMap<Integer, CellObject> map = this.cells;
            return cells.toString();
        }
    }
}
