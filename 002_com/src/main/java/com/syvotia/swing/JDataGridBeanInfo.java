/*
 * Supplies icons for JDataGrid from images in the class's package, loading the image on every call
 * with no caching. All other bean information comes from SimpleBeanInfo's defaults.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class JDataGridBeanInfo extends SimpleBeanInfo {

	/**
	 * Resolved as a class resource relative to this package by loadImage.
	 */
	private static final String IMAGE_PATH = "beaninfo/images/";

	@Override
	public Image getIcon(int iconKind) {
		switch (iconKind) {
		case BeanInfo.ICON_COLOR_16x16:
			return loadImage(IMAGE_PATH + "JDataGridColor16" + ".gif");
		case BeanInfo.ICON_COLOR_32x32:
			return loadImage(IMAGE_PATH + "JDataGridColor32" + ".gif");
		case BeanInfo.ICON_MONO_16x16:
			return loadImage(IMAGE_PATH + "JDataGridMono16" + ".gif");
		case BeanInfo.ICON_MONO_32x32:
			return loadImage(IMAGE_PATH + "JDataGridMono32" + ".gif");
		default:
			return null;
		}
	}
}
