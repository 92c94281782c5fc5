package com.syvotia.chart.event;

import java.util.EventListener;

/**
 * This is the listener interface for receiving events from a link: these
 * events are adding and removing links between nodes.
 */
public interface LinkListener extends EventListener {
    /**
     * Invoked when a link connects nodes.
     * @param event the event reporting the link event.
     */
    public void nodeLinked(LinkEvent event);

    /**
     * Invoked when a link is removed from nodes.
     * @param event the event reporting the link event.
     */
    public void nodeUnlinked(LinkEvent event);
}
