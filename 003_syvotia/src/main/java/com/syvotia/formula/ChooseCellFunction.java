/*
 * CHOOSE uses its first argument as a 1-based position to pick one of the arguments that follow
 * it.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * 自列表中选择
 * <p>使用方法：CHOOSE(INDEX， values...)
 *
 */
class ChooseCellFunction extends CellFunction
{
	public ChooseCellFunction()
	{
		super("CHOOSE");
	}

	@Override
	public Object computeValue(List parameters)
	{
		if (parameters == null || parameters.size() < 2)
		{
			throw valueError;
		}
		Iterator iterator = parameters.iterator();
		Object indexParameter = iterator.next();
		Number number = (CellUtils.getNumber(indexParameter));
		if (number == null)
		{
			throw valueError;
		}
		int index = number.intValue();
		if (index < 1 || index > (parameters.size() - 1))
		{
			throw valueError;
		}
		// Position 0 of the list holds the index, so index 2 returns the third argument; the
		// argument is returned as passed, not unwrapped.
		return parameters.get(index);
	}
}
