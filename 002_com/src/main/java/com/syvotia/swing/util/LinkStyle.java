/*
 * Holds the colors for normal, active, visited and disabled links, plus an underline mode. One
 * shared instance is available from getDefault. The setters change the object in place, so a
 * change to the default instance is seen by every caller of getDefault.
 */
package com.syvotia.swing.util;

import java.awt.Color;

public class LinkStyle {

    /**
     * Created when the class loads, and mutable, so callers share its state.
     */
    private static final LinkStyle defaultStyle = new LinkStyle();

    public static LinkStyle getDefault() {
        return defaultStyle;
    }

    private Color linkColor;
    private Color activeLinkColor;
    private Color visitedLinkColor;
    private Color disabledLinkColor;

    /**
     * Only these three values are valid underline modes.
     */
    public static final int ALWAYS_UNDERLINE = 0;
    public static final int HOVER_UNDERLINE = 1;
    public static final int NEVER_UNDERLINE = 2;

    /**
     * The constructor never sets this, so it starts at 0, which is ALWAYS_UNDERLINE.
     */
    private int linkBehavior;

    public LinkStyle() {
        linkColor = Color.blue;
        activeLinkColor = Color.red;
        // The visited color is built from RGB (128, 0, 128).
        visitedLinkColor = new Color(128, 0, 128);
        disabledLinkColor = Color.LIGHT_GRAY;
    }


    public int getLinkBehavior() {
        return linkBehavior;
    }

    /**
     * Any value other than the three constants throws before the field changes.
     */
    public void setLinkBehavior(int linkBehavior) {
        if (linkBehavior != ALWAYS_UNDERLINE && linkBehavior != HOVER_UNDERLINE
            && linkBehavior != NEVER_UNDERLINE) {
            throw new IllegalArgumentException("Not a legal LinkBehavior");
        }
        this.linkBehavior = linkBehavior;
    }

    public Color getLinkColor() {
        return linkColor;
    }

    /**
     * The color setters do not check for null.
     */
    public void setLinkColor(Color linkColor) {
        this.linkColor = linkColor;
    }

    public Color getActiveLinkColor() {
        return activeLinkColor;
    }

    public void setActiveLinkColor(Color activeLinkColor) {
        this.activeLinkColor = activeLinkColor;
    }

    public Color getDisabledLinkColor() {
        return disabledLinkColor;
    }

    public void setDisabledLinkColor(Color disabledLinkColor) {
        this.disabledLinkColor = disabledLinkColor;
    }

    public Color getVisitedLinkColor() {
        return visitedLinkColor;
    }

    public void setVisitedLinkColor(Color visitedLinkColor) {
        this.visitedLinkColor = visitedLinkColor;
    }

}
