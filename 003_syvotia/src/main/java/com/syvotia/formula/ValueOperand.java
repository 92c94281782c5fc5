package com.syvotia.formula;

import java.util.Date;

/**
 * Operand whose type tests and conversions all go through getValue, so subclasses that override it
 * get them too. Each call evaluates the value again. The as* conversions return false, 0, an empty
 * string or 0 ms when the value has another type, and printing goes through CellUtils.toString.
 */
class ValueOperand extends AbstractOperand {
	public ValueOperand() {
		this(null);
	}

	public ValueOperand(Object obj) {
		super(obj);
	}

	public boolean isString() {
		return getValue() instanceof String;
	}

	public boolean isBoolean() {
		return getValue() instanceof Boolean;
	}

	public boolean isNumber() {
		return getValue() instanceof Number;
	}

	public boolean isDate() {
		return getValue() instanceof Date;
	}

	/**
	 * No conversion happens, so the number 1 or the text "TRUE" gives false.
	 */
	public boolean asBoolean() {
		Object obj = getValue();
		if(obj instanceof Boolean)
			return ((Boolean)obj).booleanValue();
		else
			return false;
	}

	public double asDouble() {
		Object obj = getValue();
		if(obj instanceof Number)
			return ((Number)obj).doubleValue();
		else
			return 0.0D;
	}

	public String asString() {
		Object obj = getValue();
		return obj != null ? obj.toString() : "";
	}

	public long asTimeMillis() {
		Object obj = getValue();
		if(obj instanceof Date)
			return ((Date)obj).getTime();
		else
			return 0L;
	}

	public String toString() {
		return toFormula(null);
	}

	public String toFormula(FormulaContext formulaContext) {
		return CellUtils.toString(getValue(), formulaContext);
	}
}
