package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * This class supplies only icons; all other bean details come from introspection.
 */
public class JSideBarBeanInfo extends SimpleBeanInfo {

	/**
	 * Returns an image object that can then be painted on the screen. 
	 * The icon can have 16x16 or 32x32 Color or Mono resolution.
	 * @param iconKind  SimpleBeanInfo.ICON_COLOR_16x16,  
	 * 	SimpleBeanInfo.ICON_COLOR_32x32, SimpleBeanInfo.ICON_MONO_16x16,
	 * 	SimpleBeanInfo.ICON_MONO_32x32 or result null
	 */
	@Override
	public Image getIcon(int iconKind) {
		// Each kind maps to its own GIF beside this class. Other kinds, or a missing file, give
		// null.
		switch (iconKind) {
			case BeanInfo.ICON_COLOR_16x16:
				return loadImage("beaninfo/images/JSideBarColor16.gif");
			case BeanInfo.ICON_COLOR_32x32:
				return loadImage("beaninfo/images/JSideBarColor32.gif");
			case BeanInfo.ICON_MONO_16x16:
				return loadImage("beaninfo/images/JSideBarMono16.gif");
			case BeanInfo.ICON_MONO_32x32:
				return loadImage("beaninfo/images/JSideBarMono32.gif");
		}
		return null;
	}
}
