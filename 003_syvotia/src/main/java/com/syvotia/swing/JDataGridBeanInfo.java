/*
 * Supplies only icons for JDataGrid's bean info: getIcon maps each of the four standard icon kinds
 * to a GIF resource, loads it with loadImage on every call, and returns null for any other kind.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

public class JDataGridBeanInfo extends SimpleBeanInfo {
	public Image getIcon(int iconType) {
		switch (iconType) {
		case java.beans.BeanInfo.ICON_COLOR_16x16:
			return loadImage("beaninfo/images/JDataGridColor16.gif");
		case java.beans.BeanInfo.ICON_COLOR_32x32:
			return loadImage("beaninfo/images/JDataGridColor32.gif");
		case java.beans.BeanInfo.ICON_MONO_16x16:
			return loadImage("beaninfo/images/JDataGridMono16.gif");
		case java.beans.BeanInfo.ICON_MONO_32x32:
			return loadImage("beaninfo/images/JDataGridMono32.gif");

		default:
			return null;
		}
	}

}
