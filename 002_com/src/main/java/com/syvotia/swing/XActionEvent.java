/*
 * An ActionEvent that carries one extra object. Any of the three constructors can set it, and
 * getAttach reads it back. The other arguments go unchanged to the matching ActionEvent
 * constructors.
 */
package com.syvotia.swing;

import java.awt.event.ActionEvent;

/**
 * An ActionEvent that carries an attached object.
 */
class XActionEvent extends ActionEvent {

    /**
     * Stored as given, without a null check, and never replaced after construction.
     */
    private Object attachment;

    public XActionEvent(Object source, int id, String command, long when,
            int modifiers, Object attachment) {
        super(source, id, command, when, modifiers);
        this.attachment = attachment;
    }
    
    public XActionEvent(Object source, int id, String command, int modifiers,
            Object attachment) {
        super(source, id, command, modifiers);
        this.attachment = attachment;
    }
    
    public XActionEvent(Object source, int id, String command,
            Object attachment) {
        super(source, id, command);
        this.attachment = attachment;
    }
    
    public Object getAttach() {
        return attachment;
    }

}
