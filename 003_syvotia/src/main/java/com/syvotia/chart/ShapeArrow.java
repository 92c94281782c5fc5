/*
 * An arrow node drawn from a given shape; the constructor rejects a null shape and uses it as the
 * paint shape.
 */
package com.syvotia.chart;

import java.awt.Shape;

/**
 * 表示箭头，此栅格由指定的形状来绘制。
 */
public class ShapeArrow extends AbstractNode implements Arrow {
	
	/**
	 * 用指定的形状构建 ShapeArrow。
	 * @param shape 要绘制成栅格的形状
	 */
	public ShapeArrow(Shape shape) {
		if (shape == null) {
			throw new NullPointerException("Shape cannot be null");
		}
		setPaintShape(shape);
	}

}
