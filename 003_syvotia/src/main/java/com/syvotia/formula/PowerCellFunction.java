/*
 * Raises the first number to the power of the second with Math.pow and returns a Double; a wrong
 * count or a non-number raises valueError.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class PowerCellFunction extends CellFunction {

  public PowerCellFunction() {
    super("POWER");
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

    return new Double(Math.pow(arg0.doubleValue(), arg1.doubleValue()));
  }

}
