package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class JRulerBarBeanInfo extends SimpleBeanInfo {
	/**
	 * Retrieve an icon, modeled by the specified icon type constant. These
	 * constants, defined within the BeanInfo interface, serve as the only legal
	 * values for the iconType argument, and represent icon color and sizes
	 * commonly used within Beans' icons.
	 * 
	 * @param iconType
	 *            The type of icon requested.
	 * @return An image object representing the requested icon. May return null
	 *         if no suitable icon is available.
	 */
	public Image getIcon(final int iconType) {
		// Image paths resolve relative to this class's package. Icon types not listed here return
		// null.
		switch (iconType) {
		case BeanInfo.ICON_COLOR_16x16:
			return loadImage("beaninfo/images/JRulerBarColor16.gif");
		case BeanInfo.ICON_COLOR_32x32:
			return loadImage("beaninfo/images/JRulerBarColor32.gif");
		case BeanInfo.ICON_MONO_16x16:
			return loadImage("beaninfo/images/JRulerBarMono16.gif");
		case BeanInfo.ICON_MONO_32x32:
			return loadImage("beaninfo/images/JRulerBarMono32.gif");
		default:
			return null;
		}
	}
}
