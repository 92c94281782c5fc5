package com.syvotia.chart;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * An handle rendered as a diamond.
 */
class DiamondHandle extends AbstractHandle {
    /** The fill paint for diamond handler */
    private static final Paint FILL_PAINT = Color.yellow;

    /**
     * Constructor.
     *
     * @param owner
     *            the node owning this handle.
     * @param index
     *            the spatial index of this handle relative to the owner node.
     */
    private DiamondHandle(Node owner, int index) {
        // The constructor is private, so instances can only be made inside this class.
        super(owner, index);
        setFillPaint(FILL_PAINT);
        setPaintShape(createPaintShape());
    }

    /**
     * Create the internal paint path.
     *
     * @return a shape used as internal painting path.
     */
    protected Shape createPaintShape() {
        return new GeneralPath();
    }

    /**
     * Configure the internal paint path.
     *
     * @param shape
     *            the shape to configure.
     * @param x
     *            the X component of the bounds.
     * @param y
     *            the Y component of the bounds.
     * @param width
     *            the width component of the bounds.
     * @param height
     *            the height component of the bounds.
     */
    protected void configureShape(Shape shape, int x, int y, int width,
            int height) {
        GeneralPath path = (GeneralPath) shape;
        // Reset first so repeated layouts replace the diamond rather than adding to it.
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
}
