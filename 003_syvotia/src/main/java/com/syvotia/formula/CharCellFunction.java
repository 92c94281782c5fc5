/*
 * CHAR takes exactly one numeric argument and returns the one-character text for that code.
 */
package com.syvotia.formula;

import java.util.List;

/**
 * 返回数字对应的字符
 * <p>使用该语法：CHAR(number)
 *
 */
class CharCellFunction extends CellFunction
{
	public CharCellFunction()
	{
		super("CHAR");
	}

	@Override
	public Object computeValue(List parameters)
	{
		if (parameters == null || parameters.size() != 1)
		{
			throw valueError;
		}
		Object object = CellUtils.getNumber(parameters.iterator().next());
		if (object == null || !(object instanceof Number))
		{
			throw valueError;
		}
		// intValue truncates and the char cast keeps the low 16 bits, so 65.9 gives "A".
		int intValue = ((Number) object).intValue();
		return String.valueOf((char) intValue);
	}
}
