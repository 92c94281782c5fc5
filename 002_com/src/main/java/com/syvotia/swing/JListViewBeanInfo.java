/*
 * Supplies the builder icon for JListView by mapping each of the four standard BeanInfo icon kinds
 * to a GIF that SimpleBeanInfo.loadImage loads relative to this class.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/** A bean description for <code>JListView</code>. */
public class JListViewBeanInfo extends SimpleBeanInfo {
    public JListViewBeanInfo() {
    }

    @Override
    public Image getIcon(int iconKind) {
        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            return super.loadImage("beaninfo/images/JListViewColor16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return super.loadImage("beaninfo/images/JListViewColor32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return super.loadImage("beaninfo/images/JListViewMono16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return super.loadImage("beaninfo/images/JListViewMono32.gif");
        // Unrecognised icon kinds return null, meaning no icon is available.
        default:
            return null;
        }
    }
}
