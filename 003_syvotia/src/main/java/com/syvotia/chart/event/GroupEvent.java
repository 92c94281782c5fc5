package com.syvotia.chart.event;

import com.syvotia.chart.GroupNode;

import java.util.EventObject;
import java.util.List;

/**
 * An event generated when nodes are grouped into or ungrouped from a group
 * node.
 */
public class GroupEvent extends EventObject {
    // The group node affected by the event.
    private GroupNode groupNode;
    // The nodes added to or removed from the group node.
    private List nodeList;
    
    /**
     * Construct a new GroupEvent.
     * 
     * @param source the object generating the event.
     * @param node the group node affected by the event.
     * @param nodeList the nodes added to or removed from the group node.
     */
    public GroupEvent(Object source, GroupNode node, List nodeList) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        this.groupNode = node;
        // The list is kept by reference, so later changes made by the caller show through
        // getNodeList.
        this.nodeList = nodeList;
    }

    /**
     * Returns the group node affected by the event.
     *
     * @return the group node.
     */
    public GroupNode getGroupNode() {
        return this.groupNode;
    }

    /**
     * Returns the nodes added to or removed from the group node.
     *
     * @return the list of nodes.
     */
    public List getNodeList() {
        return this.nodeList;
    }
}
