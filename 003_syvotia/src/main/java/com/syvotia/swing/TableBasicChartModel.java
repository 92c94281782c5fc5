/*
 * Exposes a rectangular block of a Swing TableModel as chart data. Categories map to the block's
 * columns and series to its rows, or the reverse when transposed is set. Names are read from the
 * row just above the block and the column just left of it. Reads and writes go straight to the
 * table, turning a category index and a series index into table coordinates relative to the
 * block's top-left cell. The model listens to the table, and also to DataGridModel events when the
 * table is a DataGridModel, and turns changes into chart-changed notifications or finer value and
 * name update notifications.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.event.DataGridModelEvent;
import com.syvotia.swing.event.DataGridModelListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TableBasicChartModel extends AbstractBasicChartModel implements TableModelListener, DataGridModelListener {
    private TableModel tableModel;
    /**
     * The data block in table coordinates; every chart index is an offset from its first row and
     * first column.
     */
    private Cell cellRange;
    /**
     * Header strips built on the first qualifying cell event and reused afterwards. Each one stays
     * null when the block starts at the table's top row or left column.
     */
    private Cell headerRowCell;
    private Cell headerColumnCell;
    /**
     * When true, categories run down rows and series run across columns; when false, the reverse.
     */
    private boolean transposed;

    /**
     * Always registers for TableModel events, and registers for the finer cell events only when m
     * is a DataGridModel, so cellChanged is never called for a plain table model.
     */
    public TableBasicChartModel(TableModel m, Cell cell) {
        if (m == null) {
            throw new NullPointerException("model cannot be null");
        }
        if (cell == null) {
            throw new NullPointerException("cell cannot be null");
        }
        this.tableModel = m;
        this.cellRange = cell;
        m.addTableModelListener(this);
        if (m instanceof DataGridModel) {
            DataGridModel model = (DataGridModel)m;
            model.addDataGridModelListener(this);
        }
    }

    public int getCategoryCount() {
        if (transposed) {
            return cellRange.getHeight();
        }
        return cellRange.getWidth();
    }

    public int getSeriesCount() {
        if (transposed) {
            return cellRange.getWidth();
        }
        return cellRange.getHeight();
    }

    /**
     * Names sit outside the block, so a block starting at row 0 (or at column 0 when transposed)
     * has no category names, and null is returned. For example, untransposed with the block at row
     * 1, column 2, category 1 is read from table row 0, column 3.
     */
    public String getCategoryName(int index) {
        if (transposed) {
            if (cellRange.getFirstColumn() > 0) {
                Object o = tableModel.getValueAt(cellRange.getFirstRow() + index, cellRange.getFirstColumn() - 1);
                return o == null ? null : o.toString();
            }
            return null;
        }
        if (cellRange.getFirstRow() > 0) {
            Object o = tableModel.getValueAt(cellRange.getFirstRow() - 1, cellRange.getFirstColumn() + index);
            return o == null ? null : o.toString();
        }
        return null;
    }

    /**
     * Writes to the same header cell that getCategoryName reads, and does nothing when no such row
     * or column exists.
     */
    public void setCategoryName(String name, int index) {
        if (transposed) {
            if (cellRange.getFirstColumn() > 0) {
                tableModel.setValueAt(name, cellRange.getFirstRow() + index, cellRange.getFirstColumn() - 1);
            }
        }
        else {
            if (cellRange.getFirstRow() > 0) {
                tableModel.setValueAt(name, cellRange.getFirstRow() - 1, cellRange.getFirstColumn() + index);
            }
        }
    }

    /**
     * Mirror of getCategoryName: series names come from the column left of the block, or from the
     * row above it when transposed. Untransposed, with the block at row 1, column 2, series 1 is
     * read from row 2, column 1.
     */
    public String getSeriesName(int seriesIndex) {
        if (transposed) {
            if (cellRange.getFirstRow() > 0) {
                Object o = tableModel.getValueAt(cellRange.getFirstRow() - 1, cellRange.getFirstColumn() + seriesIndex);
                return o == null ? null : o.toString();
            }
            return null;
        }
        if (cellRange.getFirstColumn() > 0) {
            Object o = tableModel.getValueAt(cellRange.getFirstRow() + seriesIndex, cellRange.getFirstColumn() - 1);
            return o == null ? null : o.toString();
        }
        return null;
    }

    public void setSeriesName(String name, int seriesIndex) {
        if (transposed) {
            if (cellRange.getFirstRow() > 0) {
                tableModel.setValueAt(name, cellRange.getFirstRow() - 1, cellRange.getFirstColumn() + seriesIndex);
            }
        }
        else {
            if (cellRange.getFirstColumn() > 0) {
                tableModel.setValueAt(name, cellRange.getFirstRow() + seriesIndex, cellRange.getFirstColumn() - 1);
            }
        }
    }

    /**
     * Any cell whose value is not a Number, such as text or an empty cell, yields null.
     */
    public Number getValue(int categoryIndex, int seriesIndex) {
        if (transposed) {
            Object value = tableModel.getValueAt(cellRange.getFirstRow() + categoryIndex, cellRange.getFirstColumn() + seriesIndex);
            if (value instanceof Number) {
                return (Number)value;
            }
            return null;
        }
        Object value = tableModel.getValueAt(cellRange.getFirstRow() + seriesIndex, cellRange.getFirstColumn() + categoryIndex);
        if (value instanceof Number) {
            return (Number)value;
        }
        return null;
    }

    /**
     * Stores the value, including null, at the same cell that getValue reads, with no type check.
     */
    public void setValue(Number value, int categoryIndex, int seriesIndex) {
        if (transposed) {
            tableModel.setValueAt(value, cellRange.getFirstRow() + categoryIndex, cellRange.getFirstColumn() + seriesIndex);
        }
        else {
            tableModel.setValueAt(value, cellRange.getFirstRow() + seriesIndex, cellRange.getFirstColumn() + categoryIndex);
        }
    }

    /**
     * Looks only at row spans, never at columns. A null event, or a first row of -1
     * (TableModelEvent.HEADER_ROW, a structure change), triggers a full chart change.
     */
    public void tableChanged(TableModelEvent e) {
        if (e == null || e.getFirstRow() == -1) {
            fireChartChanged(null);
        }
        else {
            int firstRow = e.getFirstRow();
            int lastRow = e.getLastRow();
            // An insert or delete at or above the range's last row can shift the data or
            // headers.
            if (e.getType() == TableModelEvent.INSERT) {
                if (firstRow <= cellRange.getLastRow()) {
                    fireChartChanged(null);
                }
            }
            else if (e.getType() == TableModelEvent.DELETE) {
                if (firstRow <= cellRange.getLastRow()) {
                    fireChartChanged(null);
                }
            }
            else if (e.getType() == TableModelEvent.UPDATE) {
                // An update that starts above the data counts only if it reaches the header row.
                // Otherwise it counts if it starts no lower than the range's last row.
                if (firstRow <= cellRange.getFirstRow() - 1) {
                    // Example with the block on rows 3 to 8, so the header row is 2: an update of
                    // rows 0 to 1 ends above row 2 and is ignored, an update of rows 0 to 5
                    // reaches it and fires, rows 4 to 10 fire through the else branch, and rows 9
                    // onward are ignored.
                    if (lastRow >= cellRange.getFirstRow() - 1) {
                        fireChartChanged(null);
                    }
                }
                else {
                    if (firstRow <= cellRange.getLastRow()) {
                        fireChartChanged(null);
                    }
                }
            }
        }
    }

    /**
     * Translates a DataGridModel cell event into chart notifications, handling only event types 4
     * and 5. The changed rectangle is intersected with the data block and with the two header
     * strips, and each non-null intersection is reported as offsets from the block's first row and
     * first column.
     */
    public void cellChanged(DataGridModelEvent e) {
        int type = e.getType();
        int t = -1;
        int b = -1;
        int l = -1;
        int r = -1;
        t = e.getFirstRow();
        b = e.getLastRow();
        l = e.getFirstColumn();
        r = e.getLastColumn();
        if (type == 4 || type == 5) {
            Cell rowCell = cellRange.intersection(t, b, l, r);
            // header cells hold the names in the row above and the column left of the data range
            if (cellRange.getFirstRow() > 0 && headerRowCell == null) {
                // The row strip covers row firstRow-1 across the block's columns. Both strips are
                // built only once, which holds because cellRange is assigned only in the
                // constructor.
                headerRowCell = new Cell(cellRange.getFirstRow() - 1, cellRange.getFirstRow() - 1,
                                         cellRange.getFirstColumn(), cellRange.getLastColumn());
            }
            if (cellRange.getFirstColumn() > 0 && headerColumnCell == null) {
                headerColumnCell = new Cell(cellRange.getFirstRow(), cellRange.getLastRow(),
                                            cellRange.getFirstColumn() - 1, cellRange.getFirstColumn() - 1);
            }
            Cell rowNameCell = null;
            if (headerRowCell != null) {
                rowNameCell = headerRowCell.intersection(t, b, l, r);
            }
            Cell columnNameCell = null;
            if (headerColumnCell != null) {
                columnNameCell = headerColumnCell.intersection(t, b, l, r);
            }
            // Untransposed, column offsets are passed first and row offsets second, matching
            // getValue, where category indices count columns. Example: with the block on rows 2 to
            // 6 and columns 3 to 7, a change to row 4, column 5 gives column offsets 2 to 2 and
            // row offsets 2 to 2.
            if (rowCell != null) {
                if (transposed) {
                    fireValueUpdated(rowCell.getFirstRow() - cellRange.getFirstRow(),
                                     rowCell.getLastRow() - cellRange.getFirstRow(),
                                     rowCell.getFirstColumn() - cellRange.getFirstColumn(),
                                     rowCell.getLastColumn() - cellRange.getFirstColumn());
                }
                else {
                    fireValueUpdated(rowCell.getFirstColumn() - cellRange.getFirstColumn(),
                                     rowCell.getLastColumn() - cellRange.getFirstColumn(),
                                     rowCell.getFirstRow() - cellRange.getFirstRow(),
                                     rowCell.getLastRow() - cellRange.getFirstRow());
                }
            }
            // The row above holds category names when untransposed and series names when
            // transposed, matching getCategoryName and getSeriesName; the offsets are columns
            // relative to the block.
            if (rowNameCell != null) {
                if (transposed) {
                    fireSeriesNameUpdated(rowNameCell.getFirstColumn() - cellRange.getFirstColumn(),
                                          rowNameCell.getLastColumn() - cellRange.getFirstColumn());
                }
                else {
                    fireCategoryNameUpdated(rowNameCell.getFirstColumn() - cellRange.getFirstColumn(),
                                            rowNameCell.getLastColumn() - cellRange.getFirstColumn());
                }
            }
            // The column to the left holds series names when untransposed and category names when
            // transposed; these offsets count rows from the block's first row.
            if (columnNameCell != null) {
                if (transposed) {
                    fireCategoryNameUpdated(columnNameCell.getFirstRow() - cellRange.getFirstRow(),
                                            columnNameCell.getLastRow() - cellRange.getFirstRow());
                }
                else {
                    fireSeriesNameUpdated(columnNameCell.getFirstRow() - cellRange.getFirstRow(),
                                          columnNameCell.getLastRow() - cellRange.getFirstRow());
                }
            }
        }
    }
}
