/*
 * Fixed-size icon that draws an outlined triangle pointing up or down in the look and feel's
 * controlShadow and controlLtHighlight colors, which gives it a bevelled look. Any direction other
 * than UP or DOWN paints nothing.
 */
package com.syvotia.swing.plaf.basic;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * 向上箭头和向下箭头图标
 */
class ArrowIcon implements Icon {

    public static final int UP = 0;             //向上箭头
    public static final int DOWN = 1;           //向下箭头

    private int direction;
    /**
     * Never changed after construction, so getIconWidth and getIconHeight both always report 16.
     */
    private Dimension size = new Dimension(16, 16);

    public ArrowIcon(int direction) {
        this.direction = direction;
    }

    public int getIconWidth() {
        return size.width;
    }

    public int getIconHeight() {
        return size.height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        int mid = size.width / 2;
        int w = size.width;
        int h = size.height;
        switch (direction) {
            // Apex at the top middle: the left side is drawn in the shadow color, and the right
            // side and the base in the highlight color.
            case UP: {
                g.setColor(UIManager.getColor("controlShadow"));
                g.drawLine(x + mid, y, x, y + h);
                g.setColor(UIManager.getColor("controlLtHighlight"));
                g.drawLine(x + mid, y, x + w, y + h);
                g.drawLine(x, y + h, x + w, y + h);
                break;
            }

            // Apex at the bottom middle: the top edge and the left side are shadowed, and the
            // right side is highlighted.
            case DOWN: {
                g.setColor(UIManager.getColor("controlShadow"));
                g.drawLine(x, y, x + mid, y + h);
                g.drawLine(x, y, x + w, y);
                g.setColor(UIManager.getColor("controlLtHighlight"));
                g.drawLine(x + w, y, x + mid, y + h);
                break;
            }

            default: {
                break;
            }
        }
    }
}
