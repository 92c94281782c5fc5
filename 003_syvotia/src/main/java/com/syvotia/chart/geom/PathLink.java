package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractLink;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A path connector. This class represents a path with any number of linear
 * segments.
 */
public class PathLink extends AbstractLink
{
	public PathLink()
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
		// Reset so a relayout replaces the old segments instead of appending to them.
		path.reset();
		// Starts at (x1, y1) rather than point 0, then joins points 1 to n-1 in order.
		path.moveTo(x1, y1);
		final int n = getPointCount();
		// With fewer than two points the path holds only the moveTo.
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
		// No practical limit on how many points a path may hold.
		return Integer.MAX_VALUE;
	}
}
