/*
 * Supplies the builder icon for JLinkButton: getIcon maps each of the four standard BeanInfo icon
 * kinds to its own GIF, which SimpleBeanInfo.loadImage loads as a resource relative to this class.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * A bean description for <code>JLinkButton</code>.
 */
public class JLinkButtonBeanInfo extends SimpleBeanInfo {
    public JLinkButtonBeanInfo() {
    }

    @Override
    public Image getIcon(int iconKind) {
        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            return super.loadImage("beaninfo/images/JLinkButtonColor16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return super.loadImage("beaninfo/images/JLinkButtonColor32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return super.loadImage("beaninfo/images/JLinkButtonMono16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return super.loadImage("beaninfo/images/JLinkButtonMono32.gif");
        // Any kind other than the four standard constants yields null, which BeanInfo callers read
        // as no icon.
        default:
            return null;
        }
    }
}
