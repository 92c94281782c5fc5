package com.syvotia.formula;

import java.util.Iterator;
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
	 * The number of ways to choose m items out of n, whatever their order.
	 */
	@Override
	public Object computeValue(List parameters)
	{
		if (parameters == null || parameters.size() != 2)
		{
			throw valueError;
		}
		Iterator iterator = parameters.iterator();
		Number number = CellUtils.getNumber(iterator.next());
		Number chosen = CellUtils.getNumber(iterator.next());
		if (number == null || chosen == null)
		{
			throw valueError;
		}
		// Both are truncated to whole numbers.
		int n = number.intValue();
		int k = chosen.intValue();
		if (n < 0 || k < 0 || n < k)
		{
			throw numberError;
		}
		double result = 1;
		for (int i = 1; i <= Math.min(k, n - k); i++)
		{
			result = result * (n - i + 1) / i;
		}
		return new Double(Math.rint(result));
	}
}
