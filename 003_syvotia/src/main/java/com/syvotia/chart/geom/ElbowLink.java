package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractLink;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A polyline link connects two geometric nodes with multiple points, joined by
 * straight line segments.
 */
public class ElbowLink extends AbstractLink {

    /**
     * Creates a new ElbowLink.
     */
    public ElbowLink() {
        setPaintShape(createPaintShape());
    }

    /**
     * Create the paint shape for the link.
     * @see com.syvotia.chart.AbstractNode#createPaintShape()
     */
    protected Shape createPaintShape() {
        return new GeneralPath();
    }

    /**
     * @see com.syvotia.chart.AbstractLink#configureLinkShape(java.awt.Shape,
     *      int, int, int, int)
     */
    protected void configureLinkShape(final Shape shape, final int x, final int y,
    		final int width, final int height) {
    	GeneralPath line = (GeneralPath)shape;
    	line.reset();
    	// (x, y) is the first point, and each later point adds a straight segment. With one point
    	// or fewer, only the start remains.
    	line.moveTo(x, y);
        int n = getPointCount();
        for (int i = 1; i < n; i++){
            line.lineTo(getPointX(i),getPointY(i));
        }
        // The bounds are taken from the built path, so they move with the points.
        setBounds(line.getBounds());
    }

    /**
     * Returns the maximum number of points allowed for this link. In this case
     * there is no limit on the maximum number of points allowed.
     * 
     * @return <code>Integer.MAX_VALUE</code>.
     */
    public int getMaxPointCount() {
        return Integer.MAX_VALUE;
    }
}
