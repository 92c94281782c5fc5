/*
 * A formula value that carries a FormulaContext and yields its value.
 */
package com.syvotia.formula;

public interface Operand {

  void setFormulaContext(FormulaContext context);

  FormulaContext getFormulaContext();

  Object getValue();
}
