package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A shape node generating an hexagon shape in a chart.
 */
public class HexagonNode extends AbstractNode {
    /**
     * Fraction of the width cut off at the left and right points.
     */
    private float cornerRatioX;

    /**
     * Fraction of the height where the left point sits; the right point sits at the height minus
     * it.
     */
    private float cornerRatioY;

    /**
     * Creates a new instance of HexagonNode.
     */
    public HexagonNode() {
        this.cornerRatioX = 0.25F;
        this.cornerRatioY = 0.5F;
        setPaintShape(createPaintShape());
    }

    /**
     * Build the hexagon path inside the given <code>GeneralPath</code> object,
     * using the bounds coordinates.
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
    private void buildHexagon(final GeneralPath path, final int x, final int y, final int width, final int height) {
        // Example: width 100 and height 60 give top and bottom vertices at x + 25 and x + 75, with
        // side points at y + 30. A Y ratio other than 0.5 moves the two side points apart
        // vertically.
        float extraHeight = height * this.cornerRatioY;
        float extraWidth = width * this.cornerRatioX;

        path.reset();
        path.moveTo(x + extraWidth, y);
        path.lineTo(x, y + extraHeight);
        path.lineTo(x + extraWidth, y + height);
        path.lineTo(x + width - extraWidth, y + height);
        path.lineTo(x + width, y + height - extraHeight);
        path.lineTo(x + width - extraWidth, y);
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
        buildHexagon((GeneralPath) shape, x, y, width, height);
    }
}
