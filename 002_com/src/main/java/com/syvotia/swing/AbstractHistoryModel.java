/*
 * Base for history models that moves through the history by calling setIndex, leaving index
 * storage, size and the hasNext/hasPrevious tests to subclasses. It keeps the change listeners and
 * provides fireStateChanged for subclasses to notify them.
 */
package com.syvotia.swing;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public abstract class AbstractHistoryModel implements HistoryModel {

    private EventListenerList listenerList = new EventListenerList();

    /**
     * Only one <code>ChangeEvent</code> is needed per model instance since the
     * event's only (source) property changes. The source of events generated here is always
     * "this".
     */
    private transient ChangeEvent changeEvent = null;
    
    public void next() {

        if (this.hasNext())
            this.setIndex(this.getIndex() + 1);
    }

    public void previous() {

        if (this.hasPrevious())
            this.setIndex(this.getIndex() - 1);
    }

    /**
     * Moves by delta only when the target stays within 0 to size minus one; e.g. from index 2 of
     * size 5, delta 3 targets 5 and is ignored, while delta -2 goes to 0.
     */
    public void go(final int delta) {

        int cur = this.getIndex();

        if (cur + delta < 0 || cur + delta >= this.size())
            return;

        this.setIndex(cur + delta);
    }

    public void addChangeListener(final ChangeListener l) {

        this.listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(final ChangeListener l) {

        this.listenerList.remove(ChangeListener.class, l);
    }

    public ChangeListener[] getChangeListeners() {

        return this.listenerList
                .getListeners(ChangeListener.class);
    }

    /**
     * Run each ChangeListeners stateChanged() method.
     */
    protected void fireStateChanged() {

        Object[] listeners = this.listenerList.getListenerList();

        // The listener array holds class and listener pairs. Walking it back to front calls the
        // most recently added listener first, and the one shared event is created on first use.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {

            if (listeners[i] == ChangeListener.class) {

                if(this.changeEvent == null)
                    this.changeEvent = new ChangeEvent(this);
                ((ChangeListener) listeners[i + 1]).stateChanged(this.changeEvent);
            }
        }
    }
}
