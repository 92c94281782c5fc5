/*
 * Lets the table finder read per-cell types from a JDataGrid and select matches through the grid's
 * own selectCell.
 */
package com.syvotia.swing;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * JDataGridFinder adapts JTableFinder to the cells of a JDataGrid.
 */
class JDataGridFinder extends JTableFinder {

	@Override
	protected Class getCellClass(JTable grid, int row, int column) {
		JDataGrid dataGrid = (JDataGrid) grid;
		TableModel model = dataGrid.getModel();
		// A per-cell class from a DataGridModel wins; when it is null, or the model is of another
		// kind, the column class is used.
		if (model instanceof DataGridModel) {
			DataGridModel dataGridModel = (DataGridModel) model;
			Class type = dataGridModel.getCellClass(row, column);
			if (type == null) {
				return grid.getColumnClass(column);
			} else {
				return type;
			}
		} else {
			return grid.getColumnClass(column);
		}
	}

	@Override
	protected void selectCell(JTable table, int row, int column) {
		JDataGrid dataGrid = (JDataGrid) table;
		dataGrid.selectCell(row, column, true);
	}

}
