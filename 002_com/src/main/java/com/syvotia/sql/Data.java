/*
 * Holds Page objects, appended via addPage or pre-sized with null slots that getPage fills lazily.
 */
package com.syvotia.sql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Data {

	private List<Page> pages;

	private int pageCount;

	private boolean pageCountKnown;

	private int pageSize;

	public Data() {
		this.pages = new ArrayList<Page>();
	}

	public Data(int pageCount, int pageSize) {
		this.pageCount = pageCount;
		this.pageSize = pageSize;
		this.pageCountKnown = true;
		List<?> list = Collections.nCopies(pageCount, null);
		// nCopies returns an immutable list; copying it into an ArrayList lets getPage call set on
		// the slots.
		this.pages = new ArrayList<Page>((List<Page>) list);
	}

	public Page getPage(int i) {
		Page page = this.pages.get(i);
		// Data(3, 50): getPage(1) builds a Page of capacity 50, stores it, and later calls return
		// that same Page.
		if (page == null) {
			page = new Page(this.pageSize);
			this.pages.set(i, page);
		}
		return page;
	}

	public void addPage(Page page) {
		this.pages.add(page);
	}

	public int getPageCount() {
		// Actual list size, which can differ from the pageCount passed to the constructor.
		return this.pages.size();
	}

	public boolean isPageCountKnown() {
		return this.pageCountKnown;
	}

	public int getCalculatedPageCount() {
		return this.pageCount;
	}

	public int getPageSize() {
		return this.pageSize;
	}

	@Override
	public String toString() {
		return "pageCount=" + this.pageCount + ",pageCountKnown="
				+ this.pageCountKnown + ",actualPageCount=" + getPageCount()
				+ ",pageSize=" + this.pageSize + ",pages=" + this.pages;
	}
}
