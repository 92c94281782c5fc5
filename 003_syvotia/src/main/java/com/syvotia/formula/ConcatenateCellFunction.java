/*
 * CONCATENATE joins the values of all its arguments, in order, into one text.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

/**
 * 拼接字符串
 * <p>
 * 使用方法：CONCATENATE(STRING 1, STRING 2, ...)
 * 
 */
class ConcatenateCellFunction extends CellFunction
{
	public ConcatenateCellFunction()
	{
		super("CONCATENATE");
	}

	@Override
	public Object computeValue(List parameters)
	{
		if (parameters == null)
		{
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		Iterator iterator = parameters.iterator();
		while (iterator.hasNext())
		{
			Object parameter = iterator.next();
			// Each argument is unwrapped and appended with toString, so a null is skipped and a
			// Double such as 3.0 appears as "3.0".
			Object object = CellUtils.getObject(parameter);
			if (object != null)
			{
				buffer.append(object.toString());
			}
		}
		return buffer.toString();
	}
}
