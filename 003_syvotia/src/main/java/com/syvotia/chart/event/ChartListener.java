package com.syvotia.chart.event;

import java.util.EventListener;

/**
 * This is the listener interface for receiving events from a chart: these
 * events report nodes being added, removed, resized, moved or rotated.
 */
public interface ChartListener extends EventListener {
    /**
     * @param event the event reporting the chart event.
     */
    public void nodeAdded(ChartEvent event);

    /**
     * @param event the event reporting the chart event.
     */
    public void nodeRemoved(ChartEvent event);
    
    /**
     * @param event the event reporting the chart event.
     */
    public void nodeResized(ChartEvent event);
    
    /**
     * @param event the event reporting the chart event.
     */
    public void nodeMoved(ChartEvent event);
    
    /**
     * @param event the event reporting the chart event.
     */
    public void nodeRotated(ChartEvent event);
}
