/*
 * Helpers that walk chains of TableModelDecorator wrappers to reach a wrapped model, find a value
 * in a JTable, and select a block of cells.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.model.TableModelDecorator;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public class TableModelUtils {

  private TableModelUtils() {
  }

  /**
   * Follows getTableModel from decorator to decorator until the exact runtime class name matches;
   * a subclass does not match, and reaching a non-decorator without a match gives null.
   */
  public static TableModel findTableModelByClass(TableModel model, String clsName) {
    TableModel m = model;
    while (true) {
      String name = m.getClass().getName();
      if (name.equals(clsName)) {
        return m;
      } else {
        if (m instanceof TableModelDecorator) {
          m = ((TableModelDecorator) m).getTableModel();
        } else {
          return null;
        }
      }
    }
  }

  /**
   * Unlike the name variant, matches subclasses and implementers through isInstance.
   */
  public static TableModel findTableModelByClass(TableModel model, Class cls) {
    TableModel m = model;
    while (true) {
      if (cls.isInstance(m)) {
        return m;
      } else {
        if (m instanceof TableModelDecorator) {
          m = ((TableModelDecorator) m).getTableModel();
        } else {
          return null;
        }
      }
    }
  }

  /**
   * Returns every model visited, outermost first and the match last; when nothing matches the
   * result is null, not a partial list.
   */
  public static List<TableModel> findTableModelListByClass(TableModel model, Class cls) {
    List<TableModel> models = new ArrayList<TableModel>();
    TableModel m = model;
    while (true) {
      models.add(m);
      if (cls.isInstance(m)) {
        return models;
      } else {
        if (m instanceof TableModelDecorator) {
          m = ((TableModelDecorator) m).getTableModel();
        } else {
          return null;
        }
      }
    }
  }

  public static Cell search(JTable table, Object value) {
    int rowCount = table.getRowCount();
    int colCount = table.getColumnCount();
    // Row-major scan in view coordinates; the first equal value wins, so duplicates further down
    // or right are never reported.
    for (int i = 0; i < rowCount; i++) {
      for (int j = 0; j < colCount; j++) {
        Object v = table.getValueAt(i, j);
        if (SwingUtils.eq(v, value)) {
          return new Cell(i, j);
        }
      }
    }
    return null;
  }

  public static void selectCell(JTable table, Cell cell) {
    if (table instanceof JDataGrid) {
      ((JDataGrid) table).selectCell(cell);
      return;
    }
    // Replaces the current row and column selections with the cell's ranges.
    ListSelectionModel selModel = table.getSelectionModel();
    selModel.setSelectionInterval(cell.getFirstRow(), cell.getLastRow());
    ListSelectionModel colModel = table.getColumnModel().getSelectionModel();
    colModel.setSelectionInterval(cell.getFirstColumn(), cell.getLastColumn());
  }
}
