package com.syvotia.chart.event;

import com.syvotia.chart.Link;
import com.syvotia.chart.Node;

import java.util.EventObject;

/**
 * An event generated when a link connects nodes or is unlinked from them.
 */
public class LinkEvent extends EventObject {
    // The link connector between two nodes
    private Link link;
    // The link starts from startNode.
    private Node startNode;
    // The link ends at endNode.
    private Node endNode;
    
    /**
     * Construct a new LinkEvent.
     * 
     * @param source the object generating the event.
     * @param link the linker between two nodes.
     * @param startNode the link starts from startNode
     * @param endNode the link ends at endNode
     */
    public LinkEvent(Object source, Link link, Node startNode, Node endNode) {
        // EventObject rejects a null source with IllegalArgumentException; the link and nodes are
        // stored without checks.
        super(source);
        this.link = link;
        this.startNode = startNode;
        this.endNode = endNode;
    }

    /**
     * Returns the link affected by the event.
     *
     * @return the link.
     */
    public Link getLink() {
        return this.link;
    }
    
    /**
     * @param link the link affected by the event.
     */
    public void setLink(Link link) {
        // Only the link can be replaced after construction; the start and end nodes stay fixed.
        this.link = link;
    }

    /**
     * Returns the node the link starts from.
     *
     * @return the start node.
     */
    public Node getStartNode() {
        return this.startNode;
    }
    
    /**
     * Returns the node the link ends at.
     *
     * @return the end node.
     */
    public Node getEndNode() {
        return this.endNode;
    }
}
