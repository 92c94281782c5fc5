package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * A shape node in a chart represented with an ellipse.
 */
public class EllipseNode extends AbstractNode {

    /**
     * Creates a new instance of EllipseNode.
     */
    public EllipseNode() {
        setPaintShape(createPaintShape());
    }

    /**
     * Create the paint shape for the node.
     *
     * @see com.syvotia.chart.AbstractNode#createPaintShape()
     */
    protected Shape createPaintShape() {
        // An Ellipse2D.Float starts with zero size until its frame is set.
        return new Ellipse2D.Float();
    }
}
