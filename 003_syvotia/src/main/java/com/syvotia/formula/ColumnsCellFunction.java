/*
 * COLUMNS counts the columns of one array constant or range. A range goes through getArray, so
 * only its first sheet is loaded, and any other argument raises a value error.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * 返回列数
 * <p>
 * 语法： COLUMNS(array)
 * 
 */
class ColumnsCellFunction extends CellFunction
{
	public ColumnsCellFunction()
	{
		super("COLUMNS");
	}

	@Override
	public Object computeValue(List parameters)
	{
		if (parameters == null || parameters.size() != 1)
		{
			throw valueError;
		}
		Iterator iterator = parameters.iterator();
        CellArray array = (CellUtils.getArray(iterator.next()));
		if (array == null)
		{
			throw valueError;
		}
		return new Integer(array.getColumnCount());
	}
}
