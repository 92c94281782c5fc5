package com.syvotia.formula;

/**
 * Operator data fixed at construction: symbol, precedence, whether it takes one operand, and
 * associativity. The symbol is also its string form.
 */
public abstract class AbstractOperator implements Operator {

	private String symbol;
	private int precedence;
	private boolean unary;
	private boolean rightAssociative;

	/**
	 * Construct an operator
	 * 
	 * @param symbol
	 * @param precedence
	 * @param unary
	 * @param rightAssociative
	 *            true if the operator is right-associative.
	 */
	protected AbstractOperator(String symbol, int precedence, boolean unary,
			boolean rightAssociative) {
		this.symbol = symbol;
		this.precedence = precedence;
		this.unary = unary;
		this.rightAssociative = rightAssociative;
	}

	/**
	 * @see com.syvotia.formula.Operator#getSymbol()
	 */
	public String getSymbol() {
		return symbol;
	}

	/**
	 * @see com.syvotia.formula.Operator#getPrecedence()
	 */
	public int getPrecedence() {
		return precedence;
	}

	/**
	 * @see com.syvotia.formula.Operator#isUnary()
	 */
	public boolean isUnary() {
		return unary;
	}

	/**
	 * @see com.syvotia.formula.Operator#isRightAssociative()
	 */
	public boolean isRightAssociative() {
		return rightAssociative;
	}

	/**
	 * @see com.syvotia.formula.Operator#toString()
	 */
	@Override
	public String toString() {
		return symbol;
	}
}
