/*
 * Viewport that can draw a background image under its view. It also has a direct mode in which
 * scrolling only moves the view and painting calls the view straight into a clipped copy of the
 * graphics. Direct mode is on when requested, or when the view is a horizontal JLineBar wrapping a
 * JTree.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

public class XViewport extends JViewport implements Backgroundable {

    private boolean paintDirectly;
    private Icon backgroundImage;

    public XViewport() {
        super();
    }

    public boolean isPaintDirectly() {
        // The flag alone is enough; otherwise the view is checked on every call, so the result
        // follows view changes without being set again.
        boolean ret = paintDirectly;

        if (!ret) {
            Component com = getView();
            if (com instanceof JLineBar) {
                JLineBar bar = (JLineBar) com;
                if (bar.getOrientation() == SwingConstants.HORIZONTAL) {
                    Component viewCom = bar.getViewComponent();
                    if (viewCom instanceof JTree) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    public void setPaintDirectly(boolean paintDirectly) {
        this.paintDirectly = paintDirectly;
    }

    @Override
    public Icon getBackgroundImage() {
        return backgroundImage;
    }

    @Override
    public void setBackgroundImage(Icon backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    @Override
    public void setViewPosition(Point p) {
        if (!isPaintDirectly()) {
            super.setViewPosition(p);
        } else {
            Component view = getView();
            if (view != null) {
                // Direct mode places the view at the negated position, so (30, 0) puts it at (-30,
                // 0), instead of going through JViewport's own scrolling.
                view.setLocation(-p.x, -p.y);
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        if (!isPaintDirectly()) {
            super.paint(g);
        } else {
            Graphics g2d = g;

            // Paints the background, image and border itself. It then paints the view through a
            // graphics clipped to the viewport's width and height, carrying the view's foreground
            // and font, and disposes that copy even if painting fails.
            paintComponent(g2d);
            paintBorder(g2d);

            Component view = getView();
            if (view == null) {
                return;
            }
            int w = getWidth();
            int h = getHeight();

            g2d = g2d.create(0, 0, w, h);
            try {
                g2d.setColor(view.getForeground());
                g2d.setFont(view.getFont());
                view.paint(g2d);
            } finally {
                g2d.dispose();
            }
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (backgroundImage != null) {
            // Draws on a copy so the icon cannot change the caller's graphics state; the image is
            // anchored at the top-left corner.
            g = g.create();
            try {
                backgroundImage.paintIcon(this, g, 0, 0);
            } finally {
                g.dispose();
            }
        }
    }
}
