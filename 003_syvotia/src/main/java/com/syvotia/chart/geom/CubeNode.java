package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * A parallepiped shape node in a chart. This node is a combination of three
 * <code>GeneralPath</code> objects: one outlining the complete shape and two
 * used to render the three-dimentional effect of the cube.
 */
public class CubeNode extends AbstractNode {
    // The depth, as a ratio of height
    private float depthY;
    // The depth, as a ratio of width
    private float depthX;

    // The hidden edges
    private GeneralPath sidePath;
    // The visible inner edges
    private GeneralPath topPath;

    /**
     * Creates a new instance of CubeNode.
     */
    public CubeNode() {
        // The depth is a quarter of each side.
        this.depthY = 0.25F;
        this.depthX = 0.25F;
        setPaintShape(createPaintShape());
    }

    /**
     * Build the paralleliped path inside the given <code>GeneralPath</code>
     * object, using the bounds coordinates.
     *
     * @param path the path that will receive the shape definition.
     * @param x the left coordinate.
     * @param y the top coordinate.
     * @param width the width.
     * @param height the height.
     */
    private void buildCube(final GeneralPath path, final int x, final int y, final int width, final int height) {
        float extraHeight;
        float extraWidth;

        path.reset();

        // Example: width 100 and height 80 give a depth of 25 across and 20 down. The outline is
        // the six-sided silhouette of the front face and the back face offset up and right.
        extraWidth = width * this.depthX;
        extraHeight = height * this.depthY;

        path.moveTo(x, y + extraHeight);

        path.lineTo(x, y + height);
        path.lineTo(x + width - extraWidth, y + height);
        path.lineTo(x + width, y + height - extraHeight);
        path.lineTo(x + width, y);
        path.lineTo(x + extraWidth, y);
        path.closePath();

        // Visible inner edges are the front face's top and right edges plus the diagonal to the
        // back top-right corner. They are drawn even when the cube is filled.
        this.topPath.reset();
        this.topPath.moveTo(x, y + extraHeight);
        this.topPath.lineTo(x + width - extraWidth, y + extraHeight);
        this.topPath.lineTo(x + width - extraWidth, y + height);
        this.topPath.moveTo(x + width - extraWidth, y + extraHeight);
        this.topPath.lineTo(x + width, y);

        // Hidden edges are the back face's left and bottom edges plus the diagonal to the front
        // bottom-left corner. They are dashed and drawn only for unfilled cubes.
        this.sidePath.reset();
        this.sidePath.moveTo(x + extraWidth, y);
        this.sidePath.lineTo(x + extraWidth, y + height - extraHeight);
        this.sidePath.lineTo(x + width, y + height - extraHeight);
        this.sidePath.moveTo(x + extraWidth, y + height - extraHeight);
        this.sidePath.lineTo(x, y + height);
    }

    /**
     * Create the paint shape for the node.
     *
     * @see com.syvotia.chart.AbstractNode#createPaintShape()
     */
    protected Shape createPaintShape() {
        // The helper paths are created here, so buildCube must not run before createPaintShape.
        GeneralPath path = new GeneralPath();
        this.sidePath = new GeneralPath();
        this.topPath = new GeneralPath();

        return path;
    }

    /**
     * @see com.syvotia.chart.AbstractNode#configureShape(java.awt.Shape, int,
     *      int, int, int)
     */
    protected void configureShape(final Shape shape, final int x, final int y,
            final int width, final int height) {
        buildCube((GeneralPath) shape, x, y, width, height);
    }

    /**
     * @see AbstractNode#drawShape(java.awt.Graphics2D, java.awt.Shape)
     */
    protected void drawShape(Graphics2D g, Shape shape) {
        super.drawShape(g, shape);
        g.draw(this.topPath);
        if (! isFillable()) {
            Stroke originalStroke = g.getStroke();
            g.setStroke(DashedStrokes.DASHED);
            g.draw(this.sidePath);
            g.setStroke(originalStroke);
        }
    }
}
