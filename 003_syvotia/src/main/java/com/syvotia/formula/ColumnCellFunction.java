/*
 * COLUMN returns the 1-based column number of the current cell or of a given reference. It
 * overrides evaluate so that it can read the context itself.
 */
package com.syvotia.formula;

import java.util.List;

/**
 * 返回列标
 * <p>
 * 语法：COLUMN(reference)
 * 
 */
class ColumnCellFunction extends CellFunction
{

	public ColumnCellFunction()
    {
        super("COLUMN");
    }

    @Override
    public Object evaluate(FormulaContext context, List parameters)
	{
		int columnIndex;
		if (parameters == null || parameters.size() < 1)
		{
			// 当前列
			columnIndex = ((CellFormulaContext) context).getColumn();
		}
		else
		{
			// 解析引用
			Object parameter = parameters.iterator().next();
			CellReference reference = (CellUtils.getReference(parameter));
            if (reference != null && reference.getCell() != null)
			{
				// The column is read from the parsed cell as written, without the relative shift
				// that getFirstColumn applies.
				columnIndex = reference.getCell().getFirstColumn();
			}
			else
			{
				throw valueError;
			}
		}
        // Columns are stored from 0, so column A gives 1.
        return new Integer(columnIndex + 1);
	}
}
