/*
 * Grid drawing styles as constants compared by identity; the private constructor permits only
 * these four, and Chart.setGridMode rejects null.
 */
package com.syvotia.chart;

public class GridMode {
    private GridMode() {
    }

    public static final GridMode LINE = new GridMode();
    public static final GridMode HORIZONTAL_LINE = new GridMode();
    public static final GridMode VERTICAL_LINE = new GridMode();
    public static final GridMode POINT = new GridMode();
}
