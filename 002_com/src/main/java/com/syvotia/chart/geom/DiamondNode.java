/*
 * Draws a diamond through the midpoints of the node's four sides. The halves use integer division
 * before the float cast, so a width of 5 puts the top vertex at x + 2.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 菱形节点类
 */
public class DiamondNode extends AbstractNode {
	public DiamondNode() {
		setPaintShape(createPaintShape());
	}

	@Override
	protected Shape createPaintShape() {
		Shape shape = new GeneralPath();
		return shape;
	}

	@Override
	protected void configureShape(Shape shape, int x, int y, int width,
			int height) {
		GeneralPath path = (GeneralPath) shape;
		path.reset();

		float x2 = (float) (x + width / 2);
		float y2 = (float) (y + height / 2);
		path.moveTo(x2, y);
		path.lineTo(x, y2);
		path.lineTo(x2, y + height);
		path.lineTo(x + width, y2);
		path.closePath();
	}
}
