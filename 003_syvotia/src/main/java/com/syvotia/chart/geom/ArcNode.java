package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.Arc2D;

/**
 * An arc node in a chart represented with an Arc2D object.
 */
public class ArcNode extends AbstractNode {
    /** Arc start angle */
    private double angleStart;

    /** Arc extent angle */
    private double angleExtent;

    /** The arc type (one of the <code>Arc2D</code> closure types) */
    private int arcType;

    /**
     * Creates a new instance of ArcNode.
     */
    public ArcNode() {
        // The default is a 60 degree pie slice starting at 3 o'clock. Arc2D angles are in degrees,
        // counterclockwise on screen.
        this.angleStart = 0;
        this.angleExtent = 60;
        this.arcType = Arc2D.PIE;
        // The fields are set first, but the new shape only picks them up when configureShape runs.
        setPaintShape(createPaintShape());
    }
    
    /**
     * Get the internal shape used for painting the arc.
     *
     * @return the Arc2D object used for painting.
     */
    private Arc2D ensureLinks() {
        // Fails with ClassCastException if the paint shape has been replaced by something other
        // than an Arc2D.
        return (Arc2D) getPaintShape();
    }

    /**
     * Configure the arc with the angle information and the bounds.
     *
     * @param arc
     *            the arc to update.
     * @param x1
     *            the x coordinate of the bounds.
     * @param y1
     *            the y coordinate of the bounds.
     * @param x2
     *            the width of the bounds.
     * @param y2
     *            the height of the bounds.
     */
    private void updateArc(final Arc2D arc, final int x1, final int y1, final int x2, final int y2) {
        // x2 and y2 carry the width and height, not a second corner.
        arc.setArc(x1, y1, x2, y2, this.angleStart, this.angleExtent, this.arcType);
    }
    
    /**
     * Create the paint shape for the node.
     *
     * @see com.syvotia.chart.AbstractNode#createPaintShape()
     */
    protected Shape createPaintShape() {
        return new Arc2D.Float();
    }

    /**
     * @see com.syvotia.chart.AbstractNode#configureShape(java.awt.Shape, int,
     *      int, int, int)
     */
    protected void configureShape(final Shape shape, final int x, final int y,
            final int width, final int height) {
        Arc2D arc = (Arc2D) shape;
        updateArc(arc, x, y, width, height);
    }


    /**
     * @param type
     *            the arc type, one of the <code>Arc2D</code> closure types.
     */
    public void setArcType(final int type) {
        // Setters update both the field and the live shape, so a change shows at once and survives
        // the next configureShape.
        this.arcType = type;
        ensureLinks().setArcType(type);
        repaint();
    }

    /**
     * Returns the arc type.
     *
     * @return the arc type.
     */
    public int getArcType() {
        // The value is read from the shape, not the field; the two agree as long as type changes
        // go through setArcType.
        return ensureLinks().getArcType();
    }

    /**
     * @param angle
     *            the arc start angle.
     */
    public void setAngleStart(final double angle) {
        this.angleStart = angle;
        ensureLinks().setAngleStart(angle);
        repaint();
    }

    /**
     * @param angle
     *            the arc extent angle.
     */
    public void setAngleExtent(double angle) {
        this.angleExtent = angle;
        ensureLinks().setAngleExtent(angle);
        repaint();
    }
}
