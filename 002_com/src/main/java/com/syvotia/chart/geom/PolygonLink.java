/*
 * Keeps a straight Line2D in step with the link's end points by reshaping it inside the location
 * setters instead of in a configure hook.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractLink;

import java.awt.geom.Line2D;

public class PolygonLink extends AbstractLink {

	public PolygonLink() {

		// Seeds the line from whatever start and end the base class holds at construction.
		setPaintShape(new Line2D.Float(getStartX(), getStartY(), getEndX(),
				getEndY()));

	}

	@Override
	public void setStartLocation(int x, int y) {

		// Reshapes with the new start and the stored end, refreshes bounds, and only then lets the
		// base class store the start.
		Line2D line2d = (Line2D) getPaintShape();
		line2d.setLine(x, y, getEndX(), getEndY());

		setBounds(line2d.getBounds());

		super.setStartLocation(x, y);

	}

	@Override
	public void setEndLocation(int x, int y) {

		// Same order as the start setter, keeping the stored start and the new end.
		Line2D line2d = (Line2D) getPaintShape();
		line2d.setLine(getStartX(), getStartY(), x, y);

		setBounds(line2d.getBounds());

		super.setEndLocation(x, y);

	}

}
