package com.syvotia.swing.plaf.basic;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

class Utils {
    /**
     * A default is installed only where the component's color is unset or a UIResource, and it is
     * installed as is, so a later look-and-feel switch can replace it and alpha is kept.
     */
    public static void installColors(JComponent c, String defaultBgName, String defaultFgName) {
	Color background = UIManager.getColor(defaultBgName);
	Color foreground = UIManager.getColor(defaultFgName);
	if (background != null && (c.getBackground() == null || c.getBackground() instanceof UIResource))
		c.setBackground(background);
	if (foreground != null && (c.getForeground() == null || c.getForeground() instanceof UIResource))
		c.setForeground(foreground);


    }

    public static void installColorsAndFont(JComponent c, String defaultBgName, String defaultFgName, String defaultFontName) {
/*
* same as for colors plus fonts case                                    	
*/
	Color background = UIManager.getColor(defaultBgName);
	Color foreground = UIManager.getColor(defaultFgName);
	Font font = UIManager.getFont(defaultFontName);

	if (background != null && (c.getBackground() == null || c.getBackground() instanceof UIResource))
		c.setBackground(background);
	if (foreground != null && (c.getForeground() == null || c.getForeground() instanceof UIResource))
		c.setForeground(foreground);
	// The font is installed as is, only where the component's font is unset or a UIResource.
	if (font != null && (c.getFont() == null || c.getFont() instanceof UIResource))
		c.setFont(font);
    }

}
