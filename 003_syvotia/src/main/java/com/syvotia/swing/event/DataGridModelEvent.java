/*
 * Describes one kind of grid change over a range of rows and columns. The kind is one of
 * attributes, class, editable, span, value or all. The four-argument constructor covers a single
 * cell.
 */
package com.syvotia.swing.event;

import java.util.EventObject;

public class DataGridModelEvent extends EventObject
{
	/**
	 * Codes 0 to 5 for the type argument, with CELL_ALL as the last code.
	 */
	public static final int CELL_ATTRIBUTES = 0;
	public static final int CELL_CLASS = 1;
	public static final int CELL_EDITABLE = 2;
	public static final int CELL_SPAN = 3;
	public static final int CELL_VALUE = 4;
	public static final int CELL_ALL = 5;

	/**
	 * Identifies the type of event
	 * 
	 * @see #getType
	 */
	private int type;

	/**
	 * 第一行的下标
	 * 
	 */
	private int firstRow;

	/**
	 * 最后一行的下标
	 * 
	 */
	private int lastRow;

	/**
	 * 第一列的下标
	 * 
	 */
	private int firstColumn;

	/**
	 * 最后一列的下标
	 * 
	 */
	private int lastColumn;

	/**
	 * 构造对指定行和列的事件对象
	 * 
	 */
	public DataGridModelEvent(Object source, int type, int row, int col)
	{
		// Uses the row as both row bounds and the column as both column bounds, e.g. (src,
		// CELL_VALUE, 3, 7) gives rows 3 to 3 and columns 7 to 7.
		this(source, type, row, row, col, col);
	}

	
	public DataGridModelEvent(Object source, int type, int firstRow,
			int lastRow, int firstColumn,
				int lastColumn)
	{
		
		super(source);
		this.type = type;
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.firstColumn = firstColumn;
		this.lastColumn = lastColumn;
	}

	
	public int getType()
	{
		return type;
	}

	
	public int getFirstRow()
	{
		return firstRow;
	}

	
	public int getFirstColumn()
	{
		return firstColumn;
	}

	
	public int getLastRow()
	{
		return lastRow;
	}

	
	public int getLastColumn()
	{
		return lastColumn;
	}
}
