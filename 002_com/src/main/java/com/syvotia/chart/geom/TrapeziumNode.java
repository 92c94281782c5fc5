/*
 * Draws a node as a trapezium with a full-width bottom edge and a narrower top edge, rebuilt in
 * one GeneralPath.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TrapeziumNode extends AbstractNode {

	/**
	 * Fraction of the width by which the top-left corner moves right.
	 */
	private float topLeftRatio = 0.25F;

	/**
	 * Fraction of the width by which the top-right corner moves left.
	 */
	private float topRightInsetRatio = 0.25F;

	public TrapeziumNode() {
		setPaintShape(createPaintShape());
	}

	@Override
	protected Shape createPaintShape() {
		return new GeneralPath();
	}

	@Override
	protected void configureShape(Shape paintShape, int x, int y, int width,
			int height) {
		GeneralPath generalPath = (GeneralPath) paintShape;
		generalPath.reset();

		float topLeftPointX = x + width * topLeftRatio;
		// Width 100 puts the top corners at x+25 and x+75 while the bottom spans x to x+100.
		float topRightPointX = x + width * (1 - topRightInsetRatio);

		generalPath.moveTo(topLeftPointX, y);
		generalPath.lineTo(x, y + height);
		generalPath.lineTo(x + width, y + height);
		generalPath.lineTo(topRightPointX, y);
		generalPath.closePath();
	}
}
