package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * This graphic element is implemented using a rectangular diagram.
 */
public class RectangleNode extends AbstractNode
{
	/**
	 * Uses the default layout, with the Rectangle2D sized to the node's box.
	 */
	public RectangleNode()
	{
		setPaintShape(createPaintShape());
	}

	/**
	 * @see com.syvotia.chart.AbstractNode#createPaintShape()
	 */
	@Override
	protected Shape createPaintShape()
	{
		return new Rectangle2D.Float();
	}

}
