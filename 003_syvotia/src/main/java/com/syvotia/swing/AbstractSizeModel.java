/*
 * Keeps one Swing EventListenerList that holds both size-model listeners and undoable-edit
 * listeners, and gives subclasses fire methods that notify them. The add, remove and get methods
 * key each entry by listener class, so the two kinds share storage but are dispatched separately.
 * Each fire method walks the stored pairs from the end and creates its event only once a matching
 * listener turns up. It then hands that same event object to every matching listener.
 */
package com.syvotia.swing;

import com.syvotia.swing.event.SizeModelEvent;
import com.syvotia.swing.event.SizeModelListener;

import java.util.EventListener;

import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

public abstract class AbstractSizeModel implements SizeModel {

	/**
	 * Shared by every add, remove, get and fire method here; getListenerList exposes it as a flat
	 * array of alternating listener class and listener entries.
	 */
	protected EventListenerList listenerList = new EventListenerList();
	
	@Override
	public void addSizeModelListener(SizeModelListener listener) {
		listenerList.add(SizeModelListener.class, listener);
	}

	@Override
	public void removeSizeModelListener(SizeModelListener listener) {
		listenerList.remove(SizeModelListener.class, listener);
	}

	@Override
	public SizeModelListener[] getSizeModelListeners() {
		return listenerList.getListeners(SizeModelListener.class);
	}
	
	@Override
	public void addUndoableEditListener(UndoableEditListener listener) {
		listenerList.add(UndoableEditListener.class, listener);
	}

	@Override
	public void removeUndoableEditListener(UndoableEditListener listener) {
		listenerList.remove(UndoableEditListener.class, listener);
	}

	@Override
	public UndoableEditListener[] getUndoableEditListeners() {
		return listenerList.getListeners(UndoableEditListener.class);
	}

	/**
	 * When no undoable-edit listener is registered, no event is created at all; otherwise one
	 * event is built and reused for every listener.
	 */
	protected void fireUndoableEditHappened(UndoableEdit edit) {
        UndoableEditEvent event = null;
        Object[] listeners = listenerList.getListenerList();
        // Starting at length - 2 lands on the class slot of the last pair, and i + 1 is its
        // listener; with three pairs the array has six slots and i visits 4, 2 and 0, so the most
        // recently added listener is called first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == UndoableEditListener.class) {
                if (event == null) {
                    event = new UndoableEditEvent(this, edit);
                }
                ((UndoableEditListener)listeners[i + 1]).undoableEditHappened(event);
                
            }
        }
    }
	
	/**
	 * Returns only listeners registered under exactly the given class, so a supertype such as
	 * EventListener itself matches nothing added above.
	 */
	@Override
	public EventListener[] getListeners(Class listenerType) {
		return listenerList.getListeners(listenerType);
	}
	
	/**
	 * The event carries the span, the start index and the added sizes; it follows the same
	 * reverse, build-once pattern as the other fire methods.
	 */
	protected void fireSizeAdded(int span, int index, int[] sizes) {
        SizeModelEvent event = null;
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SizeModelListener.class) {
                if (event == null) {
                    event = new SizeModelEvent(this, span, index, sizes);
                }
                ((SizeModelListener)listeners[i + 1]).sizeAdded(event);
                
            }
        }
    }

	/**
	 * Unlike the add and remove events, this one carries both the old and the new sizes.
	 */
	protected void fireSizeUpdated(int span, int index, int[] oldSizes, int[] newSizes) {
        SizeModelEvent event = null;
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SizeModelListener.class) {
                if (event == null) {
                    event = new SizeModelEvent(this, span, index, oldSizes, newSizes);
                }
                ((SizeModelListener)listeners[i + 1]).sizeUpdated(event);
                
            }
        }
    }
	
	/**
	 * Only the removed sizes are passed, since there are no new values to report.
	 */
	protected void fireSizeRemoved(int span, int index, int[] oldSizes) {
        SizeModelEvent event = null;
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SizeModelListener.class) {
                if (event == null) {
                    event = new SizeModelEvent(this, span, index, oldSizes);
                }
                ((SizeModelListener)listeners[i + 1]).sizeRemoved(event);
                
            }
        }
    }
	
	/**
	 * Builds the same old/new event shape as fireSizeUpdated but calls visibleChanged on each
	 * listener instead.
	 */
	protected void fireVisibleChanged(int span, int index, int[] oldSizes, int[] newSizes) {
        SizeModelEvent event = null;
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SizeModelListener.class) {
                if (event == null) {
                    event = new SizeModelEvent(this, span, index, oldSizes, newSizes);
                }
                ((SizeModelListener)listeners[i + 1]).visibleChanged(event);
                
            }
        }
    }

}
