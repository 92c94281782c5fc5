package com.syvotia.swing;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * <p>
 * Checks spelling in a {@link JDataGrid}.
 * </p>
 */
class JDataGridSpeller extends JTableSpeller {
	
    /**
     * <p>
     * Returns class corresponding to a given cell.
     * </p>
     * 
     * @param table a <code>JTable</code> value.
     * @param row an <code>int</code> value.
     * @param col an <code>int</code> value.
     * @return a <code>Class</code> value.
     */
    protected Class getCellClass(JTable table, int row, int col) {
        // The table must be a JDataGrid; the cast throws ClassCastException otherwise.
        TableModel model = ((JDataGrid) table).getModel();
        if (model instanceof DataGridModel) {
            // A per-cell class from a DataGridModel takes precedence, and null falls back to the
            // column class.
            Class clazz = ((DataGridModel) model).getCellClass(row, col);
            if (clazz == null) {
                clazz = table.getColumnClass(col);
            }
            return clazz;
        }
        return table.getColumnClass(col);
    }

    /**
     * <p>
     * Selects the cell at a given position.
     * </p>
     * 
     * @param table a <code>JTable</code> value.
     * @param row an <code>int</code> value.
     * @param col an <code>int</code> value.
     */
    protected void selectCell(JTable table, int row, int col) {
        ((JDataGrid) table).selectCell(row, col, true);
    }
    
}
