/*
 * Draws a node as a triangle with its apex on the top edge and its base along the bottom.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class TriangleNode extends AbstractNode {

	private float apexRatio = 0.5F;

	public TriangleNode() {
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

		// The apex sits at apexRatio of the width: box 0,0 sized 80x60 gives (40,0), (0,60),
		// (80,60).
		generalPath.moveTo(x + width * apexRatio, y);
		generalPath.lineTo(x, y + height);
		generalPath.lineTo(x + width, y + height);
		generalPath.closePath();
	}
}
