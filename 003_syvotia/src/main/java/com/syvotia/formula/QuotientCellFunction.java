/*
 * Divides two numbers and drops the fraction toward zero: QUOTIENT(-7,2) takes ceil of -3.5 to -3,
 * and QUOTIENT(7,2) takes floor of 3.5 to 3.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class QuotientCellFunction extends CellFunction {

  public QuotientCellFunction() {
    super("QUOTIENT");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.size() != 2)
      throw valueError;

    Iterator i = args.iterator();
    Number arg0 = CellUtils.getNumber(i.next());
    Number arg1 = CellUtils.getNumber(i.next());

    if (arg0 == null || arg1 == null)
      throw valueError;
    
    double a0 = arg0.doubleValue();
    double a1 = arg1.doubleValue();
    
    if (a1 == 0)
      throw divideByZeroError;

    // Adding 0.0 turns a negative zero, as from ceil(-0.5), into a positive zero.
    return new Double((a0 / a1 < 0 ? Math.ceil(a0 / a1) : Math.floor(a0 / a1)) + 0.0);
  }
}
