/*
 * Picks a random whole number between two bounds and returns it as a Double.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class RandbetweenCellFunction extends CellFunction {

  public RandbetweenCellFunction() {
    super("RANDBETWEEN");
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
    
    // The lower bound is rounded up and the upper bound down, so 1.5 and 3.7 give a range of 2 and
    // a result of 2 or 3.
    double a0 = arg0.doubleValue();
    double a1 = arg1.doubleValue();
    
    // A uniform whole number from a0 to a1, both included: 1 and 3 give 1, 2 or 3.
    double r = Math.floor(Math.random() * (Math.floor(a1) - Math.ceil(a0) + 1)) + Math.ceil(a0);

    return new Double(r);
  }
}
