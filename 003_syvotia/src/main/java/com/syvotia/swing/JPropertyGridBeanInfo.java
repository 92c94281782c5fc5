/*
 * Gives builder tools the JPropertyGrid icons: each of the four standard BeanInfo icon kinds maps
 * to a GIF resource loaded relative to this class, and any other kind gets null.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class JPropertyGridBeanInfo extends SimpleBeanInfo {
   public Image getIcon(int iconType) {
	   switch (iconType) {
			case BeanInfo.ICON_COLOR_16x16:
				return loadImage("beaninfo/images/JPropertyGridColor16.gif");
			case BeanInfo.ICON_COLOR_32x32:
				return loadImage("beaninfo/images/JPropertyGridColor32.gif");
			case BeanInfo.ICON_MONO_16x16:
				return loadImage("beaninfo/images/JPropertyGridMono16.gif");
			case BeanInfo.ICON_MONO_32x32:
				return loadImage("beaninfo/images/JPropertyGridMono32.gif");
   }
   return null;
   }
}
