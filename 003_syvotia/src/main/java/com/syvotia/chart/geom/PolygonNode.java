package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractLink;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * This class is the class of polygon graphic element: a closed path through
 * all of its points.
 */

public class PolygonNode extends AbstractLink
{
	public PolygonNode()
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
		// Reset so a relayout does not append to the previous outline.
		path.reset();
		path.moveTo(x1, y1);
		final int n = getPointCount();
		// Points 1 to n-1 follow (x1, y1). Fewer than two points leave an empty outline.
		for (int i = 1; i < n; i++)
		{
			path.lineTo(getPointX(i), getPointY(i));
		}
		// Closing adds the edge from the last point back to (x1, y1).
		path.closePath();
		setBounds(path.getBounds());
	}

	/**
	 * Allows any number of points.
	 */
	@Override
	public int getMaxPointCount()
	{
		// A polygon may hold any number of vertices.
		return Integer.MAX_VALUE;
	}
}
