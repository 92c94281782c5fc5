/*
 * Base for chart models. It holds the listener bookkeeping and helpers that describe a change as a
 * BasicChartModelEvent and hand it to every registered BasicChartModelListener. Category helpers
 * pass -1 for both series bounds, and series helpers pass -1 for both category bounds. The sixth
 * event argument is 1 for inserted, 0 for updated and -1 for deleted. The seventh is 1 only for
 * the name-updated helpers.
 */
package com.syvotia.swing;

import com.syvotia.swing.event.BasicChartModelEvent;
import com.syvotia.swing.event.BasicChartModelListener;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

public abstract class AbstractBasicChartModel implements BasicChartModel {

	protected EventListenerList listenerList = new EventListenerList();

	public void addBasicChartModelListener(BasicChartModelListener l) {
		listenerList.add(BasicChartModelListener.class, l);
	}

	public void removeBasicChartModelListener(BasicChartModelListener l) {
		listenerList.remove(BasicChartModelListener.class, l);
	}

	public BasicChartModelListener[] getBasicChartModelListeners() {
		return listenerList.getListeners(BasicChartModelListener.class);
	}

	protected void fireCategoryInserted(int firstCategory, int lastCategory) {
		fireChartChanged(new BasicChartModelEvent(this, firstCategory, lastCategory, -1, -1, 1, 0));
	}

	protected void fireCategoryUpdated(int firstCategory, int lastCategory) {
		fireChartChanged(new BasicChartModelEvent(this, firstCategory, lastCategory, -1, -1, 0, 0));
	}

	protected void fireCategoryDeleted(int firstCategory, int lastCategory) {
		fireChartChanged(new BasicChartModelEvent(this, firstCategory, lastCategory, -1, -1, -1, 0));
	}

	protected void fireCategoryNameUpdated(int firstCategory, int lastCategory) {
		fireChartChanged(new BasicChartModelEvent(this, firstCategory, lastCategory, -1, -1, 0, 1));
	}

	/**
	 * EventListenerList stores class and listener in alternating slots, so the loop steps by two
	 * from the end, notifying the most recently added listener first; all listeners receive the
	 * same event object.
	 */
	protected void fireChartChanged(BasicChartModelEvent e) {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == BasicChartModelListener.class) {
				((BasicChartModelListener) listeners[i + 1]).chartChanged(e);
			}
		}
	}

	protected void fireSeriesInserted(int firstSeries, int lastSeries) {
		fireChartChanged(new BasicChartModelEvent(this, -1, -1, firstSeries, lastSeries, 1, 0));
	}

	protected void fireSeriesUpdated(int firstSeries, int lastSeries) {
		fireChartChanged(new BasicChartModelEvent(this, -1, -1, firstSeries, lastSeries, 0, 0));
	}

	protected void fireSeriesDeleted(int firstSeries, int lastSeries) {
		fireChartChanged(new BasicChartModelEvent(this, -1, -1, firstSeries, lastSeries, -1, 0));
	}

	protected void fireSeriesNameUpdated(int firstSeries, int lastSeries) {
		fireChartChanged(new BasicChartModelEvent(this, -1, -1, firstSeries, lastSeries, 0, 1));
	}

	/**
	 * Example: category 3 and series 2 give an event covering categories 3..3 and series 2..2.
	 */
	protected void fireValueUpdated(int category, int series) {
		fireChartChanged(new BasicChartModelEvent(this, category, category, series, series, 0, 0));
	}

	protected void fireValueUpdated(int firstCategory, int lastCategory, int firstSeries, int lastSeries) {
		fireChartChanged(new BasicChartModelEvent(this, firstCategory, lastCategory, firstSeries, lastSeries, 0, 0));
	}

	/**
	 * Returns listeners of any type registered in listenerList, not only chart listeners.
	 */
	public EventListener[] getListeners(Class listenerType) {
		return listenerList.getListeners(listenerType);
	}

}
