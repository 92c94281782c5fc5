/*
 * A node drawn as a single closed path that joins five points in a crossing order to form a star.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * This class implements a star-shaped graphic element, drawn as a closed path
 * through five points.
 */
public class StarNode extends AbstractNode
{
	private float xRatio = 0.50F;

	private float yRatio = 0.50F;

	public StarNode()
	{
		setPaintShape(createPaintShape());
	}

	private void layoutStar(GeneralPath star, int x, int y, int width, int height)
	{
		star.reset();

		float xCenter = x + width * xRatio;
		float yMiddle = y + height * yRatio;
		// For a 100 by 100 frame at the origin the path visits (50,0), (0,100), (100,50), (0,50),
		// (100,100), then closes back to the apex.
		star.moveTo(xCenter, y);
		star.lineTo(x, y + height);
		star.lineTo(x + width, yMiddle);
		star.lineTo(x, yMiddle);
		star.lineTo(x + width, y + height);
		star.closePath();
	}

	/**
	 * @see com.syvotia.chart.AbstractNode#createPaintShape()
	 */
	@Override
	protected Shape createPaintShape()
	{
		// Non-zero winding decides which regions the self-crossing path fills; the capacity 6
		// matches one moveTo, four lineTo calls and one closePath.
		return new GeneralPath(GeneralPath.WIND_NON_ZERO, 6);
	}

	/**
	 * @see com.syvotia.chart.AbstractNode#configureShape(Shape,int,int,int,int)
	 */
	@Override
	protected void configureShape(Shape shape, int x, int y, int width, int height)
	{
		layoutStar((GeneralPath) shape, x, y, width, height);
	}

}
