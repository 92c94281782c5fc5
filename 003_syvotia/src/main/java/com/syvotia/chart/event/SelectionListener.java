package com.syvotia.chart.event;

import java.util.EventListener;

/**
 * The listener interface for receiving node selection events.
 */
public interface SelectionListener extends EventListener {
    
    /**
     * Invoked when the selection event occurs
     *
     * @param event
     *            a node selection event record
     */
    public void nodeSelected(SelectionEvent event);
    
    /**
     * Invoked when the unselection event occurs
     *
     * @param event
     *            a node selection event record
     */
    public void nodeUnselected(SelectionEvent event);
}
