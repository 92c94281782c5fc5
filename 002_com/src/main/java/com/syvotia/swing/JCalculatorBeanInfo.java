/*
 * Supplies JCalculator's bean icons: each of the four standard icon kinds maps to a GIF resource
 * that loadImage loads relative to this class.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class JCalculatorBeanInfo extends SimpleBeanInfo {

    @Override
    public Image getIcon(int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("beaninfo/images/JCustomComponentColor16.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("beaninfo/images/JCustomComponentColor32.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("beaninfo/images/JCustomComponentMono16.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("beaninfo/images/JCustomComponentMono32.gif");
            // Any other icon kind has no image.
            default:
                return null;
        }
    }

}
