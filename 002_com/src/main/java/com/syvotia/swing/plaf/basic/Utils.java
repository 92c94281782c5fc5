package com.syvotia.swing.plaf.basic;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.UIManager;

class Utils {
    /**
     * The color is copied into a plain Color, so it is no longer a UIResource and a later
     * look-and-feel switch will not replace it. new Color(int) ignores alpha, so a translucent
     * default becomes opaque.
     */
    public static void installColors(JComponent c, String defaultBgName, String defaultFgName) {
	Color background = UIManager.getColor(defaultBgName);
	Color foreground = UIManager.getColor(defaultFgName);
	if (background != null)
		c.setBackground(new Color(background.getRGB()));
	if (foreground != null)
		c.setForeground(new Color(foreground.getRGB()));


    }

    public static void installColorsAndFont(JComponent c, String defaultBgName, String defaultFgName, String defaultFontName) {
/*
* same as for colors plus fonts case                                    	
*/
	Color background = UIManager.getColor(defaultBgName);
	Color foreground = UIManager.getColor(defaultFgName);
	Font font = UIManager.getFont(defaultFontName);

	if (background != null)
		c.setBackground(new Color(background.getRGB()));
	if (foreground != null)
		c.setForeground(new Color(foreground.getRGB()));
	// The font is rebuilt from family, style and size only, so other attributes are dropped and it
	// is no longer a UIResource.
	if (font != null)
		c.setFont(new Font(font.getFamily(), font.getStyle(), font.getSize()));
    }

}
