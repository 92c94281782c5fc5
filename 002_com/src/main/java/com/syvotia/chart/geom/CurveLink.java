/*
 * Draws a link path from (x1, y1): two points give a straight line, three give a quadratic curve
 * with point 1 as the control, and four give a cubic curve. The link's bounds are then reset to
 * the path's bounds, and the allowed point count is 3 to 4.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractLink;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 曲线连接线
 */
public class CurveLink extends AbstractLink {
	public CurveLink() {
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
		if (pointCount == 2) {
			path.lineTo(getPointX(1), getPointY(1));
		} else if (pointCount == 3) {
			path.quadTo(getPointX(1), getPointY(1), getPointX(2), getPointY(2));
		} else if (pointCount == 4) {
			path.curveTo(getPointX(1), getPointY(1), getPointX(2), getPointY(2),
					getPointX(3), getPointY(3));
		}

		setBounds(path.getBounds());
	}

	@Override
	public int getMinPointCount() {
		return 3;
	}

	@Override
	public int getMaxPointCount() {
		return 4;
	}
}
