/*
 * Renders a node as one line across its box, reusing a single Line2D.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.Line2D;

public class LineNode extends AbstractNode {

    public LineNode() {
        setPaintShape(createPaintShape());
    }

    @Override
    protected Shape createPaintShape() {
        return new Line2D.Float();
    }

    @Override
    protected void configureShape(Shape paintShape, int x, int y, int width, int height) {
        Line2D lin2d = Line2D.class.cast(paintShape);
        // The box maps to its diagonal: box 10,20 sized 30x40 gives a line from (10,20) to
        // (40,60).
        lin2d.setLine(x, y, width + x, height + y);
    }

}
