/*
 * Base for cell selection models, with two listener channels. CellSelectionListeners sit in an
 * EventListenerList and are notified by fireValueChanged with an event the subclass builds.
 * PropertyChangeListeners go into a SwingPropertyChangeSupport that is created on the first
 * registration.
 */
package com.syvotia.swing;

import com.syvotia.swing.event.CellSelectionEvent;
import com.syvotia.swing.event.CellSelectionListener;

import java.beans.PropertyChangeListener;
import java.util.EventListener;

import javax.swing.event.EventListenerList;
import javax.swing.event.SwingPropertyChangeSupport;

public abstract class AbstractCellSelectionModel implements CellSelectionModel {

	protected EventListenerList listenerList = new EventListenerList();

	protected SwingPropertyChangeSupport changeSupport;
	
	public AbstractCellSelectionModel() {
		
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		// Created lazily, so until a property listener is added, firePropertyChange returns
		// without doing anything.
		if (changeSupport == null) {
			changeSupport = new SwingPropertyChangeSupport(this);
		}
		changeSupport.addPropertyChangeListener(listener);
	}

	public synchronized void removePropertyChangeListener( PropertyChangeListener listener) {
		if (changeSupport == null) {
			return;
		}
		changeSupport.removePropertyChangeListener(listener);
	}
	
	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		// Equal non-null values are dropped here; if either value is null, the change is still
		// passed to the support object, which applies its own rules.
		if (changeSupport == null || (oldValue != null && newValue != null && oldValue.equals(newValue))) {
			return;
		}
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}
	
	public void addCellSelectionListener(CellSelectionListener listener) {
		listenerList.add(CellSelectionListener.class, listener);
	}

	public void removeCellSelectionListener(CellSelectionListener listener) {
		listenerList.remove(CellSelectionListener.class, listener);
	}

	public CellSelectionListener[] getCellSelectionListeners() {
		return listenerList.getListeners(CellSelectionListener.class);
	}

	protected void fireValueChanged(CellSelectionEvent e) {
		Object[] list = listenerList.getListenerList();
		// Walks class and listener pairs from the end, so the last listener added is told first.
		for (int i = list.length - 2; i >= 0; i -= 2) {
			if (list[i] == CellSelectionListener.class) {
				((CellSelectionListener) list[i + 1]).valueChanged(e);
			}
		}
	}
	
	public EventListener[] getListeners(Class cl) {
		return listenerList.getListeners(cl);
	}
}
