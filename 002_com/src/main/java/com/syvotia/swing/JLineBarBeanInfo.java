/*
 * Supplies bean builder icons for JLineBar, loading colour or mono 16- and 32-pixel GIFs through
 * SimpleBeanInfo.loadImage, and returns null for any other icon kind.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo Descriptor for com.syvotia.swing.JLineBar
 */
public class JLineBarBeanInfo extends SimpleBeanInfo {
    public Image getIcon(int iconKind) {
        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("beaninfo/images/JLineBarColor16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("beaninfo/images/JLineBarColor32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("beaninfo/images/JLineBarMono16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("beaninfo/images/JLineBarMono32.gif");
        default:
            return null;
        }
    }
}
