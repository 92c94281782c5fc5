/*
 * Base operand that holds a value fixed at construction and a formula context set later; getValue
 * returns that value and never uses the context.
 */
package com.syvotia.formula;

public abstract class AbstractOperand implements Operand {

	private FormulaContext context;
	private Object value;

	protected AbstractOperand(Object value) {
		this.value = value;
	}

	public void setFormulaContext(FormulaContext context) {
		this.context = context;
	}

	public FormulaContext getFormulaContext() {
		return context;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * @see com.syvotia.formula.Operand#toString()
	 */
	@Override
	public String toString() {
		// String.valueOf turns a null value into the text "null" instead of throwing.
		return String.valueOf(value);
	}
}
