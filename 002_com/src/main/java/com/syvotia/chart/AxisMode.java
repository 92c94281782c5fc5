/*
 * Defines exactly two axis constants, X and Y. The private constructor allows no other instances,
 * so modes can be compared with ==, and toString returns each mode's label.
 */
package com.syvotia.chart;

/**
 * AxisMode是表示坐标轴模式的枚举常量
 *
 */
public class AxisMode {

	/**
	 * X轴模式。
	 */
	public static final AxisMode X = new AxisMode("x");

	/**
	 * Y轴模式。
	 */
	public static final AxisMode Y = new AxisMode("y");

	private String label;

	private AxisMode(String label) {
		this.label = label;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return label;
	}

} // end class AxisMode
