package com.syvotia.chart;

import java.awt.BasicStroke;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * 链接，该对象由指定的形状来绘制。
 * 此 ShapeLink 总是不可填充。
 */
public class ShapeLink extends AbstractLink {
	
	/**
	 * 用指定的形状构建 ShapeLink。
	 * @param shape 形状
	 */
	public ShapeLink(Shape shape) {
		if (shape == null) {
			throw new NullPointerException("Shape cannot be null");
		}
		setPaintShape(shape);
		setFillable(false);
	}
	
	/**
	 * 设置起始位置。
	 * 如果 ShapeLink 由 Line2D 构建，则设置线的起点为指定的点。
	 * 之后调用父类的 setStartLocation(x, y) 并更新边框。
	 */
	@Override
	public void setStartLocation(int x, int y) {
		Shape shape = getPaintShape();
		// Only a Line2D can follow its endpoints. Any other shape keeps its geometry, and only the
		// stored location changes.
		if (shape instanceof Line2D) {
			Line2D line = (Line2D) shape;
			line.setLine(x, y, line.getX2(), line.getY2());
		}
		super.setStartLocation(x, y);
		// Bounds are read from the shape after it has moved, then widened for the stroke.
		Rectangle r = shape.getBounds();
		updateBounds(r.x, r.y, r.width, r.height, getStroke());
	}
	
	/**
	 * 设置结束位置。
	 * 如果 ShapeLink 由 Line2D 构建，则设置线的终点为指定的点。
	 * 之后调用父类的 setEndLocation(x, y) 并更新边框。
	 */
	@Override
	public void setEndLocation(int x, int y) {
		Shape shape = getPaintShape();
		if (shape instanceof Line2D) {
			Line2D line = (Line2D) shape;
			line.setLine(line.getX1(), line.getY1(), x, y);
		}
		super.setEndLocation(x, y);
		Rectangle r = shape.getBounds();
		updateBounds(r.x, r.y, r.width, r.height, getStroke());
	}
	
	@Override
	public void setStroke(Stroke stroke) {
		super.setStroke(stroke);
		Rectangle r = getPaintShape().getBounds();
		updateBounds(r.x, r.y, r.width, r.height, stroke);
	}

	/**
	 * 当修改端点或边框时，更新此 ShapeLink 的绘制区域。
	 */
	private void updateBounds(int x, int y, int w, int h, Stroke stroke) {
		// Widens the bounds by the line width so the stroke edge is not clipped. Width 3 gives
		// half 2 and total 3, so (10, 10, 20, 0) becomes (8, 8, 23, 3). A width of 0 or less
		// only adds 1 to the width and height.
		if (stroke instanceof BasicStroke) {
			//按线宽扩展绘制区域。
			float lw = ((BasicStroke) stroke).getLineWidth();
			if (lw > 0) {
				int wh = (int) Math.ceil(lw / 2);
				int tw = (int) Math.ceil(lw);
				setBounds(x - wh, y - wh, w + tw, h + tw);
			} else {
				setBounds(x, y, w + 1, h + 1);
			}
		} else {
			//ShapeLink 的初始绘制区域为包含形状中的每一点。
			//增加 1 是为了包含形状周长上的任何像素
			setBounds(x, y, w + 1, h + 1);
		}
	}
}
