/*
 * Draws a box in oblique projection, with depth offsets of 25% of the width and height; an 80 by
 * 40 node gets dx 20 and dy 10. The closed path is the six-sided silhouette. frontEdgePath adds
 * the front face's top and right edges and the top-right depth edge, and it is always drawn.
 * backEdgePath holds the hidden back corner's three edges, which are drawn with Utils.dashedStroke
 * only when the node is not filled.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * 长方体节点类
 */
public class CubeNode extends AbstractNode {
	private float depthRatioX = 0.25f, depthRatioY = 0.25f;
	private GeneralPath backEdgePath, frontEdgePath;

	public CubeNode() {
		setPaintShape(createPaintShape());
	}

	@Override
	protected Shape createPaintShape() {
		GeneralPath path = new GeneralPath();
		backEdgePath = new GeneralPath();
		frontEdgePath = new GeneralPath();
		return path;
	}

	@Override
	protected void configureShape(Shape shape, int x, int y, int width,
			int height) {
		GeneralPath path = (GeneralPath) shape;
		path.reset();

		float dx = width * depthRatioX;
		float dy = height * depthRatioY;
		path.moveTo(x, y + dy);
		path.lineTo(x, y + height);
		path.lineTo(x + width - dx, y + height);
		path.lineTo(x + width, y + height - dy);
		path.lineTo(x + width, y);
		path.lineTo(x + dx, y);
		path.closePath();

		// Both edge paths are reset and rebuilt on each configureShape, so they always follow the
		// current bounds.
		frontEdgePath.reset();
		frontEdgePath.moveTo(x, y + dy);
		frontEdgePath.lineTo(x + width - dx, y + dy);
		frontEdgePath.lineTo(x + width - dx, y + height);
		// The moveTo starts a separate subpath, so the depth edge is not joined to the right edge
		// just drawn.
		frontEdgePath.moveTo(x + width - dx, y + dy);
		frontEdgePath.lineTo(x + width, y);

		backEdgePath.reset();
		backEdgePath.moveTo(x + dx, y);
		backEdgePath.lineTo(x + dx, y + height - dy);
		backEdgePath.lineTo(x + width, y + height - dy);
		backEdgePath.moveTo(x + dx, y + height - dy);
		backEdgePath.lineTo(x, y + height);
	}

	@Override
	protected void drawShape(Graphics2D g2, Shape shape) {
		super.drawShape(g2, shape);
		g2.draw(frontEdgePath);
		if (!isFillable()) {
			Stroke old_stroke = g2.getStroke();
			g2.setStroke(Utils.dashedStroke);
			g2.draw(backEdgePath);
			g2.setStroke(old_stroke);
		}
	}
}
