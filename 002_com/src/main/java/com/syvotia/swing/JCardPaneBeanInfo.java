/*
 * Supplies bean-builder icons for JCardPane: each of the four standard icon kinds maps to its own
 * GIF, and any other kind gets null.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class JCardPaneBeanInfo extends SimpleBeanInfo {

    @Override
    public Image getIcon(int iconKind) {
        // loadImage resolves each path relative to this class and returns null when the resource
        // cannot be loaded.
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("beaninfo/images/JCardPaneColor16.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("beaninfo/images/JCardPaneColor32.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("beaninfo/images/JCardPaneMono16.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("beaninfo/images/JCardPaneMono32.gif");
        }
        return null;
    }
}
