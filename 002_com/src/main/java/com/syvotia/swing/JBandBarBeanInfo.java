/*
 * BeanInfo giving builder tools four icons for JBandBar, loaded by loadImage from paths relative
 * to this class; any other icon type returns null.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

public class JBandBarBeanInfo extends SimpleBeanInfo {
    public JBandBarBeanInfo() {
    }
    
    @Override
    public Image getIcon(int iconType) {
        Image image = null; 
        switch (iconType) {
        case ICON_COLOR_16x16:
            image = loadImage("beaninfo/images/JBandBarColor16.gif");
            break;
        case ICON_COLOR_32x32:
            image = loadImage("beaninfo/images/JBandBarColor32.gif");
            break;
        case ICON_MONO_16x16:
            image = loadImage("beaninfo/images/JBandBarMono16.gif");
            break;
        case ICON_MONO_32x32:
            image = loadImage("beaninfo/images/JBandBarMono32.gif");
            break;
        default:
        }
        return image;
    }
}
