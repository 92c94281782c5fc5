/*
 * CODE returns the numeric code of the first character of its one argument; a number is first
 * turned into its text, and empty or missing text raises a value error.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * 返回字符对应的unicode
 * <p>使用方法： CODE(string)
 *
 */
class CodeCellFunction extends CellFunction
{
	public CodeCellFunction()
	{
		super("CODE");
	}

	@Override
	public Object computeValue(List parameters)
	{
		if (parameters == null || parameters.size() != 1)
		{
			throw valueError;
		}
		Iterator iterator = parameters.iterator();
		String string = (CellUtils.getString(iterator.next()));
		if (string != null && string.length() >= 1)
		{
			char c = string.charAt(0);
			return new Integer((int) c);
		}
		throw valueError;
	}
}
