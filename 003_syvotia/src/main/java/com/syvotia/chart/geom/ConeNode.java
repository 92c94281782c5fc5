package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * A shape node generating a cone shape in a chart. This node is composed by a
 * <code>GeneralPath</code> and a <code>Arc2D</code>.
 */
public class ConeNode extends AbstractNode {
    // The horizontal position of the apex, as a ratio of the width
    private float sideRatio = 0.5F;
    // The height of the base ellipse, as a ratio of the width
    private float baseRatio = 0.5F;

    // Back half of the base ellipse
    private Arc2D bottomArc;

    /**
     * Creates a new instance of ConeNode.
     */
    public ConeNode() {
        // createPaintShape also creates bottomArc, which buildCone writes to, so it must run
        // before any layout.
        setPaintShape(createPaintShape());
    }

    /**
     * Build the cone path inside the given <code>GeneralPath</code> object,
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
    private void buildCone(final GeneralPath path, final int x, final int y,
            final int width, final int height) {
        float arcHeight;
        float extraHeight;

        // Example: width 100 and height 80 give an apex 50 in from the left and a base ellipse 50
        // high.
        extraHeight = width * this.sideRatio;
        arcHeight = width * this.baseRatio;

        // The base ellipse never gets taller than the node; with a height of 30 it is cut to 30.
        if (arcHeight > height) {
            arcHeight = height;
        }

        path.reset();
        path.moveTo(x + extraHeight, y);
        path.lineTo(x, y + height - arcHeight / 2);
        // The front half of the base, from 180 to 360 degrees, is joined to the left side with
        // connect set to true. closePath then runs up the right side to the apex.
        path.append(new Arc2D.Float(x, y + height - arcHeight, width, arcHeight, 180, 180, Arc2D.OPEN), true);
        path.closePath();

        // The back half of the base is kept separate and drawn dashed only for unfilled cones, as
        // a hidden edge.
        this.bottomArc.setArc(x, y + height - arcHeight, width, arcHeight, 0, 180, Arc2D.OPEN);
    }

    /**
     * Create the paint shape for the node.
     *
     * @see com.syvotia.chart.AbstractNode#createPaintShape()
     */
    protected Shape createPaintShape() {
        GeneralPath path = new GeneralPath();
        this.bottomArc = new Arc2D.Float();
        return path;
    }

    /**
     * @see com.syvotia.chart.AbstractNode#configureShape(java.awt.Shape, int,
     *      int, int, int)
     */
    protected void configureShape(final Shape shape, final int x, final int y,
            final int width, final int height) {
        buildCone((GeneralPath) shape, x, y, width, height);
    }

    /**
     * @see AbstractNode#drawShape(java.awt.Graphics2D, java.awt.Shape)
     */
    protected void drawShape(Graphics2D g, Shape shape) {
        super.drawShape(g, shape);
        if (! isFillable()) {
            Stroke originalStroke = g.getStroke();
            g.setStroke(DashedStrokes.DASHED);
            g.draw(this.bottomArc);
            g.setStroke(originalStroke);
        }
    }
}
