/*
 * A UserObject that also carries the three icons a tree cell uses for expanded, collapsed and leaf
 * nodes. They are stored as action values under "openIcon", "closedIcon" and "leafIcon".
 */
package com.syvotia.swing.util;

import javax.swing.Icon;

public class TreeUserObject extends UserObject {

    public TreeUserObject(String text, Icon icon) {
        // The shorter constructors pass null for the value, the tool tip and any tree icon they do
        // not take.
        this(text, icon, null, null, null);
    }

    public TreeUserObject(String text, Icon icon, Icon openIcon,
            Icon closedIcon, Icon leafIcon) {
        this(null, text, icon, null, openIcon, closedIcon, leafIcon);
    }

    public TreeUserObject(Object value, String text, Icon icon,
                          String toolTipText, Icon openIcon, Icon closedIcon,
                          Icon leafIcon) {
        super(value, text, icon, toolTipText);
        putValue("openIcon", openIcon);
        putValue("closedIcon", closedIcon);
        putValue("leafIcon", leafIcon);
    }

}
