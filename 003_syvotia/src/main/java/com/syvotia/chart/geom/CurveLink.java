package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractLink;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A curve link connecting two geometric nodes with a line, a quadratic or a
 * cubic curve, depending on the number of points.
 */
public class CurveLink extends AbstractLink {
    /**
     * Creates a new CurveLink.
     */
    public CurveLink() {
        setPaintShape(createPaintShape());
    }
    
    /**
     * Create the paint shape for the link.
     *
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
    	// (x, y) is the first point; the points from index 1 on follow it.
    	line.moveTo(x, y);
        int n = getPointCount();
        int i = 1;
        // 2 points give a line, 3 a quadratic curve and 4 a cubic curve. Any other count leaves
        // only the start point.
        if(n == 2){
        	line.lineTo(getPointX(i), getPointY(i));
        }else if(n == 3){
        	line.quadTo(getPointX(i),getPointY(i),getPointX(i+1),getPointY(i+1));
        }else if(n == 4){
        	line.curveTo(getPointX(i), getPointY(i), getPointX(i+1), getPointY(i+1), getPointX(i+2), getPointY(i+2));
        }
        // The bounds follow the built path, so this call changes the link's location and size.
        setBounds(line.getBounds());
    }

    /**
     * Returns the minimum number of points required for defining this link. In
     * this case three points are required.
     * 
     * @return 3.
     */
    public int getMinPointCount() {
        return 3;
    }

    /**
     * Returns the maximum number of points allowed for this link. In this case
     * four points are allowed.
     * 
     * @return 4.
     */
    public int getMaxPointCount() {
        return 4;
    }
}
