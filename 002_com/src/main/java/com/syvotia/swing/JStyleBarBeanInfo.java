/*
 * Supplies JStyleBar's bean icons for builder tools, loaded as resources relative to this class.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

public class JStyleBarBeanInfo extends SimpleBeanInfo {
   public Image getIcon(int iconKind) {
      switch(iconKind) {
      // Kinds 1 to 4 are BeanInfo's ICON_COLOR_16x16, ICON_COLOR_32x32, ICON_MONO_16x16 and
      // ICON_MONO_32x32; any other kind gives null.
      case 1:
         return this.loadImage("beaninfo/images/JStyleBarColor16.gif");
      case 2:
         return this.loadImage("beaninfo/images/JStyleBarColor32.gif");
      case 3:
         return this.loadImage("beaninfo/images/JStyleBarMono16.gif");
      case 4:
         return this.loadImage("beaninfo/images/JStyleBarMono32.gif");
      default:
         return null;
      }
   }
}
