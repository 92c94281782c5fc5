package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A shape node generating a triangle shape in a chart.
 */
public class ElbowNode extends AbstractNode {
    // The top ratio
	private float apexRatio;

    /**
     * Creates a new instance of ElbowNode.
     */
    public ElbowNode() {
        this.apexRatio = 0.5F;
        setPaintShape(createPaintShape());
    }
    
    /**
     * Build the path inside the given <code>GeneralPath</code> object, using
     * the bounds coordinates.
     *
     * @param path
     *            the path that will receive the shape definition.
     * @param x
     *            the left coordinate.
     * @param y
     *            the top coordinate.
     * @param width
     *            the width.
     * @param height
     *            the height.
     */
    private void buildTrianglePath(final GeneralPath path, final int x, final int y, final int width, final int height) {
        // Reset so repeated layouts replace the path rather than adding to it.
        path.reset();
        // The apex sits at apexRatio of the width along the top edge, so width 80 gives x + 40.
        // The base runs along the full bottom edge.
        path.moveTo(x + width * this.apexRatio, y);
        path.lineTo(x, y + height);
        path.lineTo(x + width, y + height);
        path.closePath();
    }

    /**
     * Create the paint shape for the node.
     *
     * @see com.syvotia.chart.AbstractNode#createPaintShape()
     */
    protected Shape createPaintShape() {
        return new GeneralPath();
    }

    /**
     * @see com.syvotia.chart.AbstractNode#configureShape(java.awt.Shape, int,
     *      int, int, int)
     */
    protected void configureShape(final Shape shape, final int x, final int y,
            final int width, final int height) {
        buildTrianglePath((GeneralPath) shape, x, y, width, height);
    }
}
