/*
 * Returns the remainder of the first number divided by the second, computed in doubles as a0 - a1
 * * floor(a0 / a1).
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class ModCellFunction extends CellFunction {

  public ModCellFunction() {
    super("MOD");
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
    
    // With a zero divisor the formula below would come out as NaN, so divideByZeroError is raised
    // first.
    if (a1 == 0)
      throw divideByZeroError;

    // The quotient is rounded down, so the result takes the divisor's sign: MOD(-7,3) gives
    // -7 - 3*(-3) = 2.
    double n = Math.floor(a0 / a1);

    return new Double(a0 - a1 * n);
  }
}
