/*
 * Draws a cylinder outline: the upper half of the top ellipse, the left side, the lower half of
 * the bottom ellipse, then closing up the right side. The ellipse height is half the width, capped
 * at the node height; width 100 and height 40 give 40. topArc, the top ellipse's front rim, is
 * always drawn. bottomArc, the bottom ellipse's back rim, is drawn with Utils.dashedStroke only
 * when the node is not filled.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * 圆柱节点类
 */
public class CylinderNode extends AbstractNode {
	private float ellipseRatio = 0.5f;
	private Arc2D bottomArc, topArc;

	public CylinderNode() {
		setPaintShape(createPaintShape());
	}

	@Override
	protected Shape createPaintShape() {
		GeneralPath path = new GeneralPath();
		bottomArc = new Arc2D.Float();
		topArc = new Arc2D.Float();
		return path;
	}

	@Override
	protected void configureShape(Shape shape, int x, int y, int width,
			int height) {
		GeneralPath path = (GeneralPath) shape;
		path.reset();
		float eheight = width * ellipseRatio;
		if (eheight > height) {
			eheight = height;
		}
		// Starts at the top ellipse's right point, which is where the appended arc at angle 0 also
		// begins.
		path.moveTo(x + width, y + eheight / 2);
		path.append(new Arc2D.Float(x, y, width, eheight, 0F, 180F, Arc2D.OPEN),
				true);
		path.lineTo(x, y + height - eheight / 2);
		path.append(new Arc2D.Float(x, y + height - eheight, width, eheight,
				180F, 180F, Arc2D.OPEN), true);
		path.closePath();

		bottomArc.setArc(x, y + height - eheight, width, eheight, 0, 180,
				Arc2D.OPEN);
		topArc.setArc(x, y, width, eheight, 180, 180, Arc2D.OPEN);
	}

	@Override
	protected void drawShape(Graphics2D g2, Shape shape) {
		super.drawShape(g2, shape);
		g2.draw(topArc);
		if (!isFillable()) {
			Stroke old_stroke = g2.getStroke();
			g2.setStroke(Utils.dashedStroke);
			g2.draw(bottomArc);
			g2.setStroke(old_stroke);
		}
	}
}
