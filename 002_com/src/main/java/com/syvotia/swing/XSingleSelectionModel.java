/*
 * Single-selection model holding one index, with -1 meaning nothing is selected. Changing the
 * index notifies each registered ChangeListener with a ChangeEvent2 that also carries the previous
 * index. clearSelection and isSelected both rest on the -1 value.
 */
package com.syvotia.swing;

import com.syvotia.swing.event.ChangeEvent2;

import java.io.Serializable;
import java.util.EventListener;

import javax.swing.SingleSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A generic implementation of SingleSelectionModel.
 *
 * 修改ChangeEvent的实现
 */
class XSingleSelectionModel
        implements Serializable, SingleSelectionModel {

    protected EventListenerList listenerList = new EventListenerList();
    /**
     * Starts at -1, so a new model reports no selection.
     */
    private int selectedIndex = -1;

    public XSingleSelectionModel() {

    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setSelectedIndex(int index) {
        int oldValue = selectedIndex;
        // Setting the same index again fires nothing: 2 to 2 is ignored, while 2 to 5 fires with
        // old value 2 and new value 5.
        if (selectedIndex != index) {
            selectedIndex = index;
            // Guaranteed to return a non-null array
            Object[] listeners = listenerList.getListenerList();
            // Process the listeners last to first, notifying
            // those that are interested in this event
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                // Entries alternate listener type and listener, hence stepping by 2 and reading
                // the listener at i + 1; entries of other types are passed over.
                if (listeners[i] == ChangeListener.class) {
                    // Each listener gets an event carrying the old and new index
                    ChangeEvent2 ce = new ChangeEvent2(this, oldValue, index);
                    ((ChangeListener) listeners[i + 1]).stateChanged(ce);
                }
            }
        }
    }

    @Override
    public void clearSelection() {
        setSelectedIndex(-1);
    }

    @Override
    public boolean isSelected() {
        boolean ret = false;
        if (getSelectedIndex() != -1) {
            ret = true;
        }
        return ret;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    public ChangeListener[] getChangeListeners() {
        return listenerList.getListeners(
                ChangeListener.class);
    }

    /**
     * Reads from the same list the add and remove methods use, so listeners added as
     * ChangeListener come back when asked for ChangeListener.class.
     */
    public <T extends EventListener> T[] getListeners(Class<T> listenerType) {
        return listenerList.getListeners(listenerType);
    }
}
