/*
 * Extends java.awt.Polygon so vertices can be inserted, removed, looked up by coordinates and
 * cleared in place, working directly on the inherited npoints, xpoints and ypoints arrays. Each
 * mutator resets the inherited cached bounds to null so the next bounds query recomputes them.
 */
package com.syvotia.chart.geom;

import java.awt.Polygon;

/**
 * This class extends Polygon by adding methods that can remove and insert
 * vertices.
 */
class EditablePolygon extends Polygon
{

	public void clear()
	{
		npoints = 0;
		bounds = null;
	}

	public int getPointCount()
	{
		return npoints;
	}

	public void insertPoint(int x, int y, int index)
	{
		if (index < 0 || index > npoints)
		{
			return;
		}

		// Grows to double the current count, or to 1 when empty; for example 3 points give new
		// arrays of length 6.
		int newNpoints = Math.max(npoints * 2, npoints + 1);
		int newXpoints[] = new int[newNpoints];
		int newYpoints[] = new int[newNpoints];

		// Runs one step past the last point so that index == npoints appends the new vertex at the
		// end.
		for (int i = 0, count = 0; i <= npoints; i++)
		{
			if (i == index)
			{
				newXpoints[count] = x;
				newYpoints[count++] = y;
			}
			if (i < npoints)
			{
				newXpoints[count] = xpoints[i];
				newYpoints[count++] = ypoints[i];
			}
		}

		xpoints = newXpoints;
		ypoints = newYpoints;
		npoints++;

		bounds = null;
	}

	public void removePoint(int x, int y)
	{
		int index = indexOfPoint(x, y);
		if (index == -1)
		{
			return;
		}
		removePoint(index);
	}

	public void removePoint(int index)
	{
		if (index < 0 || index > npoints - 1)
		{
			return;
		}

		int length = xpoints.length;
		int newXpoints[] = new int[length];
		int newYpoints[] = new int[length];

		for (int i = 0, count = 0; i < length; i++)
		{
			if (i != index)
			{
				newXpoints[count] = xpoints[i];
				newYpoints[count++] = ypoints[i];
			}
		}

		xpoints = newXpoints;
		ypoints = newYpoints;
		npoints--;

		bounds = null;
	}

	public int indexOfPoint(int x, int y)
	{
		// When a coordinate pair occurs more than once, the first index is returned.
		for (int i = 0; i < npoints; i++)
		{
			int xp = xpoints[i];
			int yp = ypoints[i];
			if (xp == x && yp == y)
			{
				return i;
			}
		}
		return -1;
	}

}
