package com.syvotia.chart.geom;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * This class provides the shared dashed stroke.
 */
 
class DashedStrokes
{
	/**
	 * Width 1, with a single dash entry, so the pattern is 3 on and 3 off.
	 */
	static final Stroke DASHED = new BasicStroke(
			1.0F, 
			BasicStroke.CAP_SQUARE, 
			BasicStroke.JOIN_MITER, 
			10.0F, 
			new float[] { 3.0F },
			0.0F);
}
