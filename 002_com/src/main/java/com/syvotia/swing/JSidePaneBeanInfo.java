/*
 * Gives bean builder tools an icon for the side pane. Each of the four standard kinds, colour or
 * mono at 16 or 32 pixels, loads a matching GIF relative to this class; any other kind returns
 * null.
 */
package com.syvotia.swing;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

public class JSidePaneBeanInfo extends SimpleBeanInfo {

	@Override
	public Image getIcon(int iconKind) {
		switch (iconKind) {
			case BeanInfo.ICON_COLOR_16x16:
				return loadImage("beaninfo/images/JSidePaneColor16.gif");
			case BeanInfo.ICON_COLOR_32x32:
				return loadImage("beaninfo/images/JSidePaneColor32.gif");
			case BeanInfo.ICON_MONO_16x16:
				return loadImage("beaninfo/images/JSidePaneMono16.gif");
			case BeanInfo.ICON_MONO_32x32:
				return loadImage("beaninfo/images/JSidePaneMono32.gif");
		}
		return null;
	}
}
