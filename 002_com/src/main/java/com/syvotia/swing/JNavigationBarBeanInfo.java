/*
 * Supplies design-tool icons for JNavigationBar: getIcon maps each of the four standard icon kinds
 * to a GIF loaded relative to this class and returns null for any other kind.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

public class JNavigationBarBeanInfo extends SimpleBeanInfo
{
	public Image getIcon(int iconKind)
	{
		switch (iconKind)
		{
		case ICON_COLOR_16x16:
			return loadImage("beaninfo/images/JNavigationBarColor16.gif");
		case ICON_COLOR_32x32:
			return loadImage("beaninfo/images/JNavigationBarColor32.gif");
		case ICON_MONO_16x16:
			return loadImage("beaninfo/images/JNavigationBarMono16.gif");
		case ICON_MONO_32x32:
			return loadImage("beaninfo/images/JNavigationBarMono32.gif");
		default:
			return null;
		}
	}
}
