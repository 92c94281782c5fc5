package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * A shape node generating a cylinder shape in a chart. This node is composed by
 * a <code>GeneralPath</code> and two <code>Arc2D</code> for
 * three-dimentional effect.
 */
public class CylinderNode extends AbstractNode {

    // The height of the caps, as a ratio of the width
    private float capRatio;
    // The extra height ratio
    private float extraRatio;
    // The arc sweep angle
    private float sweepAngle;

    // Back half of the bottom cap
    private Arc2D bottomCap;
    // Front half of the top cap
    private Arc2D topCap;

    /**
     * Creates a new instance of CylinderNode.
     */
    public CylinderNode() {
        this.capRatio = 0.5F;
        this.extraRatio = 0;
        this.sweepAngle = 180;

        setPaintShape(createPaintShape());
    }

    /**
     * Build the cylinder path inside the given <code>GeneralPath</code> object,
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
    private void buildCylinder(final GeneralPath path, final int x, final int y, final int width, final int height) {
        float arcHeight;
        // The caps are half as high as the node is wide, limited to the height. Width 60 and
        // height 100 give caps 30 high; width 60 and height 20 give 20.
        arcHeight = width * this.capRatio;
        if (arcHeight > height) {
            arcHeight = height;
        }
        path.reset();
        // Outline order: back half of the top cap, left side, front half of the bottom cap, then
        // closePath up the right side.
        path.moveTo(x + width, y + arcHeight / 2);
        path.append(new Arc2D.Float(x, y, width, arcHeight, 0, 180, Arc2D.OPEN), true);
        path.lineTo(x, y + height - arcHeight / 2);
        path.append(new Arc2D.Float(x, y + height - arcHeight, width, arcHeight, 180, 180, Arc2D.OPEN), true);
        path.closePath();

        // The back half of the bottom cap is hidden, so it is drawn dashed and only when the node
        // isn't filled.
        this.bottomCap.setArc(x, y + height - arcHeight, width, arcHeight, 0, 180, Arc2D.OPEN);
        // The front half of the top cap is always drawn over the fill to show the rim.
        this.topCap.setArc(x, y, width, arcHeight, 180, 180, Arc2D.OPEN);
    }

    /**
     * Create the internal shape for the node.
     *
     * @see com.syvotia.chart.AbstractNode#createPaintShape()
     */
    protected Shape createPaintShape() {
        GeneralPath path = new GeneralPath();
        // Both caps are created here, so buildCylinder needs createPaintShape to run first.
        this.bottomCap = new Arc2D.Float();
        this.topCap = new Arc2D.Float();

        return path;
    }

    /**
     * @see com.syvotia.chart.AbstractNode#configureShape(java.awt.Shape, int,
     *      int, int, int)
     */
    protected void configureShape(final Shape shape, final int x, final int y,
            final int width, final int height) {
        buildCylinder((GeneralPath) shape, x, y, width, height);
    }

    /**
     * @see AbstractNode#drawShape(java.awt.Graphics2D, java.awt.Shape)
     */
    protected void drawShape(Graphics2D g, Shape shape) {
        super.drawShape(g, shape);
        g.draw(this.topCap);
        if (! isFillable()) {
            Stroke originalStroke = g.getStroke();
            g.setStroke(DashedStrokes.DASHED);
            g.draw(this.bottomCap);
            g.setStroke(originalStroke);
        }
    }
}
