package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractLink;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * This class is the class of polylines. A polyline is a list of line segments.
 * This class handles straight line segments only.
 */
public class PolylineLink extends AbstractLink
{
	public PolylineLink()
	{
		setPaintShape(createPaintShape());
	}

	/**
	 * @see com.syvotia.chart.AbstractLink#createPaintShape()
	 */
	@Override
	protected Shape createPaintShape()
	{
		return new GeneralPath();
	}

	/**
	 * @see com.syvotia.chart.AbstractLink#configureLinkShape(Shape,int,int,int,int)
	 */
	@Override
	protected void configureLinkShape(Shape shape, int x1, int y1, int x2, int y2)
	{
		GeneralPath path = (GeneralPath) shape;
		// Reset so old segments are dropped on every relayout.
		path.reset();
		// Starts at (x1, y1), then joins points 1 to n-1. The path is left open.
		path.moveTo(x1, y1);
		final int n = getPointCount();
		for (int i = 1; i < n; i++)
		{
			path.lineTo(getPointX(i), getPointY(i));
		}
		setBounds(path.getBounds());
	}

	/**
	 * Allows any number of points.
	 */
	@Override
	public int getMaxPointCount()
	{
		// A polyline may hold any number of points.
		return Integer.MAX_VALUE;
	}
}
