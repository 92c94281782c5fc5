/*
 * Draws a node as a right-leaning parallelogram, rebuilding one reusable GeneralPath each time the
 * box changes.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class ParallelogramNode extends AbstractNode {

	/**
	 * Fraction of the width cut from the top-left and bottom-right corners.
	 */
	private float skew = 0.25F;

	public ParallelogramNode() {
		setPaintShape(createPaintShape());
	}

	@Override
	protected Shape createPaintShape() {
		return new GeneralPath();
	}

	@Override
	protected void configureShape(Shape paintShape, int x, int y, int width,
			int height) {
		GeneralPath generalPath = GeneralPath.class.cast(paintShape);
		generalPath.reset();

		// With width 100, cut is 25: the top edge runs from x+25 to x+100 and the bottom edge from
		// x to x+75.
		float cut = skew * width;

		generalPath.moveTo(x + cut, y);
		generalPath.lineTo(x, y + height);
		generalPath.lineTo(x + width - cut, y + height);
		generalPath.lineTo(x + width, y);
		generalPath.closePath();
	}
}
