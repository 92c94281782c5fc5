/*
 * Draws a node as a rounded rectangle whose corner arcs scale with the box.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

public class RoundRectangleNode extends AbstractNode {

	private float arcWidthRatio = 0.25F;

	private float arcHeightRatio = 0.25F;

	public RoundRectangleNode() {
		setPaintShape(createPaintShape());
	}

	@Override
	protected Shape createPaintShape() {
		return new RoundRectangle2D.Float();
	}

	@Override
	protected void configureShape(Shape paintShape, int x, int y, int width,
			int height) {
		RoundRectangle2D roundRect = (RoundRectangle2D) paintShape;

		// Arc sizes are a quarter of each side: a 200x80 box gets arcs of 50 by 20.
		roundRect.setRoundRect(x, y, width, height,
				width * arcWidthRatio, height * arcHeightRatio);
	}
}
