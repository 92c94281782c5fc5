package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A triangle graphic element. Its three points are:
 * (1) vertex (xCenter, y).
 * (2) left vertex (x, maximum y).
 * (3) right vertex (graph width, maximum y).
 */
public class TriangleNode extends AbstractNode
{
	/**
	 * Horizontal position of the apex as a fraction of the width.
	 */
	private float apexRatio = 0.50F;

	public TriangleNode()
	{
		setPaintShape(createPaintShape());
	}

	private void layoutTriangle(GeneralPath triangle, int x, int y, int width,
			int height)
	{
		triangle.reset();
		// With x 10 and width 100 the apex sits at 60. Base corners are at x and x + width.
		float xCenter = x + width * apexRatio;
		triangle.moveTo(xCenter, y);
		triangle.lineTo(x, y + height);
		triangle.lineTo(x + width, y + height);
		triangle.closePath();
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
		layoutTriangle((GeneralPath) shape, x, y, width, height);
	}

}
