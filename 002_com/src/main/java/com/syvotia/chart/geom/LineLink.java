/*
 * Draws a link as one straight segment held in a single reusable Line2D.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractLink;

import java.awt.Shape;
import java.awt.geom.Line2D;

public class LineLink extends AbstractLink {

    public LineLink() {
        setPaintShape(createPaintShape());
    }

    @Override
    protected Shape createPaintShape() {
        return new Line2D.Float();
    }

    @Override
    protected void configureLinkShape(Shape paintShape, int sx, int sy, int ex, int ey) {
        Line2D line2d = Line2D.class.cast(paintShape);
        line2d.setLine(sx, sy, ex, ey);
        // Bounds are taken from the reshaped line, so they follow the new end points.
        setBounds(line2d.getBounds());
    }

}
