/*
 * ListDataEvent over sheet indexes index0 to index1 that can also carry the sheets before and
 * after the change. The four-argument constructor leaves both arrays null, so either getter may
 * return null.
 */
package com.syvotia.swing.event;

import com.syvotia.swing.WorkSheet;

import javax.swing.event.ListDataEvent;

public class WorkBookDataEvent extends ListDataEvent
{

	private WorkSheet[] oldSheets;
	private WorkSheet[] newSheets;

	public WorkBookDataEvent(Object source, int type, int index0, int index1)
	{
		this(source, type, index0, index1, null, null);
	}

	public WorkBookDataEvent(Object source, int type, int index0, int index1,
			WorkSheet[] oldSheets, WorkSheet[] newSheets)
	{
		super(source, type, index0, index1);
		this.oldSheets = oldSheets;
		this.newSheets = newSheets;
	}

	public WorkSheet[] getOldSheets()
	{
		return oldSheets;
	}

	public WorkSheet[] getNewSheets()
	{
		return newSheets;
	}
}
