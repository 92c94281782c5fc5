/*
 * Supplies JavaBeans icons for the JPrintPreview bean: each of the four SimpleBeanInfo icon types
 * maps to a GIF loaded by loadImage relative to this class, and any other type gets null.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

public class JPrintPreviewBeanInfo extends SimpleBeanInfo {

    public Image getIcon(int type) {

        switch (type) {
            case SimpleBeanInfo.ICON_COLOR_16x16 :
                return this.loadImage("beaninfo/images/JPrintPreviewColor16.gif");
            case SimpleBeanInfo.ICON_COLOR_32x32 :
                return this.loadImage("beaninfo/images/JPrintPreviewColor32.gif");
            case SimpleBeanInfo.ICON_MONO_16x16 :
                return this.loadImage("beaninfo/images/JPrintPreviewMono16.gif");
            case SimpleBeanInfo.ICON_MONO_32x32 :
                return this.loadImage("beaninfo/images/JPrintPreviewMono32.gif");
            default :
                return null;
        }
    }
}
