/*
 * A link painted as one straight segment from its start to its end location; each reconfiguration
 * moves the line and copies its integer bounding box into the link's bounds.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractLink;

import java.awt.Shape;
import java.awt.geom.Line2D;

public class LineLink extends AbstractLink
{
	public LineLink()
	{
		setPaintShape(createPaintShape());
	}

	@Override
	protected Shape createPaintShape()
	{
		return new Line2D.Float();
	}

	/**
	 * @see com.syvotia.chart.AbstractLink#configureLinkShape(Shape,int,int,int,int)
	 */
	@Override
	protected void configureLinkShape(Shape linkShape, int x1, int y1, int x2, int y2)
	{
		Line2D line = (Line2D) linkShape;
		line.setLine(x1, y1, x2, y2);
		setBounds(line.getBounds());
	}
}
