package com.syvotia.chart;

import java.awt.Shape;

/**
 * 表示一个基于形状的图元。
 */
public class ShapeNode extends AbstractNode {
	
	/**
	 * 用指定的形状构造 ShapeNode。
	 * @param shape 要绘制栅格的 Shape
	 */
	public ShapeNode(Shape shape) {
		// A null shape is refused at construction, so painting never sees one.
		if (shape == null) {
			throw new NullPointerException("Shape cannot be null");
		}
		setPaintShape(shape);
	}

}
