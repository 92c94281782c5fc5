/*
 * Names the single cell affected by a span change, as passed to CellSpanListener.
 */
package com.syvotia.swing.event;

import com.syvotia.swing.cell.Cell;

import java.util.EventObject;

public class CellSpanEvent extends EventObject
{
	private Cell cell;

	public CellSpanEvent(Object source, Cell cell)
	{
		super(source);
		this.cell = cell;
	}

	public Cell getCell()
	{
		return cell;
	}
}
