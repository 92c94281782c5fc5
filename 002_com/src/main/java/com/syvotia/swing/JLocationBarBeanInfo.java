/*
 * Supplies the builder icon for JLocationBar by mapping each of the four standard BeanInfo icon
 * kinds to a GIF that SimpleBeanInfo.loadImage loads relative to this class.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * A bean description for <code>JLocationBar</code>.
 *
 * @see JLocationBar
 */
public class JLocationBarBeanInfo extends SimpleBeanInfo {
    public JLocationBarBeanInfo() {
    }

    @Override
    public Image getIcon(int iconKind) {
        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            return super.loadImage("beaninfo/images/JLocationBarColor16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return super.loadImage("beaninfo/images/JLocationBarColor32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return super.loadImage("beaninfo/images/JLocationBarMono16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return super.loadImage("beaninfo/images/JLocationBarMono32.gif");
        // Icon kinds outside the four standard constants return null, which tells the caller no
        // icon exists.
        default:
            return null;
        }
    }
}
