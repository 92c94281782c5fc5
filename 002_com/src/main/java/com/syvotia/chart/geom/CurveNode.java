/*
 * Draws a closed triangle with its apex on the top edge at apexRatio of the width and its base
 * along the bottom edge; a 60-wide node puts the apex at x + 30.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 曲线节点类
 */
public class CurveNode extends AbstractNode {
	private float apexRatio = 0.5f;

	public CurveNode() {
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

		float apex = width * apexRatio;
		path.moveTo(x + apex, y);
		path.lineTo(x, y + height);
		path.lineTo(x + width, y + height);
		path.closePath();
	}
}
