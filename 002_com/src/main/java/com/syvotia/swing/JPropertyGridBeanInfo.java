/*
 * Supplies JavaBeans icons for the JPropertyGrid bean: each of the four SimpleBeanInfo icon types
 * maps to a GIF loaded by loadImage relative to this class, and any other type gets null.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

public class JPropertyGridBeanInfo extends SimpleBeanInfo {

    public Image getIcon(int type) {

        switch (type) {
            case SimpleBeanInfo.ICON_COLOR_16x16 :
                return this.loadImage("beaninfo/images/JPropertyGridColor16.gif");
            case SimpleBeanInfo.ICON_COLOR_32x32 :
                return this.loadImage("beaninfo/images/JPropertyGridColor32.gif");
            case SimpleBeanInfo.ICON_MONO_16x16 :
                return this.loadImage("beaninfo/images/JPropertyGridMono16.gif");
            case SimpleBeanInfo.ICON_MONO_32x32 :
                return this.loadImage("beaninfo/images/JPropertyGridMono32.gif");
            default :
                return null;
        }
    }
}
