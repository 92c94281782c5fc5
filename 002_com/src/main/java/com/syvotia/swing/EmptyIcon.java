/*
 * Icon of a fixed width and height that paints nothing, used to reserve space.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An empty Icon
 *
 */
public class EmptyIcon implements Icon {

    private int width;
    private int height;

    public EmptyIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Draws nothing; only the reported width and height take effect.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    public int getIconWidth() {
        return width;
    }

    public int getIconHeight() {
        return height;
    }
    
}
