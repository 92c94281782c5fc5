/*
 * Draws a cone outline: an apex on the top edge at apexRatio of the width, a line down the left
 * side, and the lower half of a base ellipse back to the right. The ellipse height is width times
 * heightRatio, capped at the node height, so a 100-wide, 30-high node gets an ellipse 30 high
 * instead of 50. When the node is not filled, the upper back half of the base is also drawn with
 * Utils.dashedStroke.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * 多边形（圆锥）节点类
 */
public class ConeNode extends AbstractNode {
	private float apexRatio = 0.5f, heightRatio = 0.5f;
	private Arc2D baseArc;

	public ConeNode() {
		setPaintShape(createPaintShape());
	}

	@Override
	protected Shape createPaintShape() {
		Shape shape = new GeneralPath();
		baseArc = new Arc2D.Float();
		return shape;
	}

	@Override
	protected void configureShape(Shape shape, int x, int y, int width,
			int height) {
		GeneralPath path = (GeneralPath) shape;
		path.reset();

		float apex = width * apexRatio;
		float eheight = width * heightRatio;
		if (eheight > height) {
			eheight = height;
		}

		path.moveTo(x + apex, y);
		path.lineTo(x, y + height - eheight / 2);
		path.append(new Arc2D.Float(x, y + height - eheight, width, eheight,
				180, 180, Arc2D.OPEN), true);
		path.closePath();
		baseArc.setArc(x, y + height - eheight, width, eheight, 0, 180,
				Arc2D.OPEN);
	}

	@Override
	protected void drawShape(Graphics2D g2, Shape shape) {
		super.drawShape(g2, shape);
		if (!isFillable()) {
			Stroke old_stroke = g2.getStroke();
			g2.setStroke(Utils.dashedStroke);
			g2.draw(baseArc);
			// Restores the stroke so that later drawing on the same Graphics2D does not inherit
			// the dashed stroke.
			g2.setStroke(old_stroke);
		}
	}
}
