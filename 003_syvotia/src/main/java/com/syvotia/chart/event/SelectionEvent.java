package com.syvotia.chart.event;

import com.syvotia.chart.Node;

import java.util.EventObject;

/**
 * A semantic event which indicates that a node has been selected or
 * unselected.
 */
public class SelectionEvent extends EventObject {
    /** Selected node */
    private Node node;

    /**
     * Constructs a SelectionEvent object.
     *
     * @param source
     *            the Object that originated the event
     * @param node
     *            the selected node
     */
    public SelectionEvent(Object source, Node node) {
        // A null source makes EventObject throw IllegalArgumentException. This one event type
        // reports both selection and unselection.
        super(source);
        this.node = node;
    }

    /**
     * Returns the node affected by the event.
     *
     * @return the node that the event is affecting
     */
    public Node getNode() {
        return this.node;
    }

}
