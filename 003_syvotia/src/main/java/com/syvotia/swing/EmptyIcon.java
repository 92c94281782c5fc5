/*
 * Icon that reports a fixed width and height but paints nothing, so it takes up space without
 * drawing anything.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class EmptyIcon implements Icon
{
    private int width;
    private int height;

    public EmptyIcon(int width, int height)
    {
		this.width = width;
		this.height = height;
    }

    public void paintIcon(Component component, Graphics graphics, int x, int y)
    {
    }

    public int getIconWidth()
    {
		return width;
    }

    public int getIconHeight()
    {
		return height;
    }
}
