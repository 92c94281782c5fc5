/*
 * Holds one shared dashed stroke, three units on and three off.
 */
package com.syvotia.chart.geom;

import java.awt.BasicStroke;
import java.awt.Stroke;

class Utils {
	static final Stroke dashedStroke = new BasicStroke(1.0f,
			BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f,
			new float[] { 3 }, 0.0f);

}
