/*
 * A node drawn as an ellipse with an equator split into two open half arcs: the lower half is
 * drawn solid and the upper half is drawn dashed when the node is not fillable. createPaintShape
 * must create both arcs before layoutSphere sets them.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

/**
 * This class implements a graphic element for a sphere. The upper half of the
 * equator is drawn dashed when the node is not fillable.
 */
public class SphereNode extends AbstractNode
{
	private float heightRatio = 0.50F;

	private Arc2D innerArc;

	private Arc2D innerArcStrike;

	public SphereNode()
	{
		setPaintShape(createPaintShape());
	}

	private void layoutSphere(Ellipse2D ellipse, int x, int y, int width,
			int height)
	{
		ellipse.setFrame(x, y, width, height);
		// The equator is half as tall as the width, capped at the frame height; width 200 and
		// height 60 give 100, capped to 60.
		float innerHeight = width * heightRatio;
		if (innerHeight > height)
		{
			innerHeight = height;
		}
		// height / 2 is integer division, so an odd height of 81 centres on 40; width 100, height
		// 80 at y=0 give yOffset 40 - 25 = 15.
		float yOffset = (y + height / 2) - innerHeight / 2.0F;
		innerArc.setArc(x, yOffset, width, innerHeight, 0.0D, 180.0D, Arc2D.OPEN);
		innerArcStrike.setArc(x, yOffset, width, innerHeight, 180.0D, 180.0D, Arc2D.OPEN);
	}

	/**
	 * @see com.syvotia.chart.AbstractNode#createPaintShape()
	 */
	@Override
	protected Shape createPaintShape()
	{
		Ellipse2D ellipse = new Ellipse2D.Float();
		innerArc = new Arc2D.Float();
		innerArcStrike = new Arc2D.Float();
		return ellipse;
	}

	/**
	 * @see com.syvotia.chart.AbstractNode#configureShape(Shape,int,int,int,int)
	 */
	@Override
	protected void configureShape(Shape shape, int x, int y, int width, int height)
	{
		layoutSphere((Ellipse2D) shape, x, y, width, height);
	}

	/**
	 * @see com.syvotia.chart.AbstractNode#drawShape(Graphics2D, Shape)
	 */
	@Override
	protected void drawShape(Graphics2D g, Shape s)
	{
		super.drawShape(g, s);
		g.draw(innerArcStrike);
		if (!isFillable())
		{
			Stroke oldStroke = g.getStroke();
			g.setStroke(DashedStrokes.DASHED);
			g.draw(innerArc);
			g.setStroke(oldStroke);
		}
	}

}
