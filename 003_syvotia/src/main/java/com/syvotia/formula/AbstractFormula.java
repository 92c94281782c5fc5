package com.syvotia.formula;

import java.io.Serializable;

/**
 * Base formula that keeps its source text; the cached value is transient, so it is not serialized.
 */
public abstract class AbstractFormula implements Formula, Serializable {

	/**
	 * @serial
	 */
	private String expression;

	/**
	 * Cached calculated value
	 */
	protected transient Object value;

	/**
	 * Constructor
	 * 
	 * @param expression
	 */
	protected AbstractFormula(String expression) {
		this.expression = expression;
	}

	/**
	 * @see com.syvotia.formula.Formula#getValue()
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * @see com.syvotia.formula.Formula#toString()
	 */
	@Override
	public String toString() {
		return expression;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes only the expression, to match equals; a null expression hashes to 17.
		return 17 + (expression != null ? expression.hashCode() : 0);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (!(object instanceof Formula)) {
			return false;
		}
		Formula that = (Formula) object;
		// Compares against the other formula's toString, so any Formula with the same text is
		// equal, whatever its class.
		return safeEquals(expression, that.toString());
	}

	/**
	 * @param object1
	 * @param object2
	 * @return boolean
	 */
	private boolean safeEquals(Object object1, Object object2) {
		if (object1 == null) {
			return object2 == null;
		}
		return object1.equals(object2);
	}

	/**
	 * Set value to be the exception.
	 * 
	 * @param e
	 */
	public void setException(Exception e) {
		// getValue then returns the exception object itself.
		this.value = e;
	}
}
