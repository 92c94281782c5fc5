/*
 * Draws a node as a five-point star traced as one self-crossing outline inside its box.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

public class StarNode extends AbstractNode {

	private float peakXRatio = 0.5F;

	private float notchYRatio = 0.5F;

	public StarNode() {
		setPaintShape(createPaintShape());
	}

	@Override
	protected Shape createPaintShape() {
		// Non-zero winding fills regions the crossing outline encloses twice, so the star's center
		// is filled too; 6 is only an initial capacity.
		return new GeneralPath(Path2D.WIND_NON_ZERO, 6);
	}

	@Override
	protected void configureShape(Shape paintShape, int x, int y, int width,
			int height) {
		GeneralPath generalPath = GeneralPath.class.cast(paintShape);
		generalPath.reset();

		float cutX = width * peakXRatio;
		float cutY = height * notchYRatio;

		// Box 0,0 sized 100x100 visits (50,0), (0,100), (100,50), (0,50), (100,100), then closes
		// back to the top.
		generalPath.moveTo(x + cutX, y);
		generalPath.lineTo(x, y + height);
		generalPath.lineTo(x + width, y + cutY);
		generalPath.lineTo(x, y + cutY);
		generalPath.lineTo(x + width, y + height);
		generalPath.closePath();
	}

}
