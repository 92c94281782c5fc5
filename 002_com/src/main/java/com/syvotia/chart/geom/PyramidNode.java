/*
 * Draws a node as a pyramid in perspective: a filled outline plus a solid front edge and dashed
 * back edges. createPaintShape must run before configureShape, since it also creates the two extra
 * paths configureShape resets and fills. configureShape derives all points from the box and three
 * ratios, and drawShape paints the outline, then the edges.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

public class PyramidNode extends AbstractNode {

    /**
     * Horizontal position of the apex as a fraction of the width.
     */
    private float apexRatio = 0.5F;

    /**
     * Fraction of the width by which the front base corner sits in from the right.
     */
    private float baseInsetRatio = 0.25F;

    /**
     * Fraction of the height by which the back base line is raised above the bottom.
     */
    private float ridgeRatio = 0.25F;

    /**
     * Hidden back edges, drawn dashed only when the node is not fillable.
     */
    private GeneralPath innerEdges;

    /**
     * Visible front edge from the apex to the front base corner.
     */
    private GeneralPath sideEdge;

    public PyramidNode() {
        setPaintShape(createPaintShape());
    }

    @Override
    protected Shape createPaintShape() {
        GeneralPath paintShape = new GeneralPath();
        innerEdges = new GeneralPath();
        sideEdge = new GeneralPath();

        return paintShape;
    }

    @Override
    protected void configureShape(Shape paintShape, int x, int y, int width, int height) {
        GeneralPath generalPath = GeneralPath.class.cast(paintShape);
        generalPath.reset();

        float baseInsetWidth = width * baseInsetRatio;
        float ridgeHeight = height * ridgeRatio;
        // Box 0,0 sized 100x80 gives an inset of 25, a ridge of 20 and the apex at (50,0); the
        // outline is (50,0), (0,80), (75,80), (100,60).
        float apexPointX = x + width * apexRatio;

        generalPath.moveTo(apexPointX, y);
        generalPath.lineTo(x, y + height);
        generalPath.lineTo(x + width - baseInsetWidth, y + height);
        generalPath.lineTo(x + width, y + height - ridgeHeight);
        generalPath.closePath();

        innerEdges.reset();
        innerEdges.moveTo(apexPointX, y);
        // Back edges in the same example: apex to (25,60) to (0,80), then (25,60) across to
        // (100,60).
        innerEdges.lineTo(x + baseInsetWidth, y + height - ridgeHeight);
        innerEdges.lineTo(x, y + height);

        innerEdges.moveTo(x + baseInsetWidth, y + height - ridgeHeight);
        innerEdges.lineTo(x + width, y + height - ridgeHeight);

        sideEdge.reset();
        sideEdge.moveTo(apexPointX, y);
        sideEdge.lineTo(x + width - baseInsetWidth, y + height);
    }

    @Override
    protected void drawShape(Graphics2D g2d, Shape paintShape) {
        super.drawShape(g2d, paintShape);

        // The front edge is drawn solid on top of the outline in every case.
        g2d.draw(sideEdge);

        if (!isFillable()) {
            Stroke stroke = g2d.getStroke();
            g2d.setStroke(Utils.dashedStroke);

            g2d.draw(innerEdges);

            // The saved stroke is restored so later drawing is not dashed.
            g2d.setStroke(stroke);
        }
    }

}
