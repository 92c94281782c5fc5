/*
 * Draws a link as an open path from its start location through its stored points, with no limit on
 * the point count.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractLink;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class PathLink extends AbstractLink {

	public PathLink() {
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
		// The path begins at the link's stored start rather than the sx, sy arguments.
		generalPath.moveTo(getStartX(), getStartY());

		// The loop starts at index 1, so point 0 is not visited.
		for (int i = 1, length = getPointCount(); i < length; i++) {
			generalPath.lineTo(getPointX(i), getPointY(i));
		}

		setBounds(generalPath.getBounds());

	}

	@Override
	public int getMaxPointCount() {
		// No upper limit, so callers may add any number of bend points.
		return Integer.MAX_VALUE;
	}
}
