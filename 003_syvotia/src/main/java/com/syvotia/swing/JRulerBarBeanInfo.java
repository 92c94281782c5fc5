/*
 * Gives builder tools the JRulerBar icons: the four standard BeanInfo icon kinds, color or mono at
 * 16 or 32 pixels, each map to a GIF resource loaded relative to this class, and any other kind
 * returns null.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class JRulerBarBeanInfo extends SimpleBeanInfo {
    public Image getIcon(int iconType) {
        switch (iconType) {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("beaninfo/images/JRulerBarColor16.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("beaninfo/images/JRulerBarColor32.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("beaninfo/images/JRulerBarMono16.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("beaninfo/images/JRulerBarMono32.gif");
        }
        return null;
    }
}
