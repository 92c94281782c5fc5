/*
 * Draws a closed polygon through a link's points, rebuilding one GeneralPath on each reshape;
 * despite its name it is a link subclass and accepts any number of points.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractLink;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class PolygonNode extends AbstractLink {

    public PolygonNode() {
        setPaintShape(createPaintShape());
    }

    @Override
    protected Shape createPaintShape() {
        return new GeneralPath();
    }

    @Override
    protected void configureLinkShape(Shape paintShape, int sx, int sy, int ex, int ey) {
        GeneralPath generalPath = GeneralPath.class.cast(paintShape);
        generalPath.reset();
        // Starts from the passed start point, then walks stored points from index 1.
        generalPath.moveTo(sx, sy);

        for (int i = 1, length = getPointCount(); i < length; i++) {
            generalPath.lineTo(getPointX(i), getPointY(i));
        }
        // Closing adds an edge from the last point back to the start, so three points give a
        // triangle.
        generalPath.closePath();
        setBounds(generalPath.getBounds());

    }

    @Override
    public int getMaxPointCount() {
        // No limit on how many vertices may be added.
        return Integer.MAX_VALUE;

    }
}
