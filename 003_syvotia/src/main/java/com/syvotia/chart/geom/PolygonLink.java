package com.syvotia.chart.geom;

import com.syvotia.chart.AbstractLink;

import java.awt.geom.Line2D;

/**
 * A connector drawn as a straight line between its start and end locations.
 */
public class PolygonLink extends AbstractLink
{
	public PolygonLink()
	{
		// The line is built from the current start and end, and the setters below reshape this
		// same instance.
		setPaintShape(new Line2D.Float(getStartX(), getStartY(), getEndX(),
				getEndY()));
	}

	/**
	 * Returns the paint shape as a line.
	 */
	private Line2D getLine()
	{
		// Fails if the paint shape was replaced by something other than a Line2D.
		Line2D line = (Line2D) getPaintShape();
		return line;
	}

	/**
	 * @see com.syvotia.chart.AbstractLink#setStartLocation(int, int)
	 */
	@Override
	public void setStartLocation(int x, int y)
	{
		// The line and bounds are set before super stores the new start, and the end getters still
		// return the stored end.
		Line2D line = getLine();
		line.setLine(x, y, getEndX(), getEndY());
		setBounds(line.getBounds());
		super.setStartLocation(x, y);
	}

	/**
	 * @see com.syvotia.chart.AbstractLink#setEndLocation(int, int)
	 */
	@Override
	public void setEndLocation(int x, int y)
	{
		// Same order as setStartLocation. The start getters still return the stored start.
		Line2D line = getLine();
		line.setLine(getStartX(), getStartY(), x, y);
		setBounds(line.getBounds());
		super.setEndLocation(x, y);
	}

}
