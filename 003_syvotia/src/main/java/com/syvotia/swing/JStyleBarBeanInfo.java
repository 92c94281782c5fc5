/*
 * Supplies the icons that bean tools show for JStyleBar. Each of the four BeanInfo icon kinds maps
 * to a GIF that SimpleBeanInfo.loadImage loads relative to this class, and any other kind gets
 * null.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;


public class JStyleBarBeanInfo extends SimpleBeanInfo {

    public Image getIcon(int iconKind) {
        switch( iconKind ) {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("beaninfo/images/JStyleBarColor16.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("beaninfo/images/JStyleBarColor32.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("beaninfo/images/JStyleBarMono16.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("beaninfo/images/JStyleBarMono32.gif");
            default:
                return null;
        }
    }
}
