/*
 * Computes the natural logarithm of one numeric argument as a Double.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class LnCellFunction extends CellFunction {

  public LnCellFunction() {
    super("LN");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.size() != 1)
      throw valueError;

    Iterator i = args.iterator();
    Number arg0 = CellUtils.getNumber(i.next());
    if (arg0 == null)
      throw valueError;

    // Zero and negatives have no real logarithm, so they raise numberError instead of letting
    // Math.log return negative infinity or NaN.
    if (arg0.doubleValue() <= 0)
      throw numberError;

    return new Double(Math.log(arg0.doubleValue()));
  }

}
