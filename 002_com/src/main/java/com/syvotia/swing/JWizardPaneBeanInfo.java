package com.syvotia.swing;

import java.awt.Image;
import java.beans.SimpleBeanInfo;

/**
 * <p>Essentially the same as a SimpleBeanInfo, but specifies
 * the locations of the icons for JWizardPane.&nbsp;</p>
 */
public class JWizardPaneBeanInfo extends SimpleBeanInfo
{
	/**
	 * <p>Returns an Image corresponding to the specified iconKind.&nbsp;  
	 * Loads it from the beaninfo/images subdirectory, relative to this class.</p>
	 * @param iconKind Specifies one of the ICON_* constants from BeanInfo.
	 * @return Image corresponding to the specified iconKind.&nbsp;  May be null 
	 * if no Icon is provided.
	 */
	public Image getIcon(int iconKind) 
	{
		// Stays null for any iconKind other than the four ICON_ constants handled below, which
		// tells bean tools that no icon exists.
		Image result = null;

		switch (iconKind)
		{
			case ICON_COLOR_16x16:
			{
				// loadImage resolves the path relative to this class, so the images must sit under
				// beaninfo/images beside it.
				result = loadImage("beaninfo/images/JWizardPaneColor16.gif");
				break;
			}
			case ICON_COLOR_32x32:
			{
				result = loadImage("beaninfo/images/JWizardPaneColor32.gif");
				break;
			}
			case ICON_MONO_16x16:
			{
				result = loadImage("beaninfo/images/JWizardPaneMono16.gif");
				break;
			}
			case ICON_MONO_32x32:
			{
				result = loadImage("beaninfo/images/JWizardPaneMono32.gif");
				break;
			}
		}
		return result;
	}
}
