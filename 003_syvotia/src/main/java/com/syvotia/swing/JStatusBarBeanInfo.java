/*
 * Supplies JStatusBar's icons to bean tools: getIcon maps each of the four standard BeanInfo icon
 * kinds to a GIF, and returns null for any other id.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * <code>JStatusBarBeanInfo</code> supplies the icons of
 * {@link JStatusBar}.
 *
 */
public class JStatusBarBeanInfo extends SimpleBeanInfo {

    public JStatusBarBeanInfo() {
    }

    /**
     * @see java.beans.BeanInfo#getIcon
     */
    @Override
    public java.awt.Image getIcon(int id) {
        switch (id) {
        case BeanInfo.ICON_COLOR_16x16:
            // SimpleBeanInfo.loadImage resolves the path against this class's location and returns
            // null when the resource is missing.
            return loadImage("beaninfo/images/JStatusBarColor16.gif");

        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("beaninfo/images/JStatusBarColor32.gif");

        case BeanInfo.ICON_MONO_16x16:
            return loadImage("beaninfo/images/JStatusBarMono16.gif");

        case BeanInfo.ICON_MONO_32x32:
            return loadImage("beaninfo/images/JStatusBarMono32.gif");

        default:
            return null;
        }
    }
}
