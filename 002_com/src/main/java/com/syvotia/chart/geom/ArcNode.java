/*
 * Draws a node as an Arc2D whose start angle, extent and closure type are kept both in fields and
 * on the shape. configureShape fits the arc to the given box from the fields, and the setters
 * update both copies before repainting. The defaults are a 60 degree pie slice starting at 0
 * degrees.
 */
package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractNode;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;

public class ArcNode extends AbstractNode {
	private double angleStart = 0, angleExtent = 60;
	private int arcType = Arc2D.PIE;

	public ArcNode() {
		setPaintShape(createPaintShape());
	}

	public ArcNode(int arcType) {
		this();
		setArcType(arcType);
	}

	@Override
	protected Shape createPaintShape() {
		return new Arc2D.Float();
	}

	@Override
	protected void configureShape(Shape shape, int x, int y, int width,
			int height) {
		Arc2D arc = (Arc2D) shape;
		// The angles come from the fields, not the shape, so the fields must stay in sync with the
		// shape.
		arc.setArc(x, y, width, height, angleStart, angleExtent, arcType);
	}

	public void setArcType(int arctype) {
		// Updating the field as well as the shape keeps the next configureShape from reverting the
		// type.
		this.arcType = arctype;
		((Arc2D) getPaintShape()).setArcType(arctype);
		repaint();
	}

	public int getArcType() {
		// The getters read from the shape, which matches the fields as long as changes go through
		// these setters.
		return ((Arc2D) getPaintShape()).getArcType();
	}

	public void setAngleStart(double start_angle) {
		this.angleStart = start_angle;
		((Arc2D) getPaintShape()).setAngleStart(start_angle);
		repaint();
	}

	public void setAngleExtent(double ext_angle) {
		this.angleExtent = ext_angle;
		((Arc2D) getPaintShape()).setAngleExtent(ext_angle);
		repaint();
	}

	public void setAngle(double start_angle, double ext_angle) {
		this.angleStart = start_angle;
		this.angleExtent = ext_angle;
		((Arc2D) getPaintShape()).setAngleStart(start_angle);
		((Arc2D) getPaintShape()).setAngleExtent(ext_angle);
		repaint();
	}

	public double getAngleStart() {
		return ((Arc2D) getPaintShape()).getAngleStart();
	}

	public double getAngleExtent() {
		return ((Arc2D) getPaintShape()).getAngleExtent();
	}

	@Override
	public Rectangle getCellBounds(Rectangle cell) {
		// Centers a 100 by 50 box at 75% of the radii along the slice's middle angle, subtracting
		// sin because screen y grows downward. For example, start 0 and extent 60 in a 200 by 100
		// arc centered at (100, 50) give a 30 degree mid angle and a box at (114, 6).
		if (isLabelRendererEnabled()) {
			Arc2D arc = (Arc2D) getPaintShape();
			double midAngle = arc.getAngleStart() + arc.getAngleExtent() / 2;
			double cx = arc.getCenterX();
			double cy = arc.getCenterY();
			double width = arc.getWidth();
			double height = arc.getHeight();
			double ang = midAngle / 360 * 2 * Math.PI;
			double sin = Math.sin(ang);
			double cos = Math.cos(ang);
			int labelX = (int) (cx + width / 2 * 0.75 * cos - 50);
			int labelY = (int) (cy - height / 2 * 0.75 * sin - 25);
			Rectangle labelRect = new Rectangle(labelX, labelY, 100, 50);

			return labelRect;
		} else {
			return super.getCellBounds(cell);
		}
	}
}
