package com.syvotia.formula;

import com.syvotia.swing.cell.Cell;

import java.util.Date;

/**
 * Operators are shared singleton constants from private constructors, so every method picks its
 * behaviour by identity (this == X).
 */
class CellOperator extends AbstractOperator {

	private CellOperator(String name) {
		// Comparison operators take this default precedence of 9.
		this(name, 9);
	}

	private CellOperator(String name, int precedence) {
		this(name, precedence, false);
	}

	private CellOperator(String name, int precedence, boolean postfix) {
		this(name, precedence, postfix, false);
	}

	private CellOperator(String name, int precedence, boolean postfix, boolean rightAssociative) {
		super(name, precedence, postfix, rightAssociative);
	}

	/**
	 * In this one-operand form only ADD, SUBTRACT and PERCENT act: keep sign, negate, or scale by
	 * 0.01 (50 gives 0.5). A non-numeric operand counts as 0 for them. Any other operator returns
	 * null.
	 */
	public Object evaluate(Object obj) {
		Number number = CellUtils.getNumber(obj);
		Object obj1 = null;
		if(number == null) {
			boolean flag2 = (this == ADD) || (this == SUBTRACT) || (this == PERCENT);
			if(flag2)
				obj1 = new Integer(0);
		} else
		if(isInteger(number)) {
			int i = toInt(number);
			if(this == ADD)
				obj1 = new Integer(i);
			else
			if(this == SUBTRACT)
				obj1 = new Integer(-i);
			else
			if(this == PERCENT)
				obj1 = new Double(0.01D * (double)i);
		} else
		if(isLong(number)) {
			long l = toLong(number);
			if(this == ADD)
				obj1 = new Long(l);
			else
			if(this == SUBTRACT)
				obj1 = new Long(-l);
			else
			if(this == PERCENT)
				obj1 = new Double(0.01D * (double)l);
		} else
		if(isFloating(number)) {
			double d = toDouble(number);
			if(this == ADD)
				obj1 = new Double(d);
			else
			if(this == SUBTRACT)
				obj1 = new Double(-d);
			else
			if(this == PERCENT)
				obj1 = new Double(0.01D * d);
		}
		return obj1;
	}

	public Object evaluate(Object obj, Object obj1) {
		Object symbol = null;
		// In the two-operand form UNARY_PLUS adds and UNARY_MINUS subtracts.
		if((this == UNARY_PLUS) || (this == DIVIDE) || (this == MULTIPLY) || (this == UNARY_MINUS) || (this == POWER))
			symbol = arithmetic(obj, obj1);
		else
		if((this == EQUAL) || (this == GREATER_EQUAL) || (this == GREATER) || (this == LESS_EQUAL) || (this == LESS)
				|| (this == NOT_EQUAL))
			symbol = compare(obj, obj1);
		else
		if(this == CONCATENATE)
			symbol = concatenate(obj, obj1);
		else
		if((this == UNION) || (this == INTERSECTION))
			symbol = combineRanges(obj, obj1);
		return symbol;
	}

	private Number arithmetic(Object obj, Object obj1) {
		Number number = toNumber(obj);
		Number number1 = toNumber(obj1);
		Number number2 = null;
		// Two non-numeric operands give 0, except POWER gives 1 and DIVIDE raises divide-by-zero.
		if((number == null) && (number1 == null)) {
			int i = 0;
			if(this == DIVIDE) {
				throw CellException.DIVIDE_BY_ZERO_ERROR;
				// Error: Divide by zero
			} else {
				if(this == POWER)
					i = 1;
				number2 = new Integer(i);				
			}
		} else
		if(isInteger(number) && isInteger(number1)) {
			int j = toInt(number);
			int k = toInt(number1);
			int l = 0;
			if(this == UNARY_PLUS)
				l = j + k;
			else
			if(this == UNARY_MINUS)
				l = j - k;
			else
			if(this == MULTIPLY)
				l = j * k;
			else
			if(this == DIVIDE) {
				if(k == 0)
					throw CellException.DIVIDE_BY_ZERO_ERROR;
				l = j / k;				
			} else
			if(this == POWER)
				l = (int)Math.pow(j, k);
			number2 = new Integer(l);
		} else
		if((isInteger(number) || isLong(number)) && (isInteger(number1) || isLong(number1))) {
			long l1 = toLong(number);
			long l2 = toLong(number1);
			long l3 = 0L;
			if(this == UNARY_PLUS)
				l3 = l1 + l2;
			else
			if(this == UNARY_MINUS)
				l3 = l1 - l2;
			else
			if(this == MULTIPLY)
				l3 = l1 * l2;
			else
			if(this == DIVIDE) {
				if(l2 == 0L)
					throw CellException.DIVIDE_BY_ZERO_ERROR;
				l3 = l1 / l2;
			} else
			if(this == POWER)
				l3 = (long)Math.pow(l1, l2);
			number2 = new Long(l3);
		} else
		if((isInteger(number) || isFloating(number)) && (isInteger(number1) || isFloating(number1))) {
			double d = toDouble(number);
			double d1 = toDouble(number1);
			double d2 = 0.0D;
			if(this == UNARY_PLUS)
				d2 = d + d1;
			else
			if(this == UNARY_MINUS)
				d2 = d - d1;
			else
			if(this == MULTIPLY)
				d2 = d * d1;
			else
			if(this == DIVIDE) {
				if(d1 == 0.0D)
					throw CellException.DIVIDE_BY_ZERO_ERROR;
				d2 = d / d1;
			} else
			if(this == POWER)
				d2 = Math.pow(d, d1);
			number2 = new Double(d2);
		}
		return number2;
	}

	/**
	 * Both sides are reduced to doubles, so every comparison is numeric.
	 */
	private Boolean compare(Object obj, Object obj1) {
		double d = toDouble(toNumber(obj));
		double d1 = toDouble(toNumber(obj1));
		boolean flag = false;
		if(this == EQUAL)
			flag = d == d1;
		else
		if(this == GREATER_EQUAL)
			flag = d >= d1;
		else
		if(this == GREATER)
			flag = d > d1;
		else
		if(this == LESS_EQUAL)
			flag = d <= d1;
		else
		if(this == LESS)
			flag = d < d1;
		else
		if(this == NOT_EQUAL)
			flag = d != d1;
		return flag;
	}

	private Object concatenate(Object obj, Object obj1) {
		String s = CellUtils.stringValue(obj);
		String s1 = CellUtils.stringValue(obj1);
		String s2 = null;
		if(this == CONCATENATE)
			s2 = s.concat(s1);
		return s2;
	}

	// The operands are not resolved to cells, so this always yields null.
	private Object combineRanges(Object obj, Object obj1) {
		Cell firstCell = null;
		Cell secondCell = null;
		Object obj2 = null;
		if(this == UNION) {
			if((firstCell != null) && (secondCell != null))
				obj2 = firstCell.union(secondCell);
			else
			if(firstCell != null)
				obj2 = firstCell;
			else
			if(secondCell != null)
				obj2 = secondCell;
		} else
		if((this == INTERSECTION) && (firstCell != null) && (secondCell != null))
			obj2 = firstCell.intersection(secondCell);
		return obj2;
	}

	/**
	 * Null counts as an integer here and in isLong and isFloating, so a missing operand joins any
	 * branch as zero.
	 */
	private static boolean isInteger(Number number) {
		return (number == null) || (number instanceof Integer) || (number instanceof Byte) || (number instanceof Short);
	}

	private static boolean isLong(Number number) {
		return (number == null) || (number instanceof Long);
	}

	private static boolean isFloating(Number number) {
		return (number == null) || (number instanceof Float) || (number instanceof Double);
	}

	/**
	 * A date counts as its day number (that of CellUtils.asDate, the time of day as a fraction),
	 * so dates compare and subtract as days.
	 */
	private static Number toNumber(Object obj) {
		Object value = CellUtils.getObject(obj);
		if(value instanceof Date) {
			Date date = (Date)value;
			return new Double(25567 + (date.getTime() - date.getTimezoneOffset() * 60000L) / 86400000.0D);
		}
		return CellUtils.getNumber(value);
	}

	private static int toInt(Number number) {
		return number != null ? number.intValue() : 0;
	}

	private static long toLong(Number number) {
		return number != null ? number.longValue() : 0L;
	}

	private static double toDouble(Number number) {
		return number != null ? number.doubleValue() : 0.0D;
	}

	public static final CellOperator ADD = new CellOperator("+", 3, true);
	public static final CellOperator SUBTRACT = new CellOperator("-", 3, true);
	public static final CellOperator UNARY_PLUS = new CellOperator("+", 7);
	public static final CellOperator UNARY_MINUS = new CellOperator("-", 7);
	public static final CellOperator MULTIPLY = new CellOperator("*", 6);
	public static final CellOperator DIVIDE = new CellOperator("/", 6);
	public static final CellOperator PERCENT = new CellOperator("%", 4, true);
	public static final CellOperator POWER = new CellOperator("^", 5);
	public static final CellOperator EQUAL = new CellOperator("=");
	public static final CellOperator GREATER_EQUAL = new CellOperator(">=");
	public static final CellOperator GREATER = new CellOperator(">");
	public static final CellOperator LESS_EQUAL = new CellOperator("<=");
	public static final CellOperator LESS = new CellOperator("<");
	public static final CellOperator NOT_EQUAL = new CellOperator("<>");
	public static final CellOperator CONCATENATE = new CellOperator("&", 8);
	/**
	 * Union and intersection take the lowest precedence values.
	 */
	public static final CellOperator UNION = new CellOperator(":", 1);
	/**
	 * Intersection is written as a single space.
	 */
	public static final CellOperator INTERSECTION = new CellOperator(" ", 2);

}
