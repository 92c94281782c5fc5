/*
 * Lists the cells added to and removed from a selection, together with an adjusting flag. The
 * arrays are stored and returned exactly as the caller passed them.
 */
package com.syvotia.swing.event;

import com.syvotia.swing.cell.Cell;

import java.util.EventObject;

public class CellSelectionEvent extends EventObject
{
	private Cell[] addedCells;
	private Cell[] removedCells;
	/**
	 * Passed through unchanged from the constructor and returned by getValueIsAdjusting.
	 */
	private boolean valueIsAdjusting;

	public CellSelectionEvent(Object source, Cell[] addedCells,
			Cell[] removedCells, boolean valueIsAdjusting)
	{
		super(source);
		this.addedCells = addedCells;
		this.removedCells = removedCells;
		this.valueIsAdjusting = valueIsAdjusting;
	}

	public Cell[] getAddedCells()
	{
		return addedCells;
	}

	public Cell[] getRemovedCells()
	{
		return removedCells;
	}

	public boolean getValueIsAdjusting()
	{
		return valueIsAdjusting;
	}
}
