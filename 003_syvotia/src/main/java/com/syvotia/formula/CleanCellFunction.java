package com.syvotia.formula;

import java.util.List;

/**
 * 清除字符
 * <p>使用方法：CLEAN(string)
 * <p>cellfunction尚未实现
 *
 */
class CleanCellFunction extends CellFunction
{
	public CleanCellFunction()
	{
		super("CLEAN");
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
