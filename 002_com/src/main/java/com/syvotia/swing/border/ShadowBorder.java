package com.syvotia.swing.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A drop shadow on the right and bottom edges, as under the pages of the print preview.
 */
@SuppressWarnings("serial")
public class ShadowBorder extends AbstractBorder {

    private final Color shadowColor;
    private final int dx;
    private final int dy;

    /**
     * @param shadowColor the shadow color
     * @param dx the shadow width on the right
     * @param dy the shadow height at the bottom
     */
    public ShadowBorder(Color shadowColor, int dx, int dy) {
        this.shadowColor = shadowColor;
        this.dx = dx;
        this.dy = dy;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color oldColor = g.getColor();
        g.setColor(shadowColor);
        // right edge, starting dy below the top, and bottom edge, starting dx right of the left
        g.fillRect(x + width - dx, y + dy, dx, height - dy);
        g.fillRect(x + dx, y + height - dy, width - dx, dy);
        g.setColor(oldColor);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(0, 0, dy, dx);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        insets.top = 0;
        insets.left = 0;
        insets.bottom = dy;
        insets.right = dx;
        return insets;
    }

    public boolean isBorderOpaque() {
        return false;
    }
}
