package com.syvotia.formula;

import java.util.List;

/**
 * 获得给定个数给定样本的组合数
 * <p>
 * 语法：COMBIN(n,m)
 * 
 */
class CombinCellFunction extends CellFunction
{
	public CombinCellFunction()
	{
		super("COMBIN");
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
