/*
 * Implements the formula operators as shared constant instances. Each method picks its behaviour
 * by comparing this against those constants, and the private constructors keep these the only
 * instances. evaluate(Object) acts on one operand for ADD, SUBTRACT and PERCENT. evaluate(Object,
 * Object) routes to date shifting, arithmetic, comparison, concatenation or range combination.
 * Arithmetic first turns operands into numbers through textNumber and toNumber. It then takes the
 * narrowest of int, long or double that holds the result, with isWhole checked before either
 * whole-number branch.
 */
package com.syvotia.formula;

import com.syvotia.swing.cell.Cell;

import java.util.Calendar;
import java.util.Date;

class CellOperator extends AbstractOperator {

	/**
	 * Precedence 9 is the default, taken by the six comparison operators.
	 */
	private CellOperator(String name) {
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
	 * Only ADD, SUBTRACT and PERCENT give a result here; any other operator returns null. PERCENT
	 * always yields a Double, so 50 becomes 0.5.
	 */
	public Object evaluate(Object operand) {
		Number number = CellUtils.getNumber(operand);
		Object result = null;
		// A non-numeric operand counts as 0 for the three acting operators.
		if(number == null) {
			boolean acts = (this == ADD) || (this == SUBTRACT) || (this == PERCENT);
			if(acts)
				result = new Integer(0);
		} else
		if(isInteger(number)) {
			int i = toInt(number);
			if(this == ADD)
				result = new Integer(i);
			else
			if(this == SUBTRACT)
				result = new Integer(-i);
			else
			if(this == PERCENT)
				result = new Double(0.01D * (double)i);
		} else
		if(isLong(number)) {
			long l = toLong(number);
			if(this == ADD)
				result = new Long(l);
			else
			if(this == SUBTRACT)
				result = new Long(-l);
			else
			if(this == PERCENT)
				result = new Double(0.01D * (double)l);
		} else
		if(isFloating(number)) {
			double d = toDouble(number);
			if(this == ADD)
				result = new Double(d);
			else
			if(this == SUBTRACT)
				result = new Double(-d);
			else
			if(this == PERCENT)
				result = new Double(0.01D * d);
		}
		return result;
	}

	public Object evaluate(Object lhs, Object rhs) {
		Object result = null;
		// A date plus or minus a number of days stays a date.
		if((this == UNARY_PLUS) || (this == UNARY_MINUS)) {
			// When UNARY_PLUS has the number on the left, the operands are swapped, so both 3 +
			// date and date + 3 shift the date. UNARY_MINUS never swaps, so only date - number is
			// handled here.
			boolean swap = (this == UNARY_PLUS) && CellUtils.isNumber(lhs);
			Date date = CellUtils.getDate(swap ? rhs : lhs);
			Number days = CellUtils.getNumber(swap ? lhs : rhs);
			// If either side is not a date or a number, control falls through to the general
			// dispatch below. Adding 1.5 moves a date one day and twelve hours later.
			if((date != null) && (days != null))
				return addDays(date, this == UNARY_PLUS ? days.doubleValue() : -days.doubleValue());
		}
		// UNARY_PLUS and UNARY_MINUS add and subtract two operands here. ADD, SUBTRACT and PERCENT
		// match no group, so they give null.
		if((this == UNARY_PLUS) || (this == DIVIDE) || (this == MULTIPLY) || (this == UNARY_MINUS) || (this == POWER))
			result = arithmetic(lhs, rhs);
		else
		if((this == EQUAL) || (this == GREATER_EQUAL) || (this == GREATER) || (this == LESS_EQUAL) || (this == LESS)
				|| (this == NOT_EQUAL))
			result = compare(lhs, rhs);
		else
		if(this == CONCATENATE)
			result = concatenate(lhs, rhs);
		else
		if((this == UNION) || (this == INTERSECTION))
			result = combineRanges(lhs, rhs);
		return result;
	}

	private Number arithmetic(Object lhs, Object rhs) {
		Number left = toNumber(textNumber(lhs));
		Number right = toNumber(textNumber(rhs));
		Number result = null;
		// Both operands empty: DIVIDE throws, POWER gives 1 and the rest give 0. When only one
		// side is null, the type checks accept it and it counts as 0.
		if((left == null) && (right == null)) {
			int i = 0;
			if(this == DIVIDE) {
				throw CellException.DIVIDE_BY_ZERO_ERROR;
				// Error: Divide by zero
			} else {
				if(this == POWER)
					i = 1;
				result = new Integer(i);				
			}
		} else
		if(isInteger(left) && isInteger(right) && isWhole(left, right)) {
			int j = toInt(left);
			int k = toInt(right);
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
			result = new Integer(l);
		} else
		if((isInteger(left) || isLong(left)) && (isInteger(right) || isLong(right)) && isWhole(left, right)) {
			long l1 = toLong(left);
			long l2 = toLong(right);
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
			result = new Long(l3);
		} else
		if((isInteger(left) || isLong(left) || isFloating(left)) && (isInteger(right) || isLong(right) || isFloating(right))) {
			double d = toDouble(left);
			double d1 = toDouble(right);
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
				// A zero divisor throws instead of giving an infinity.
				if(d1 == 0.0D)
					throw CellException.DIVIDE_BY_ZERO_ERROR;
				d2 = d / d1;
			} else
			if(this == POWER)
				d2 = Math.pow(d, d1);
			result = new Double(d2);
		}
		return result;
	}

	/**
	 * True when the operation gives a whole number of int range, which the whole-number branches
	 * can hold; a fraction (7/2, 2^-1) or a larger result is computed as a double.
	 */
	private boolean isWhole(Number left, Number right) {
		double d = toDouble(left);
		double d1 = toDouble(right);
		// A zero divisor gives r = 0, which counts as whole, so the whole-number branch is taken
		// and its zero check throws. Any operator other than the four named ones is computed as a
		// power here; 2^31 exceeds the int range and is done as a double.
		double r = (this == UNARY_PLUS) ? d + d1 : (this == UNARY_MINUS) ? d - d1 : (this == MULTIPLY) ? d * d1
				: (this == DIVIDE) ? ((d1 == 0.0D) ? 0.0D : d / d1) : Math.pow(d, d1);
		return (r == Math.rint(r)) && (Math.abs(r) <= Integer.MAX_VALUE);
	}

	/**
	 * Numbers compare as doubles. Text compares with text ignoring case, an empty cell counting as
	 * "", and sorts after any number.
	 */
	private Boolean compare(Object lhs, Object rhs) {
		// Non-numeric operands become 0 here. They are only replaced when one side is text.
		double d = toDouble(toNumber(lhs));
		double d1 = toDouble(toNumber(rhs));
		Object value = CellUtils.getObject(lhs);
		Object value1 = CellUtils.getObject(rhs);
		if((value instanceof String) || (value1 instanceof String)) {
			boolean text = (value instanceof String) || (value == null);
			boolean text1 = (value1 instanceof String) || (value1 == null);
			// Text on both sides turns d into the sign of a case-insensitive compare against d1 =
			// 0: "b" against "A" is positive, so GREATER is true. In a mixed pair the text side
			// counts as greater, 1 when it is on the left and -1 when it is on the right.
			d = (text == text1) ? CellUtils.stringValue(value).compareToIgnoreCase(CellUtils.stringValue(value1)) : (text ? 1 : -1);
			d1 = 0.0D;
		}
		boolean result = false;
		if(this == EQUAL)
			result = d == d1;
		else
		if(this == GREATER_EQUAL)
			result = d >= d1;
		else
		if(this == GREATER)
			result = d > d1;
		else
		if(this == LESS_EQUAL)
			result = d <= d1;
		else
		if(this == LESS)
			result = d < d1;
		else
		if(this == NOT_EQUAL)
			result = d != d1;
		return result;
	}

	private Object concatenate(Object lhs, Object rhs) {
		String s = CellUtils.stringValue(lhs);
		String s1 = CellUtils.stringValue(rhs);
		String result = null;
		if(this == CONCATENATE)
			result = s.concat(s1);
		return result;
	}

	// The operands are not resolved to cells, so this always yields null.
	private Object combineRanges(Object lhs, Object rhs) {
		Cell firstCell = null;
		Cell secondCell = null;
		Object result = null;
		if(this == UNION) {
			if((firstCell != null) && (secondCell != null))
				result = firstCell.union(secondCell);
			else
			if(firstCell != null)
				result = firstCell;
			else
			if(secondCell != null)
				result = secondCell;
		} else
		if((this == INTERSECTION) && (firstCell != null) && (secondCell != null))
			result = firstCell.intersection(secondCell);
		return result;
	}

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
	 * Whole days go through Calendar.DATE and the fraction as rounded milliseconds. 1.25 adds one
	 * day and 21,600,000 ms (6 hours). -1.5 subtracts one day and 43,200,000 ms.
	 */
	private static Date addDays(Date date, double days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, (int) days);
		calendar.add(Calendar.MILLISECOND, (int) Math.round((days - (int) days) * 86400000D));
		return calendar.getTime();
	}

	/**
	 * In arithmetic, text that reads as a number is that number and other text is #VALUE!.
	 */
	private static Object textNumber(Object operand) {
		Object value = CellUtils.getObject(operand);
		try {
			// Surrounding spaces are trimmed, so " 12 " reads as 12.0.
			return (value instanceof String) ? new Double(((String) value).trim()) : value;
		} catch(NumberFormatException e) {
			throw CellException.VALUE_ERROR;
		}
	}

	/**
	 * A date counts as its day number (that of CellUtils.asDate, the time of day as a fraction),
	 * so dates compare and subtract as days; a time alone (java.sql.Time) counts as its fraction.
	 * TRUE counts as 1 and FALSE as 0.
	 */
	private static Number toNumber(Object operand) {
		Object value = CellUtils.getObject(operand);
		if(value instanceof Boolean)
			return new Integer(((Boolean) value).booleanValue() ? 1 : 0);
		if(value instanceof Date) {
			Date date = (Date)value;
			// Subtracting the timezone offset makes local midnight a whole day number. A
			// java.sql.Time keeps only its fraction, so local noon on the epoch day gives 0.5.
			return new Double((date instanceof java.sql.Time ? 0 : 25567) + (date.getTime() - date.getTimezoneOffset() * 60000L) / 86400000.0D);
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

	/**
	 * ADD, SUBTRACT and PERCENT pass true as postfix; evaluate(Object) acts on exactly these
	 * three.
	 */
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
	public static final CellOperator UNION = new CellOperator(":", 1);
	public static final CellOperator INTERSECTION = new CellOperator(" ", 2);

}
