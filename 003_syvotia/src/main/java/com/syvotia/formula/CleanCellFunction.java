package com.syvotia.formula;

import java.util.List;

/**
 * 清除字符
 * <p>使用方法：CLEAN(string)
 *
 */
class CleanCellFunction extends CellFunction
{
	public CleanCellFunction()
	{
		super("CLEAN");
	}

	/**
	 * Removes the characters that cannot be printed (codes 0 to 31).
	 */
	@Override
	public Object computeValue(List parameters)
	{
		if (parameters == null || parameters.size() != 1)
		{
			throw valueError;
		}
		String string = CellUtils.getString(parameters.iterator().next());
		if (string == null)
		{
			throw valueError;
		}
		// Drops the control characters 0 to 31.
		return string.replaceAll("[\\x00-\\x1f]", "");
	}
}
