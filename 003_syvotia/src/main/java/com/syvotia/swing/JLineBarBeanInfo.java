package com.syvotia.swing;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

/**
 * Supplies the toolbox icons for JLineBar in visual bean builders.
 */
public class JLineBarBeanInfo extends SimpleBeanInfo {

    /**
     * Return an image object that can be used to represent the bean in
     * toolboxes, toolbars, etc. Icon images will typically be GIFs, but may in
     * future include other formats. The default behavior is to return null,
     * meaning that the bean has no icon.
     * 
     * @param iconKind
     *            The kind of icon requested. This should be one of the constant
     *            values ICON_COLOR_16x16, ICON_COLOR_32x32, ICON_MONO_16x16, or
     *            ICON_MONO_32x32.
     * @return An image object representing the requested icon, or null if the
     *         bean provides no icon of the requested kind.
     */
    public Image getIcon(int iconKind) {
        // loadImage looks the path up as a resource relative to this class and returns null if it
        // is absent. Icon kinds not listed here also give null.
        switch (iconKind) {
        case ICON_COLOR_16x16: // 16x16 color image
            return loadImage("beaninfo/images/JLineBarColor16.gif");
        case ICON_COLOR_32x32: // 32x32 color image
            return loadImage("beaninfo/images/JLineBarColor32.gif");
        case ICON_MONO_16x16: // 16x16 monochrome
            return loadImage("beaninfo/images/JLineBarMono16.gif");
        case ICON_MONO_32x32: // 32x32 monochrome
            return loadImage("beaninfo/images/JLineBarMono32.gif");

        }
        return null;
    }
}
// End JLineBarBeanInfo
