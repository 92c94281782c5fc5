/*
 * Supplies JFontChooser's bean icons by loading a colour or mono GIF, 16 or 32 pixels, through a
 * resource path relative to this class, and returns null for any other icon kind.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

/**
 * 字体选择器的BeanInfo
 *
 */
public class JFontChooserBeanInfo extends SimpleBeanInfo {
	@Override
	public Image getIcon(int iconKind) {
		switch (iconKind) {
		case ICON_COLOR_16x16:
			return loadImage("beaninfo/images/JFontChooserColor16.gif");
		case ICON_COLOR_32x32:
			return loadImage("beaninfo/images/JFontChooserColor32.gif");
		case ICON_MONO_16x16:
			return loadImage("beaninfo/images/JFontChooserMono16.gif");
		case ICON_MONO_32x32:
			return loadImage("beaninfo/images/JFontChooserMono32.gif");
		default:
			return null;
		}
	}
}
