/*
 * Base for models that record merged cell regions as a list of Cell spans. Queries scan the list
 * for a span containing a cell or intersecting a rectangle. merge adds a span only when it covers
 * more than one cell and intersects no stored span, and split removes a stored span. Subclasses
 * supply the checkCell validation, which every query and edit except getSpannedCells runs first.
 * They may also override mergeUndo and splitUndo, which run after listeners hear of a merge or
 * split.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.event.CellSpanEvent;
import com.syvotia.swing.event.CellSpanListener;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

import javax.swing.event.EventListenerList;

public abstract class AbstractCellSpanModel implements CellSpanModel {
	
	/**
	 * Transient, so registered listeners are left out if the model is serialized.
	 */
	protected transient EventListenerList listenerList;
	
	/**
	 * Holds Cell objects; merge only adds spans that intersect none already stored.
	 */
	protected List spans;
	
	/**
	 * Shared zero-length array, used both as the empty result and as the type argument for
	 * toArray.
	 */
	static final Cell[] EMPTY_CELLS = new Cell[0];
	
	public AbstractCellSpanModel() {
		listenerList=new EventListenerList();
		spans=new ArrayList();
	}
	
	protected abstract void checkCell(int row, int column) throws RuntimeException;
	
	protected abstract void checkCell(int firstRow, int lastRow, int firstColumn, int lastColumn) throws RuntimeException;
	
	protected abstract void checkCell(Cell cell) throws RuntimeException;
	
	protected void mergeUndo(Cell cell) {
		// do nothing
	}
	
	protected void splitUndo(Cell cell) {
		// do nothing
	}
	
	public boolean hasCellSpans(int row, int column) {
		checkCell(row, column);
		for(int i=0, n=spans.size(); i<n; i++) {
			Cell cell=(Cell)spans.get(i);
			if(cell.contains(row, column)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first span in list order that contains the cell, or null when none does.
	 */
	public Cell getCellSpans(int row, int column) {
		checkCell(row, column);
		for(int i=0, n=spans.size(); i<n; i++) {
			Cell cell=(Cell)spans.get(i);
			if(cell.contains(row, column)) {
				return cell;
			}
		}
		return null;
	}
	
	public boolean hasCellSpans(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		checkCell(firstRow, lastRow, firstColumn, lastColumn);
		for(int i=0, n=spans.size(); i<n; i++) {
			Cell cell=(Cell)spans.get(i);
			if(cell.intersects(firstRow, lastRow, firstColumn, lastColumn)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Unlike the other queries, an invalid range here yields an empty array instead of letting the
	 * checkCell exception through.
	 */
	public Cell[] getCellSpans(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		try {
			checkCell(firstRow, lastRow, firstColumn, lastColumn);
		} catch (Exception e) {
			return EMPTY_CELLS;
		}
		List list=null;
		for(int i=0, n=spans.size(); i<n; i++) {
			// The list is created only when spans is non-empty, so an empty model returns
			// EMPTY_CELLS without allocating.
			if(list==null) {
				list=new ArrayList();
			}
			Cell cell=(Cell)spans.get(i);
			if(cell.intersects(firstRow, lastRow, firstColumn, lastColumn)) {
				list.add(cell);
			}
		}
		if(list==null) {
			return EMPTY_CELLS;
		}else{
			return (Cell[])list.toArray(EMPTY_CELLS);
		}
	}
	
	public boolean isSpannedCell(Cell cell) {
		checkCell(cell);
		return spans.contains(cell);
	}
	
	public Cell[] getSpannedCells() {
		return (Cell[])spans.toArray(EMPTY_CELLS);
	}
	
	public boolean merge(Cell cell) {
		checkCell(cell);
		if(cell.isSingleCell()) {
			return false;
		}
		// A region that intersects any stored span is refused with false, which keeps the stored
		// spans from overlapping.
		if(hasCellSpans(cell.getFirstRow(), cell.getLastRow(), cell.getFirstColumn(), cell.getLastColumn())) {
			return false;
		}
		if(spans.contains(cell)) {
			return true;
		}
		spans.add(cell);
		// Listeners hear of the merge before mergeUndo runs, and only when the span was actually
		// added.
		fireCellMerged(cell);
		mergeUndo(cell);
		return true;
	}
	
	public boolean split(Cell cell) {
		checkCell(cell);
		// merge never stores a single cell, so splitting one returns false without searching.
		if(cell.isSingleCell()) {
			return false;
		}
		// List.remove matches by equals, and listeners and splitUndo run only when a span was
		// removed.
		boolean result=spans.remove(cell);
		if(result) {
			fireCellSplitted(cell);
			splitUndo(cell);
		}
		return result;
	}

	public void addCellSpanListener(CellSpanListener listener) {
		listenerList.add(CellSpanListener.class, listener);
	}

	public void removeCellSpanListener(CellSpanListener listener) {
		listenerList.remove(CellSpanListener.class, listener);
	}

	public CellSpanListener[] getCellSpanListeners() {
		return listenerList.getListeners(CellSpanListener.class);
	}
	
	protected void fireCellMerged(Cell cell) {
		CellSpanEvent e=new CellSpanEvent(this, cell);
		Object[] list=listenerList.getListenerList();
		// Walks class and listener pairs from the end, so listeners hear in reverse order of
		// registration; fireCellSplitted does the same.
		for(int i=list.length-2;i>=0;i-=2) {
			if(list[i]==CellSpanListener.class) {
				((CellSpanListener)list[i+1]).cellMerged(e);
			}
		}
	}
	
	protected void fireCellSplitted(Cell cell) {
		CellSpanEvent e=new CellSpanEvent(this, cell);
		Object[] list=listenerList.getListenerList();
		for(int i=list.length-2;i>=0;i-=2) {
			if(list[i]==CellSpanListener.class) {
				((CellSpanListener)list[i+1]).cellSplitted(e);
			}
		}
	}
	
	public EventListener[] getListeners(Class cl) {
		return listenerList.getListeners(cl);
	}
}
