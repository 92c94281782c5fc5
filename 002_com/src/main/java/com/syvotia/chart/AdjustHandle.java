/*
 * A handle drawn as a diamond. configureShape resets a GeneralPath and joins the midpoints of the
 * top, left, bottom and right edges of the bounds, so a 6x6 handle at (0,0) gets corners (3,0),
 * (0,3), (3,6) and (6,3).
 */
package com.syvotia.chart;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

class AdjustHandle extends AbstractHandle {

	static {
		Color temp = Color.yellow;
	}

	protected AdjustHandle(Node owner, int type) {
		super(owner, type);
	}

	@Override
	protected Shape createPaintShape() {
		return new GeneralPath();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void configureShape(Shape s, int x, int y, int width, int height) {
		GeneralPath shape = (GeneralPath) s;
		shape.reset();
		// width / 2 is integer division, so an odd width of 7 puts the midpoint 3, not 3.5, from
		// x.
		float w = x + width / 2;
		float h = y + height / 2;
		shape.moveTo(w, y); // 上
		shape.lineTo(x, h); // 左
		shape.lineTo(w, y + height); // 下
		shape.lineTo(x + width, h); // 右
		shape.closePath();
	}

} // end class AdjustHandle
