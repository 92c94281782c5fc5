/*
 * A node painted as a closed four-sided path whose top edge is shifted right of its bottom edge by
 * a fraction of the width.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A parallelogram graphic element.
 */
public class ParallelogramNode extends AbstractNode
{
	private float slantRatio = 0.25F;

	public ParallelogramNode()
	{
		setPaintShape(createPaintShape());
	}

	private void layoutParallelogram(GeneralPath parallelogram, int x, int y, int width, int height)
	{
		parallelogram.reset();
		// With width 100 at x=0, dx is 25: the top edge runs from 25 to 100 and the bottom from 0
		// to 75, so both edges keep length 75.
		float dx = width * slantRatio;
		parallelogram.moveTo(x + dx, y);
		parallelogram.lineTo(x, y + height);
		parallelogram.lineTo(x + width - dx, y + height);
		parallelogram.lineTo(x + width, y);
		parallelogram.closePath();
	}

	/**
	 * @see com.syvotia.chart.AbstractNode#createPaintShape()
	 */
	@Override
	protected Shape createPaintShape()
	{
		return new GeneralPath();
	}

	/**
	 * @see com.syvotia.chart.AbstractNode#configureShape(Shape,int,int,int,int)
	 */
	@Override
	protected void configureShape(Shape shape, int x, int y, int width, int height)
	{
		layoutParallelogram((GeneralPath) shape, x, y, width, height);
	}

}
