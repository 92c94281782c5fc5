/*
 * Exposes a rectangular block of a table model as chart data: block columns are categories, block
 * rows are series, and each value is read from or written to the table. The row just above the
 * block holds category names and the column just left of it holds series names, when those exist.
 * The constructor subscribes to the table, and also to DataGridModel events when the model is one,
 * and both callbacks turn table changes into chart-change notifications.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.event.DataGridModelEvent;
import com.syvotia.swing.event.DataGridModelListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TableBasicChartModel extends AbstractBasicChartModel implements DataGridModelListener, TableModelListener {

  private TableModel tableModel;
  private Cell cell;
  /**
   * Name row and name column beside the block, built on the first handled grid event and reused
   * afterwards, since cell is never reassigned after construction.
   */
  private Cell categoryNameCell;
  private Cell seriesNameCell;

  public TableBasicChartModel(TableModel tableModel, Cell cell) {
    if (tableModel == null) {
      throw new NullPointerException("model cannot be null");
    }
    if (cell == null) {
      throw new NullPointerException("cell cannot be null");
    }
    this.tableModel = tableModel;
    this.cell = cell;
    // Registered here so every change to the table reaches tableChanged.
    tableModel.addTableModelListener(this);
    if (tableModel instanceof DataGridModel) {
      DataGridModel dataGridModel = (DataGridModel) tableModel;
      dataGridModel.addDataGridModelListener(this);
    }
  }

  public Cell getCell() {
    return cell;
  }

  @Override
  public int getCategoryCount() {
    return cell.getWidth();
  }

  @Override
  public int getSeriesCount() {
    return cell.getHeight();
  }

  @Override
  public String getCategoryName(int category) {
    // A block starting at row 0 has no name row, so category names read as null and writes to them
    // are dropped; a block starting at column 0 likewise has no series names.
    if (cell.getFirstRow() > 0) {
      Object value = tableModel.getValueAt(cell.getFirstRow() - 1, cell.getFirstColumn() + category);
      if (value == null) {
        return null;
      } else {
        return value.toString();
      }
    } else {
      return null;
    }
  }

  @Override
  public void setCategoryName(String name, int category) {
    if (cell.getFirstRow() > 0) {
      tableModel.setValueAt(name, cell.getFirstRow() - 1, cell.getFirstColumn() + category);
    }
  }

  @Override
  public String getSeriesName(int series) {
    if (cell.getFirstColumn() > 0) {
      Object value = tableModel.getValueAt(cell.getFirstRow() + series, cell.getFirstColumn() - 1);
      if (value == null) {
        return null;
      } else {
        return value.toString();
      }
    } else {
      return null;
    }
  }

  @Override
  public void setSeriesName(String name, int series) {
    if (cell.getFirstColumn() > 0) {
      tableModel.setValueAt(name, cell.getFirstRow() + series, cell.getFirstColumn() - 1);
    }
  }

  @Override
  public Number getValue(int category, int series) {
    // Non-numeric cells, including strings holding digits, read as null.
    Object value = tableModel.getValueAt(cell.getFirstRow() + series, cell.getFirstColumn() + category);
    if (value instanceof Number) {
      return (Number) value;
    } else {
      return null;
    }
  }

  @Override
  public void setValue(Number value, int category, int series) {
    tableModel.setValueAt(value, cell.getFirstRow() + series, cell.getFirstColumn() + category);
  }

  @Override
  public void tableChanged(TableModelEvent e) {
    if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
      // Fires a general data change if the event is null or if the first
      // row is the HEADER_ROW, which indicates that the meta data of
      // the table has changed.
      fireChartChanged(null);
      return;
    }
    int eventStartRow = e.getFirstRow();
    int eventEndRow = e.getLastRow();
    // Inserts and deletes starting at or above the block's last row can shift or remove block
    // rows, so the whole chart is refreshed; ones entirely below it are ignored.
    if (e.getType() == TableModelEvent.INSERT) {
      if (eventStartRow <= cell.getLastRow()) {
        // so there could be a potential effect...
        fireChartChanged(null);
        return;
      }
    } else if (e.getType() == TableModelEvent.DELETE) {
      if (eventStartRow <= cell.getLastRow()) {
        // so there could be a potential effect...
        fireChartChanged(null);
        return;
      }
    } else if (e.getType() == TableModelEvent.UPDATE) {
      // Updates starting at or above the name row refresh only if they reach it. Otherwise they
      // refresh when they start at or before the cell's last row. For cell rows 2-5, an update of
      // rows 0-0 is ignored and one of rows 0-1 refreshes.
      if (eventStartRow <= cell.getFirstRow() - 1) {
        if (eventEndRow >= cell.getFirstRow() - 1) {
          // the update covers the category name row
          fireChartChanged(null);
          return;
        }
      } else {
        if (eventStartRow <= cell.getLastRow()) {
          // so there could be a potential effect...
          fireChartChanged(null);
          return;
        }
      }
    }
  }

  @Override
  public void cellChanged(DataGridModelEvent e) {
    int type = e.getType();
    int startRow = e.getFirstRow();
    int endRow = e.getLastRow();
    int startColumn = e.getFirstColumn();
    int endColumn = e.getLastColumn();

    // Only event types 4 and 5 are handled; every other type is ignored here.
    if (type == 4
            || type == 5) {

      // The changed range is clipped against the block and against its name row and column; each
      // non-null overlap raises one notification.
      Cell affectedChart = cell.intersection(startRow, endRow, startColumn, endColumn);
      if (cell.getFirstRow() > 0 && categoryNameCell == null) {
        categoryNameCell = new Cell(cell.getFirstRow() - 1, cell.getFirstRow() - 1, cell.getFirstColumn(), cell.getLastColumn());
      }
      if (cell.getFirstColumn() > 0 && seriesNameCell == null) {
        seriesNameCell = new Cell(cell.getFirstRow(), cell.getLastRow(), cell.getFirstColumn() - 1, cell.getFirstColumn() - 1);
      }
      Cell affectedCategory = null;
      if (categoryNameCell != null) {
        affectedCategory = categoryNameCell.intersection(startRow, endRow, startColumn, endColumn);
      }
      Cell affectedSeries = null;
      if (seriesNameCell != null) {
        affectedSeries = seriesNameCell.intersection(startRow, endRow, startColumn, endColumn);
      }

      // translate the affected cells into chart-relative indices
      if (affectedChart != null) {
        // Example: block rows 2-5 and columns 3-6; an overlap of rows 4-5 and columns 3-4 becomes
        // categories 0-1 and series 2-3.
        fireValueUpdated(affectedChart.getFirstColumn() - cell.getFirstColumn(),
                affectedChart.getLastColumn() - cell.getFirstColumn(),
                affectedChart.getFirstRow() - cell.getFirstRow(),
                affectedChart.getLastRow() - cell.getFirstRow());
      }
      if (affectedCategory != null) {
        // Name-row overlaps map to category indices through their columns only.
        fireCategoryNameUpdated(affectedCategory.getFirstColumn() - cell.getFirstColumn(),
                affectedCategory.getLastColumn() - cell.getFirstColumn());
      }
      if (affectedSeries != null) {
        // Name-column overlaps map to series indices through their rows only.
        fireSeriesNameUpdated(affectedSeries.getFirstRow() - cell.getFirstRow(),
                affectedSeries.getLastRow() - cell.getFirstRow());
      }
    }
  }
}
