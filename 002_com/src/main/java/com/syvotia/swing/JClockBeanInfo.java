/*
 * Supplies the bean icon for JClock: getIcon maps each of the four BeanInfo icon kinds to a GIF
 * loaded by SimpleBeanInfo.loadImage relative to this class.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/**
 * <p>A bean info class for {@link JClock}.</p>
 */
public class JClockBeanInfo extends SimpleBeanInfo {
	
	/**
	 * @see java.beans.SimpleBeanInfo#getIcon(int)
	 */
	@Override
	public Image getIcon(int iconKind) {
		
		// Stays null for an unknown kind, or when loadImage cannot find the resource, so callers
		// must accept a null icon.
		Image image = null;
		
		switch (iconKind) {
		case BeanInfo.ICON_COLOR_16x16:
			image = loadImage("beaninfo/images/JCustomComponentColor16.gif");
			break;
		case BeanInfo.ICON_COLOR_32x32:
			image = loadImage("beaninfo/images/JCustomComponentColor32.gif");
			break;
		case BeanInfo.ICON_MONO_16x16:
			image = loadImage("beaninfo/images/JCustomComponentMono16.gif");
			break;
		case BeanInfo.ICON_MONO_32x32:
			image = loadImage("beaninfo/images/JCustomComponentMono32.gif");
			break;
		default:
			break;
		}
		
		return image;
	}
}
