/*
 * Ordered Row list plus an initialized flag that is only stored, never acted on here.
 */
package com.syvotia.sql;

import java.util.ArrayList;
import java.util.List;

class Page {
	private List<Row> rows;
	private boolean initialized;

	public Page() {
		this.rows = new ArrayList<Row>();
	}

	public Page(int pageSize) {
		// pageSize only sets the initial capacity; it does not limit how many rows addRow accepts.
		this.rows = new ArrayList<Row>(pageSize);
	}

	public Row getRow(int i) {
		return this.rows.get(i);
	}

	public void addRow(Row row) {
		this.rows.add(row);
	}

	public int getRowCount() {
		return this.rows.size();
	}

	final void removeRow(Row row) {
		// Removes the first element equal to row; indexOfRow returns -1 when absent.
		this.rows.remove(row);
	}

	public int indexOfRow(Row row) {
		return this.rows.indexOf(row);
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	final boolean isInitialized() {
		return this.initialized;
	}

	@Override
	public String toString() {
		return "initialized=" + this.initialized + ",rowCount="
				+ getRowCount() + ",rows=" + this.rows;
	}
}
