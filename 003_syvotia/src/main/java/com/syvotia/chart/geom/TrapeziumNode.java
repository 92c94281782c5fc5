/*
 * A node drawn as a trapezium whose top edge is inset from both sides of the frame while its
 * bottom edge spans the full width.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * This class implements the graphic element of trapezoid.
 */
public class TrapeziumNode extends AbstractNode
{
	private float leftInsetRatio = 0.25F;

	private float rightInsetRatio = 0.25F;

	public TrapeziumNode()
	{
		setPaintShape(createPaintShape());
	}

	private void layoutTrapezium(GeneralPath trapeze, int x, int y, int width,
			int height)
	{
		trapeze.reset();
		// Each inset is a fraction of the width: width 100 at x=0 gives a top edge from 25 to 75
		// over a bottom edge from 0 to 100.
		float left = x + width * leftInsetRatio;
		float right = x + width * (1 - rightInsetRatio);
		trapeze.moveTo(left, y);
		trapeze.lineTo(x, y + height);
		trapeze.lineTo(x + width, y + height);
		trapeze.lineTo(right, y);
		trapeze.closePath();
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
		layoutTrapezium((GeneralPath) shape, x, y, width, height);
	}

}
