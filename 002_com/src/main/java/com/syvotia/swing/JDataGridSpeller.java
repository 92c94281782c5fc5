/*
 * Gives the spell checker a grid-specific way to look up and select cells: it prefers a
 * DataGridModel's per-cell class, falls back to the column class when that is null or the model is
 * another kind, and selects through the grid's selectCell.
 */
package com.syvotia.swing;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * JSpeller 的内部实现类。
 */
class JDataGridSpeller extends JTableSpeller {

    @Override
    protected Class getCellClass(JTable table, int row, int column) {
        JDataGrid grid = (JDataGrid) table;
        TableModel model = grid.getModel();
        if (model instanceof DataGridModel) {
            Class clazz = ((DataGridModel) model).getCellClass(row, column);
            if (clazz == null) {
                return table.getColumnClass(column);
            } else {
                return clazz;
            }
        } else {
            return table.getColumnClass(column);
        }
    }

    @Override
    protected void selectCell(JTable table, int row, int column) {
        ((JDataGrid) table).selectCell(row, column, true);
    }

}
