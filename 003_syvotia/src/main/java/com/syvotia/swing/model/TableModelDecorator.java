package com.syvotia.swing.model;

import javax.swing.table.TableModel;

/**
 * A table model that wraps another one and maps row and column indexes
 * between itself (the decorator) and the wrapped model. -1 means the index
 * has no counterpart.
 */
public interface TableModelDecorator extends TableModel {

	/** @return the wrapped model */
	public TableModel getTableModel();

	public int convertRowIndexToTableModel(int rowIndex);

	public int convertRowIndexToDecorator(int rowIndex);

	public int convertColumnIndexToTableModel(int columnIndex);

	public int convertColumnIndexToDecorator(int columnIndex);
}
