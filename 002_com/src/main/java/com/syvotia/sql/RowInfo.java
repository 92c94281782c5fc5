/*
 * Bundles a Row with the Page that holds it and three indexes: the page index, the row index and
 * the first-row index. The two-argument constructor leaves all three indexes at zero.
 */
package com.syvotia.sql;

class RowInfo {
	private Page page;
	private Row row;
	private int pageIndex;
	private int rowIndex;
	private int firstRowIndex;
	
	public RowInfo(Page page, Row row) {
		super();
		this.row = row;
		this.page = page;
	}

	public RowInfo(Page page, int pageIndex, Row row, int rowIndex,
			int firstRowIndex) {
		super();
		this.page = page;
		this.pageIndex = pageIndex;
		this.row = row;
		this.rowIndex = rowIndex;
		this.firstRowIndex = firstRowIndex;
	}

	public Page getPage() {
		return page;
	}

	public Row getRow() {
		return row;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}
	public int getFirstRowIndex() {
		return firstRowIndex;
	}
}
