package com.syvotia.swing;

import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataListener;

/**
 * Base of the property grid models: keeps the list data listeners of a PropertyGridModel.
 */
public abstract class AbstractPropertyGridModel implements PropertyGridModel {

    protected EventListenerList listenerList = new EventListenerList();

    public void addListDataListener(ListDataListener l) {
        listenerList.add(ListDataListener.class, l);
    }

    public void removeListDataListener(ListDataListener l) {
        listenerList.remove(ListDataListener.class, l);
    }
}
