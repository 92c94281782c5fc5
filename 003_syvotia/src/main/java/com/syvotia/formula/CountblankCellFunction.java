/*
 * COUNTBLANK counts the empty cells in the reference given as its first argument, across every
 * sheet of its span. No arguments give 0, and any arguments after the first are not read.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * 统计引用中空单元格的数量，忽略值为0的单元格
 * <p>
 * 语法：COUNTBLANK(reference)
 * 
 */
class CountblankCellFunction extends CellFunction
{

	public CountblankCellFunction()
	{
		super("COUNTBLANK");
	}

	@Override
	public Object computeValue(List parameters)
	{
		int count = 0;
        if (parameters == null || parameters.isEmpty())
		{
			return new Integer(count);
		}
		Iterator iterator = parameters.iterator();
		Object parameter = iterator.next();
        CellReference reference = (CellUtils.getReference(parameter));
		int firstSheetIndex = reference.getFirstSheetIndex();
		int lastSheetIndex = reference.getLastSheetIndex();
		for (int i = firstSheetIndex; i <= lastSheetIndex; i++)
		{
			for (int i1 = reference.getFirstRow(), rows = reference
					.getLastRow(); i1 <= rows; i1++)
			{
				for (int j1 = reference.getFirstColumn(), columns = reference
						.getLastColumn(); j1 <= columns; j1++)
				{
					Object object = reference.getValueAt(i, i1, j1);
					// A cell counts when it holds null or empty text. Since getValueAt returns a
					// formula's result, a formula giving "" counts too, while 0 does not.
					if (("").equals(object) || object == null)
					{
						count++;
					}
				}
			}
		}
		return new Integer(count);
	}
}
