package com.syvotia.swing;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

public class JNavigationBarBeanInfo extends SimpleBeanInfo
{
	public Image getIcon(int iconKind)
	{
		// Values 1 to 4 are BeanInfo's color 16, color 32, mono 16 and mono 32 icon kinds.
		switch (iconKind)
		{
		case 1:
			return loadImage("beaninfo/images/JNavigationBarColor16.gif");
		case 2:
			return loadImage("beaninfo/images/JNavigationBarColor32.gif");
		case 3:
			return loadImage("beaninfo/images/JNavigationBarMono16.gif");
		case 4:
			return loadImage("beaninfo/images/JNavigationBarMono32.gif");
		default:
			return null;
		}
	}
}
