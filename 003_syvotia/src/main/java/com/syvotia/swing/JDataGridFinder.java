/*
 * Adapts the table finder to JDataGrid. A cell's class comes from the DataGridModel when it names
 * one and otherwise from the column, and found cells are selected through the grid; both casts
 * assume the table is a JDataGrid.
 */
package com.syvotia.swing;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class JDataGridFinder extends JTableFinder
{
	@Override
	protected Class getCellClass(JTable table, int row, int column)
	{
		JDataGrid grid = (JDataGrid)table;
		TableModel model = grid.getModel();
		if (model instanceof DataGridModel)
		{
			Class cellClass = ((DataGridModel) model)
					.getCellClass(row, column);
			return cellClass == null ? table.getColumnClass(column)
					: cellClass;
		}
		return table.getColumnClass(column);
	}

	@Override
	protected void selectCell(JTable table, int row, int column)
	{
		JDataGrid grid = (JDataGrid)table;
		grid.selectCell(row, column, true);
	}
}
