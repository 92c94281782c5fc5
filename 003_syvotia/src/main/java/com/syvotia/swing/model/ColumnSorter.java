package com.syvotia.swing.model;

/**
 * A table model that can sort its rows by one column.
 */
public interface ColumnSorter {

	/**
	 * @param column    the model column to sort by
	 * @param ascending true for ascending order
	 */
	public void sortColumn(int column, boolean ascending);
}
