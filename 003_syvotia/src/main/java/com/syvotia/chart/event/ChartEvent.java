package com.syvotia.chart.event;

import com.syvotia.chart.Node;

import java.util.EventObject;

/**
 * An event generated when a node of a chart changes, for example when it is
 * added to or removed from the chart.
 */
public class ChartEvent extends EventObject {
    // The node affected by the event
    private Node node;

    /**
     * Construct a new ChartEvent.
     * 
     * @param source the object generating the event.
     * @param node the node affected by the event.
     */
    public ChartEvent(Object source, Node node) {
        // EventObject rejects a null source with IllegalArgumentException; the node is stored
        // without any check.
        super(source);
        this.node = node;
    }

    /**
     * Returns the node affected by the event.
     *
     * @return the node.
     */
    public Node getNode() {
        return this.node;
    }
}
