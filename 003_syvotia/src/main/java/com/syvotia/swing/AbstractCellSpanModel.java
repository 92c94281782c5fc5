/*
 * Holds cell span listeners in an EventListenerList and gives subclasses two helpers, one for
 * merged cells and one for split cells. Each wraps a Cell in a CellSpanEvent and hands it to every
 * registered CellSpanListener.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.event.CellSpanEvent;
import com.syvotia.swing.event.CellSpanListener;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

public abstract class AbstractCellSpanModel implements CellSpanModel {

	protected EventListenerList listenerList = new EventListenerList();
	
	
	public void addCellSpanListener(CellSpanListener l) {
		listenerList.add(CellSpanListener.class, l);
	}
	
	
	public void removeCellSpanListener(CellSpanListener l) {
		listenerList.remove(CellSpanListener.class, l);
	}
	
	
	public CellSpanListener[] getCellSpanListeners() {
		return listenerList.getListeners(CellSpanListener.class);
	}
	
	
	protected void fireCellMerged(Cell cell) {
				
		CellSpanEvent event = new CellSpanEvent(this, cell);
		
		Object[] listeners = listenerList.getListenerList();
		// Walks the class and listener pairs from the end, so the most recently added listener
		// hears first; entries of other types are skipped.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellSpanListener.class) {
				((CellSpanListener) listeners[i + 1]).cellMerged(event);
			}
		}
	}
	
	
	protected void fireCellSplitted(Cell cell) {
		
		CellSpanEvent event = new CellSpanEvent(this, cell);
		
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CellSpanListener.class) {
				((CellSpanListener) listeners[i + 1]).cellSplitted(event);
			}
		}
	}
	
	
	public EventListener[] getListeners(Class listenerType) {
		return listenerList.getListeners(listenerType);
	}
}
