/*
 * Two fixed instances, X and Y, name the axes; the private constructor permits no others, and
 * toString returns the label.
 */
package com.syvotia.chart;

/**
 * 坐标轴类型，即该坐标轴是X轴还是Y轴
 */
public class AxisMode {
    public static final AxisMode X = new AxisMode("x");
    public static final AxisMode Y = new AxisMode("y");

    private String name;
    
    private AxisMode(String name) {
        this.name = name;
    }
    
    @Override
    public String toString() {
        return name;
    }
}
