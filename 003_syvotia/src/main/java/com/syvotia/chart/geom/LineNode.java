/*
 * A node painted as a straight line drawn across its frame.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * This class is the class of lines.
 */
public class LineNode extends AbstractNode
{
	public LineNode()
	{
		setPaintShape(createPaintShape());
	}

	/**
	 * Runs from the frame's top-left to its bottom-right corner; x=10, y=20, width=30, height=40
	 * gives (10,20) to (40,60).
	 */
	private void layoutLine(Line2D line, int x, int y, int width, int height)
	{
		line.setLine(x, y, x + width, y + height);
	}

	/**
	 * @see com.syvotia.chart.AbstractNode#createPaintShape()
	 */
	@Override
	protected Shape createPaintShape()
	{
		return new Line2D.Float();
	}

	/**
	 * @see com.syvotia.chart.AbstractNode#configureShape(Shape,int,int,int,int)
	 */
	@Override
	protected void configureShape(Shape shape, int x, int y, int width, int height)
	{
		layoutLine((Line2D) shape, x, y, width, height);
	}

}
