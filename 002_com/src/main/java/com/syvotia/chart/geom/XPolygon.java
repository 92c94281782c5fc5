/*
 * Extends Polygon so vertices can be inserted at a position, removed by index or coordinates, and
 * looked up. Each change replaces the point arrays and clears the cached bounds so Polygon
 * recomputes them.
 */
package com.syvotia.chart.geom;

import java.awt.Polygon;

class XPolygon extends Polygon {

	/**
	 * Empties the polygon in place by zeroing the count and dropping cached bounds.
	 */
	public void renew() {
		this.npoints = 0;
		this.bounds = null;
	}

	public int getPointCount() {
		return this.npoints;
	}

	/**
	 * Inserts a vertex before index; index equal to the count appends, and any other out-of-range
	 * index is ignored.
	 */
	public void addPoint(int x, int y, int index) {

		if (index < 0
				|| index > this.npoints) {
			return;
		}

		if (this.npoints <= xpoints.length) {
			// New arrays hold max(old length, 2n+1) slots; with 2 points, 5 slots.
			int nxpoints[] = new int[Math.max(xpoints.length, this.npoints * 2 + 1)];
			int nypoints[] = new int[Math.max(xpoints.length, this.npoints * 2 + 1)];

			// Copies old points, placing the new one where i reaches index: [A,B] at index 1
			// becomes [A,P,B].
			for (int k = 0, i = 0; i <= this.npoints; i++) {
				if (i == index) {
					nxpoints[k] = x;
					nypoints[k] = y;
					k++;
				}
				if (i < this.npoints) {
					nxpoints[k] = xpoints[i];
					nypoints[k] = ypoints[i];
					k++;
				}
			}

			this.xpoints = nxpoints;
			this.ypoints = nypoints;
			this.npoints++;
		}

		bounds = null;

	}

	/**
	 * Removes only the first vertex with these coordinates; none found does nothing.
	 */
	public void removePoint(int x, int y) {
		int index = this.indexOfPoint(x, y);
		if (index != -1) {
			this.removePoint(index);
		}
	}

	public void removePoint(int index) {

		// Out-of-range indexes, including any index on an empty polygon, are ignored.
		if (index < 0 || index > this.npoints - 1) {
			return;
		}

		int nxpoints[] = new int[xpoints.length];
		int nypoints[] = new int[xpoints.length];

		// Copies every slot except index, shifting later points down one.
		for (int k = 0, i = 0; i < nxpoints.length; i++) {
			if (i != index) {
				nxpoints[k] = xpoints[i];
				nypoints[k] = ypoints[i];
				k++;
			}
		}

		this.xpoints = nxpoints;
		this.ypoints = nypoints;

		this.npoints--;

		bounds = null;

	}

	/**
	 * Linear scan for an exact match, giving the first index or -1.
	 */
	public int indexOfPoint(int x, int y) {

		for (int i = 0; i < this.npoints; i++) {

			int nx = this.xpoints[i];
			int ny = this.ypoints[i];

			if (nx == x && ny == y) {
				return i;
			}

		}

		return -1;

	}

}
