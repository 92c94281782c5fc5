/*
 * Stores a URI as the value of a ValueAction, together with display text and an icon, so a link
 * can be shown and enabled like an action. All three constructors turn their input into a URI
 * first, and getUri converts the stored value back through SwingUtils.toUri.
 */
package com.syvotia.swing.util;

import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.ValueAction;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

public class LinkObject extends ValueAction {

    public LinkObject(String text, Icon icon, URI uri) {
        super(uri, text, icon);
    }

    /**
     * url.toURI throws URISyntaxException for a URL that is not a valid URI.
     */
    public LinkObject(String text, Icon icon, URL url) throws URISyntaxException {
        this(text, icon, url.toURI());
    }

    /**
     * URI.create throws IllegalArgumentException for a malformed string.
     */
    public LinkObject(String text, Icon icon, String uri) {
        this(text, icon, URI.create(uri));
    }

    public URI getUri() {
        try {
            return SwingUtils.toUri(getUserObject());
        } catch (URISyntaxException ex) {
            Logger.getLogger(LinkObject.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * This is always the inverse of the action's enabled state.
     */
    public boolean isDisabled() {
        if (!isEnabled()) {
            return true;
        }
        return false;
    }

    public void setDisabled(boolean disabled) {
        setEnabled(!disabled);
    }

}
