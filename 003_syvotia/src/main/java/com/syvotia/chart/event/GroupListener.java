package com.syvotia.chart.event;

import java.util.EventListener;

/**
 * This is the listener interface for receiving events from a group: these
 * events are adding and removing nodes from the group node itself.
 */
public interface GroupListener extends EventListener {
    /**
     * Invoked when nodes are grouped.
     * @param event the event reporting the group event.
     */
    public void nodeGrouped(GroupEvent event);

    /**
     * Invoked when nodes are ungrouped.
     * @param event the event reporting the group event.
     */
    public void nodeUngrouped(GroupEvent event);
}
