package com.syvotia.formula;

import java.util.List;

/**
 * 计算区域中满足给定条件的单元格的个数
 * <p>
 * 语法：COUNTIF( range, criteria )
 * <p>
 * cellfunction 尚未实现
 * 
 */
class CountifCellFunction extends CellFunction
{
	public CountifCellFunction()
	{
		super("COUNTIF");
	}

	/**
	 * Every call fails with nameError, whatever the arguments.
	 */
	@Override
	public Object computeValue(List parameters)
	{
		// TODO 尚未实现
		throw nameError;
	}
}
