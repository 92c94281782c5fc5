/*
 * Three chart kinds as constants; the private constructor allows no other instances, so compare by
 * identity.
 */
package com.syvotia.chart;

public class ChartType {
    private ChartType() {
    } //end ChartType

    public static final ChartType BAR = new ChartType();
    public static final ChartType PIE = new ChartType();
    public static final ChartType LINE = new ChartType();
}
