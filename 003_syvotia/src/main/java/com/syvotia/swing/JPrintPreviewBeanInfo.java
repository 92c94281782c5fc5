/*
 * Supplies builder-tool icons for the print preview bean, picking an image resource by requested
 * icon kind.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

public class JPrintPreviewBeanInfo extends SimpleBeanInfo {
	public Image getIcon(int iconKind) {
		switch (iconKind) {
		// Kinds 1 to 4 match the BeanInfo constants for color 16, color 32, mono 16 and mono 32
		// icons; other kinds get null.
		case 1:
			return loadImage("beaninfo/images/JPrintPreviewColor16.gif");
		case 2:
			return loadImage("beaninfo/images/JPrintPreviewColor32.gif");
		case 3:
			return loadImage("beaninfo/images/JPrintPreviewMono16.gif");
		case 4:
			return loadImage("beaninfo/images/JPrintPreviewMono32.gif");
		}
		return null;
	}
}
