/*
 * A JComponent base that draws, sizes and takes mouse input at a scale given by zoomFactor, where
 * 1.0 means unscaled. paintComponent is final: it scales a copy of the Graphics through
 * SwingUtils.zoomGraphics and passes it to paintComponentImpl, which subclasses override. Size
 * getters and mouse events pass through SwingUtils helpers with the same factor.
 */
package com.syvotia.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

public class XComponent extends JComponent {
    private double zoomFactor = 1.0;

    public XComponent() {
        super();
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Any value is accepted. revalidate is needed because all three size getters depend on the
     * factor, and repaint redraws at the new scale.
     */
    public void setZoomFactor(double zoomFactor) {
        double oldZoomFactor = this.zoomFactor;
        this.zoomFactor = zoomFactor;

        firePropertyChange("zoomFactor", oldZoomFactor, zoomFactor);
        revalidate();
        repaint();
    }

    protected final void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        AffineTransform oldTransform = g.getTransform();
        try {
            // The zoom is applied to a copy, which is disposed in the finally block. Restoring the
            // original transform afterwards keeps the scale from reaching later painting.
            Graphics g2 = g.create();
            SwingUtils.zoomGraphics(g2, zoomFactor);
            try {
                paintComponentImpl(g2);
            } finally {
                g2.dispose();
            }
        } finally {
            g.setTransform(oldTransform);
        }
    }

    protected void paintComponentImpl(Graphics graphics) {
    }

    public Dimension getMinimumSize() {
        Dimension dim = super.getMinimumSize();
        SwingUtils.zoomSize(dim, zoomFactor);

        return dim;
    }

    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        SwingUtils.zoomSize(dim, zoomFactor);

        return dim;
    }

    public Dimension getMaximumSize() {
        Dimension dim = super.getMaximumSize();
        SwingUtils.zoomSize(dim, zoomFactor);

        return dim;
    }

    protected void processMouseEvent(MouseEvent e) {
        // The event is adjusted in place before the normal listeners see it.
        SwingUtils.zoomMouseEvent(e, zoomFactor);

        super.processMouseEvent(e);
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        SwingUtils.zoomMouseEvent(e, zoomFactor);

        super.processMouseMotionEvent(e);
    }

    /**
     * Wheel events go to the superclass without any zoom adjustment here.
     */
    protected void processMouseWheelEvent(MouseWheelEvent e) {
        super.processMouseWheelEvent(e);
    }

}
