/*
 * Draws a hexagon whose left and right vertices sit at mid-height, with the top and bottom edges
 * inset by a quarter of the width. For an 80 by 40 node, the vertices run (x+20, y), (x, y+20),
 * (x+20, y+40), (x+60, y+40), (x+80, y+20) and (x+60, y).
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 六边形节点类
 */
public class HexagonNode extends AbstractNode {
	private float horizontalRatio = 0.25f, verticalRatio = 0.5f;

	public HexagonNode() {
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

		float dx = width * horizontalRatio;
		float dy = height * verticalRatio;
		path.moveTo(x + dx, y);
		path.lineTo(x, y + dy);
		path.lineTo(x + dx, y + height);
		path.lineTo(x + width - dx, y + height);
		path.lineTo(x + width, y + height - dy);
		path.lineTo(x + width - dx, y);
		path.closePath();
	}
}
