/*
 * Declares paging over rows: a page size and index, counts for the current page and all rows, and
 * navigation.
 */
package com.syvotia.swing.model;

public interface Pageable {

	int getPageSize();

	int getPageCount();

	int getRowCount();

	int getAllRowCount();

	void setPageIndex(int pageIndex);

	int getPageIndex();

	boolean isFirstPage();

	boolean isLastPage();

	boolean hasNextPage();

	boolean hasPreviousPage();

	void nextPage();

	void previousPage();

	void firstPage();

	void lastPage();
}
