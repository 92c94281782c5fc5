/*
 * Draws a link as an open polyline from its start through each stored point after the first, with
 * unlimited points and bounds refreshed on each reshape.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractLink;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class PolylineLink extends AbstractLink {

	public PolylineLink() {
		setPaintShape(createPaintShape());
	}

	@Override
	protected Shape createPaintShape() {
		return new GeneralPath();
	}

	@Override
	protected void configureLinkShape(Shape paintShape, int sx, int sy, int ex,
			int ey) {
		GeneralPath generalPath = (GeneralPath) paintShape;
		generalPath.reset();
		// Begins at the start passed in by the caller.
		generalPath.moveTo(sx, sy);

		for (int i = 1, length = getPointCount(); i < length; i++) {
			generalPath.lineTo(getPointX(i), getPointY(i));
		}
		// Bounds are refreshed after the path is rebuilt so they enclose every segment.
		setBounds(generalPath.getBounds());

	}

	@Override
	public int getMaxPointCount() {
		// Unlimited points let the line bend any number of times.
		return Integer.MAX_VALUE;
	}
}
