package com.syvotia.swing;

import com.syvotia.chart.Chart;

/**
 * 幻灯片。
 * 
 */
public class Slide extends Chart {
}
