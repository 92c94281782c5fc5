/*
 * Describes an operator by symbol, arity, associativity and precedence, with evaluate for one or
 * two operands.
 */
package com.syvotia.formula;

public interface Operator {

  public String getSymbol();

  public boolean isUnary();

  public boolean isRightAssociative();

  public int getPrecedence();

  public Object evaluate(Object operand);

  public Object evaluate(Object lhs, Object rhs);
}
