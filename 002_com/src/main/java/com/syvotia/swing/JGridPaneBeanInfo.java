/*
 * Supplies builder tools with icons for JGridPane: color and mono GIFs in 16 and 32 pixel sizes,
 * loaded through SimpleBeanInfo.loadImage relative to this class. Any other icon kind gets null,
 * meaning no icon.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class JGridPaneBeanInfo extends SimpleBeanInfo {

    public Image getIcon(int iconKind) {
        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("beaninfo/images/JGridPaneColor16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("beaninfo/images/JGridPaneColor32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("beaninfo/images/JGridPaneMono16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("beaninfo/images/JGridPaneMono32.gif");
        default:
            return null;
        }
    }
}
