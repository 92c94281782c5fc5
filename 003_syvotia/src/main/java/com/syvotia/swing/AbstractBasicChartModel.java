/*
 * Keeps chart model listeners in an EventListenerList and gives subclasses protected helpers to
 * call after changing their data. Each helper builds one BasicChartModelEvent for an insert,
 * update or delete over a category range, a series range or single values, flagged as a name or
 * value change. It then passes the event to fireChartChanged, which delivers it to every
 * registered BasicChartModelListener.
 */
package com.syvotia.swing;

import com.syvotia.swing.event.BasicChartModelEvent;
import com.syvotia.swing.event.BasicChartModelListener;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

public abstract class AbstractBasicChartModel implements BasicChartModel {

	/**
	 * Shared with subclasses; entries are stored as class and listener pairs, so the list can also
	 * hold other listener types, which getListeners returns by type.
	 */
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
		
		// Argument order is category range, series range, change kind, name flag. The unused axis
		// gets ALL_INDEX.
		BasicChartModelEvent event = new BasicChartModelEvent
			(this,
			 firstCategory, lastCategory,
			 BasicChartModelEvent.ALL_INDEX, BasicChartModelEvent.ALL_INDEX,
			 BasicChartModelEvent.INSERT, 
			 BasicChartModelEvent.VALUE);
		
		fireChartChanged(event);
	}
	
	
	protected void fireCategoryUpdated(int firstCategory, int lastCategory) {
		
		BasicChartModelEvent event = new BasicChartModelEvent
			(this,
			 firstCategory, lastCategory,
			 BasicChartModelEvent.ALL_INDEX, BasicChartModelEvent.ALL_INDEX,
			 BasicChartModelEvent.UPDATE, 
			 BasicChartModelEvent.VALUE);

		fireChartChanged(event);
	}
	
	
	protected void fireCategoryDeleted(int firstCategory, int lastCategory) {
		
		BasicChartModelEvent event = new BasicChartModelEvent
			(this,
			 firstCategory, lastCategory,
			 BasicChartModelEvent.ALL_INDEX, BasicChartModelEvent.ALL_INDEX,
			 BasicChartModelEvent.DELETE, 
			 BasicChartModelEvent.VALUE);
		
		fireChartChanged(event);		
	}
	

	/**
	 * Differs from fireCategoryUpdated only in the NAME flag, so listeners can tell a renamed
	 * category from changed values.
	 */
	protected void fireCategoryNameUpdated(int firstCategory, int lastCategory) {
		
		BasicChartModelEvent event = new BasicChartModelEvent
			(this,
			 firstCategory, lastCategory,
			 BasicChartModelEvent.ALL_INDEX, BasicChartModelEvent.ALL_INDEX,
			 BasicChartModelEvent.UPDATE, 
			 BasicChartModelEvent.NAME);

		fireChartChanged(event);
	}
	
	
	protected void fireChartChanged(BasicChartModelEvent event) {
		Object[] listeners = listenerList.getListenerList();
		// The array alternates listener class and listener, so stepping back by two from the last
		// pair visits each listener once, the most recently added first. EventListenerList
		// replaces its array on add and remove, so a listener that adds or removes listeners
		// during dispatch does not change this pass.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == BasicChartModelListener.class) {
				((BasicChartModelListener) listeners[i + 1]).chartChanged(event);
			}
		}
	}
	

	/**
	 * Mirrors the category helpers: the series range is filled and both category bounds are
	 * ALL_INDEX.
	 */
	protected void fireSeriesInserted(int firstSeries, int lastSeries) {
		
		BasicChartModelEvent event = new BasicChartModelEvent
			(this,
			 BasicChartModelEvent.ALL_INDEX, BasicChartModelEvent.ALL_INDEX,
			 firstSeries, lastSeries,
			 BasicChartModelEvent.INSERT, 
			 BasicChartModelEvent.VALUE);
		
		fireChartChanged(event);		
	}
	
	
	protected void fireSeriesUpdated(int firstSeries, int lastSeries) {

		BasicChartModelEvent event = new BasicChartModelEvent
			(this,
			 BasicChartModelEvent.ALL_INDEX, BasicChartModelEvent.ALL_INDEX,
			 firstSeries, lastSeries,
			 BasicChartModelEvent.UPDATE, 
			 BasicChartModelEvent.VALUE);

		fireChartChanged(event);		
	}

	
	protected void fireSeriesDeleted(int firstSeries, int lastSeries) {
		
		BasicChartModelEvent event = new BasicChartModelEvent
		(this,
		 BasicChartModelEvent.ALL_INDEX, BasicChartModelEvent.ALL_INDEX,
		 firstSeries, lastSeries,
		 BasicChartModelEvent.DELETE, 
		 BasicChartModelEvent.VALUE);

		fireChartChanged(event);
	}

	
	protected void fireSeriesNameUpdated(int firstSeries, int lastSeries) {

		BasicChartModelEvent event = new BasicChartModelEvent
		(this,
		 BasicChartModelEvent.ALL_INDEX, BasicChartModelEvent.ALL_INDEX,
		 firstSeries, lastSeries,
		 BasicChartModelEvent.UPDATE, 
		 BasicChartModelEvent.NAME);

		fireChartChanged(event);
	}
	
	
	/**
	 * One cell is given as the same index for first and last on both axes; category 2, series 3
	 * becomes categories 2 to 2 and series 3 to 3.
	 */
	protected void fireValueUpdated(int category, int series) {
	
		BasicChartModelEvent event = new BasicChartModelEvent
			(this,
			 category, category,
			 series, series,
			 BasicChartModelEvent.UPDATE, 
			 BasicChartModelEvent.VALUE);
		
		fireChartChanged(event);
	}
	

	/**
	 * A value update carries both a category range and a series range.
	 */
	protected void fireValueUpdated(int firstCategory, int lastCategory, int firstSeries, int lastSeries) {
		
		BasicChartModelEvent event = new BasicChartModelEvent
			(this,
			 firstCategory, lastCategory,
			 firstSeries, lastSeries,
			 BasicChartModelEvent.UPDATE, 
			 BasicChartModelEvent.VALUE);
		
		fireChartChanged(event);		
	}
	
	
	/**
	 * Returns the registered listeners of whatever type is asked for, not only chart model
	 * listeners.
	 */
	public EventListener[] getListeners(Class listenerType) {
		return listenerList.getListeners(listenerType);
	}

}
