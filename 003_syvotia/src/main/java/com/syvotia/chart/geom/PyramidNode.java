/*
 * A node drawn as a pyramid: one path gives the outline, and two extra paths hold the front ridge
 * and the edges behind it. createPaintShape builds all three paths, configureShape lays them out,
 * and drawShape strokes the extra paths after the outline.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * This class implements the graphic element of pyramid. Hidden edges are drawn
 * dashed when the node is not fillable.
 */
public class PyramidNode extends AbstractNode
{
	private float apexRatio = 0.50F;

	private float insetRatio = 0.25F;

	private float heightRatio = 0.25F;

	private GeneralPath internalPath;

	private GeneralPath dividePath;

	public PyramidNode()
	{
		setPaintShape(createPaintShape());
	}

	/**
	 * Needs createPaintShape to have run first, because it resets internalPath and dividePath. For
	 * x=0, y=0, width=100, height=80: apex (50,0), outline corners (0,80), (75,80), (100,60), rear
	 * corner (25,60).
	 */
	private void layoutPyramid(GeneralPath pyramid, int x, int y, int width, int height)
	{
		pyramid.reset();

		float dx = width * insetRatio;
		float dy = height * heightRatio;

		float xCenter = x + width * apexRatio;

		pyramid.moveTo(xCenter, y);
		pyramid.lineTo(x, y + height);
		pyramid.lineTo(x + width - dx, y + height);
		pyramid.lineTo(x + width, y + height - dy);
		pyramid.closePath();

		internalPath.reset();
		internalPath.moveTo(xCenter, y);
		internalPath.lineTo(x + dx, y + height - dy);
		internalPath.lineTo(x, y + height);
		internalPath.moveTo(x + dx, y + height - dy);
		internalPath.lineTo(x + width, y + height - dy);

		dividePath.reset();
		dividePath.moveTo(xCenter, y);
		dividePath.lineTo(x + width - dx, y + height);
	}

	/**
	 * @see com.syvotia.chart.AbstractNode#createPaintShape()
	 */
	@Override
	protected Shape createPaintShape()
	{
		GeneralPath paintShape = new GeneralPath();
		internalPath = new GeneralPath();
		dividePath = new GeneralPath();
		return paintShape;
	}

	/**
	 * @see com.syvotia.chart.AbstractNode#configureShape(Shape,int,int,int,int)
	 */
	@Override
	protected void configureShape(Shape shape, int x, int y, int width, int height)
	{
		layoutPyramid((GeneralPath) shape, x, y, width, height);
	}

	/**
	 * @see com.syvotia.chart.AbstractNode#drawShape(Graphics2D, Shape)
	 */
	@Override
	protected void drawShape(Graphics2D g, Shape s)
	{
		super.drawShape(g, s);
		// The front ridge is drawn solid whether or not the node is fillable.
		g.draw(dividePath);
		if (!isFillable())
		{
			// Saving and restoring the stroke keeps the dashed pattern out of later drawing on the
			// same Graphics2D.
			Stroke oldStroke = g.getStroke();
			g.setStroke(DashedStrokes.DASHED);
			g.draw(internalPath);
			g.setStroke(oldStroke);
		}
	}

}
