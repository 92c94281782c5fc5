/*
 * Supplies design-tool icons for JDirChooser: getIcon maps each of the four BeanInfo icon kinds to
 * its own GIF, loaded by SimpleBeanInfo.loadImage relative to this class, and returns null for any
 * other kind.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * A JBeans BeanInfo for the JDirChooser Component.
 * <p>
 */
public class JDirChooserBeanInfo extends SimpleBeanInfo {

    @Override
    public Image getIcon(int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                return loadImage("beaninfo/images/JDirChooserColor16.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("beaninfo/images/JDirChooserColor32.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("beaninfo/images/JDirChooserMono16.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("beaninfo/images/JDirChooserMono32.gif");
            default:
                // Null tells a builder tool that no icon exists for this kind.
                return null;
        }
    }
}
