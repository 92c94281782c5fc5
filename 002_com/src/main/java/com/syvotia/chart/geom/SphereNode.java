/*
 * Draws a node as a sphere: an ellipse outline with a flattened equator ellipse split into a solid
 * front half and, when the node is not fillable, a dashed back half.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;

public class SphereNode extends AbstractNode {

	/**
	 * Equator height as a fraction of the width, capped later by the box height.
	 */
	private float heightRatio = 0.5F;

	private Arc2D upperArc;

	private Arc2D lowerArc;

	public SphereNode() {
		setPaintShape(createPaintShape());
	}

	@Override
	protected Shape createPaintShape() {
		Shape paintShape = new Ellipse2D.Float();
		upperArc = new Arc2D.Float();
		lowerArc = new Arc2D.Float();

		return paintShape;
	}

	@Override
	protected void configureShape(Shape paintShape, int x, int y, int width,
			int height) {
		Ellipse2D ellipse2d = Ellipse2D.class.cast(paintShape);

		ellipse2d.setFrame(x, y, width, height);

		// A 100x80 box gives an equator 50 high at arcY = y + 40 - 25 = y + 15; a 100x40 box caps
		// it at 40.
		float arcHeight = width * heightRatio;
		if (arcHeight > height) {
			arcHeight = height;
		}
		// height / 2 is integer division, so an odd height such as 41 uses 20.
		float arcY = y + height / 2 - arcHeight / 2;

		// The upper half spans 0 to 180 degrees and the lower half 180 to 360; OPEN leaves each as
		// a bare curve.
		upperArc.setArc(x, arcY, width, arcHeight, 0, 180, Arc2D.OPEN);
		lowerArc.setArc(x, arcY, width, arcHeight, 180, 180, Arc2D.OPEN);
	}

	@Override
	protected void drawShape(Graphics2D g2d, Shape paintShape) {
		super.drawShape(g2d, paintShape);

		// The lower arc is the visible front of the equator and is drawn solid.
		g2d.draw(lowerArc);

		if (!isFillable()) {
			Stroke stroke = g2d.getStroke();
			g2d.setStroke(Utils.dashedStroke);

			g2d.draw(upperArc);

			g2d.setStroke(stroke);
		}
	}

}
