package com.syvotia.formula;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 计算区域中满足给定条件的单元格的个数
 * <p>
 * 语法：COUNTIF( range, criteria )
 * 
 */
class CountifCellFunction extends CellFunction
{
	public CountifCellFunction()
	{
		super("COUNTIF");
	}

	/**
	 * Counts the values of the range that meet the criteria.
	 */
	@Override
	public Object computeValue(List parameters)
	{
		CellNumbers.count(parameters, 2, 2);
		Object criterion = CellUtils.getObject(parameters.get(1));
		List values = CellNumbers.values(parameters.get(0));
		int count = 0;
		for (int i = 0; i < values.size(); i++)
		{
			if (matches(values.get(i), criterion))
			{
				count++;
			}
		}
		return new Integer(count);
	}

	/**
	 * Whether a cell value meets a criterion. A number or TRUE/FALSE must equal the value. A text may
	 * begin with =, <>, <, <=, > or >=; the rest compares with a number as a number, with a text
	 * without regard to case (for = and <> with the wildcards * and ?, ~ escaping them), and left
	 * empty it stands for an empty cell.
	 */
	static boolean matches(Object value, Object criterion)
	{
		if (!(criterion instanceof String))
		{
			return criterion instanceof Number ? value instanceof Number
					&& ((Number) value).doubleValue() == ((Number) criterion).doubleValue()
					: criterion != null && criterion.equals(value);
		}
		String text = (String) criterion;
		int length = text.startsWith("<=") || text.startsWith(">=") || text.startsWith("<>") ? 2
				: text.startsWith("<") || text.startsWith(">") || text.startsWith("=") ? 1 : 0;
		String operator = text.substring(0, length);
		String operand = text.substring(length);
		Double number = null;
		try
		{
			number = Double.valueOf(operand.trim());
		}
		catch (NumberFormatException e)
		{
			// a text to compare with texts
		}
		int order;
		if (operand.length() == 0)
		{
			order = value == null || "".equals(value) ? 0 : 1;
		}
		else if (number != null && value instanceof Number)
		{
			order = Double.compare(((Number) value).doubleValue(), number.doubleValue());
		}
		else if (number == null && value instanceof String)
		{
			order = length == 0 || operator.equals("=") || operator.equals("<>")
					? (wildcards(operand).matcher((String) value).matches() ? 0 : 1)
					: ((String) value).compareToIgnoreCase(operand);
		}
		else
		{
			return operator.equals("<>");
		}
		if (operator.equals("<"))
		{
			return order < 0;
		}
		else if (operator.equals("<="))
		{
			return order <= 0;
		}
		else if (operator.equals(">"))
		{
			return order > 0;
		}
		else if (operator.equals(">="))
		{
			return order >= 0;
		}
		return operator.equals("<>") ? order != 0 : order == 0;
	}

	private static Pattern wildcards(String text)
	{
		StringBuffer regex = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '~' && i + 1 < text.length())
			{
				regex.append(Pattern.quote(String.valueOf(text.charAt(++i))));
			}
			else
			{
				regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
	}
}
