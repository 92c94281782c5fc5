package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * The graphic element is implemented using a rounded rectangular graph. The
 * width and height of the arc are determined by arcWidthRatio and
 * arcHeightRatio, which are both 0.25, i.e. 25% of the width and height.
 */
public class RoundRectangleNode extends AbstractNode
{
	private float arcWidthRatio = 0.25F;

	private float arcHeightRatio = 0.25F;

	public RoundRectangleNode()
	{
		setPaintShape(createPaintShape());
	}

	private void layoutRoundRectangle(RoundRectangle2D rect, int x, int y,
			int width, int height)
	{
		// The arc size scales with the box. A 200 by 80 box gets arcs of 50 by 20.
		rect.setRoundRect(x, y, width, height, width * arcWidthRatio, height
				* arcHeightRatio);
	}

	/**
	 * @see com.syvotia.chart.AbstractNode#createPaintShape()
	 */
	@Override
	protected Shape createPaintShape()
	{
		return new RoundRectangle2D.Float();
	}

	/**
	 * @see com.syvotia.chart.AbstractNode#configureShape(Shape,int,int,int,int)
	 */
	@Override
	protected void configureShape(Shape shape, int x, int y, int width, int height)
	{
		layoutRoundRectangle((RoundRectangle2D) shape, x, y, width, height);
	}

}
