package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A shape node generating a diamond shape in a chart.
 */
public class DiamondNode extends AbstractNode {

    /**
     * Creates a new instance of DiamondNode.
     */
    public DiamondNode() {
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
    private void buildDiamond(final GeneralPath path, final int x, final int y, final int width, final int height) {
        // Reset so repeated layouts replace the diamond rather than adding to it.
        path.reset();
        // width / 2 is integer division done before the float conversion, so a width of 7 puts the
        // centre 3 pixels in, not 3.5.
        float cx = x + width / 2;
        float cy = y + height / 2;
        // Vertices are the midpoints of the four sides, taken top, left, bottom, right.
        path.moveTo(cx, y);
        path.lineTo(x, cy);
        path.lineTo(cx, y + height);
        path.lineTo(x + width, cy);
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
        buildDiamond((GeneralPath) shape, x, y, width, height);
    }
}
