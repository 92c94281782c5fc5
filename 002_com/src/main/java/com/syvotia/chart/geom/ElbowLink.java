/*
 * Draws a polyline from (x1, y1) through points 1 to count - 1 and resets the link's bounds to the
 * path's bounds. With a single point, only the moveTo is added, and there is no practical upper
 * limit on the point count.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractLink;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 弯曲连接线
 */
public class ElbowLink extends AbstractLink {
	public ElbowLink() {
		setPaintShape(createPaintShape());
	}

	@Override
	protected Shape createPaintShape() {
		Shape shape = new GeneralPath();
		return shape;
	}

	@Override
	protected void configureLinkShape(Shape shape, int x1, int y1, int x2,
			int y2) {
		GeneralPath path = (GeneralPath) shape;
		path.reset();

		path.moveTo(x1, y1);

		int pointCount = getPointCount();
		for (int i = 1; i < pointCount; i++) {
			path.lineTo(getPointX(i), getPointY(i));
		}

		setBounds(path.getBounds());
	}

	@Override
	public int getMaxPointCount() {
		return Integer.MAX_VALUE;
	}
}
