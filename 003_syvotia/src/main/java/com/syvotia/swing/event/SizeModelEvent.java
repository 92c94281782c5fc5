/*
 * Reports a size change for indexes fromIndex to toIndex, with the sizes before and after the
 * change. The arrays are stored and returned without copying.
 */
package com.syvotia.swing.event;

import java.util.EventObject;

public class SizeModelEvent extends EventObject
{

	private int fromIndex;

	private int toIndex;

	private int[] oldSizes;

	private int[] newSizes;

	public SizeModelEvent(Object source, int fromIndex, int toIndex,
			int[] oldValues, int[] newValues)
	{
		super(source);
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;

		this.oldSizes = oldValues;
		this.newSizes = newValues;
	}

	public SizeModelEvent(Object source, int fromIndex, int toIndex,
			int[] values)
	{
		// Passes the same array as both old and new sizes, so both getters return the same
		// reference.
		this(source, fromIndex, toIndex, values, values);
	}

	public int getFromIndex()
	{

		return fromIndex;
	}

	public int getToIndex()
	{

		return toIndex;
	}

	public int[] getNewSizes()
	{
		return newSizes;
	}

	public int[] getOldSizes()
	{
		return oldSizes;
	}
}
