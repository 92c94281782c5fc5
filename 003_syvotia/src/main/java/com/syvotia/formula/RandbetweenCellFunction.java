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
    
    double a0 = arg0.doubleValue();
    double a1 = arg1.doubleValue();
    
    // A uniform real from a0 inclusive to a1 exclusive, not rounded: 1 and 3 may give 2.47.
    double r = Math.random() * (a1 - a0) + a0;

    return new Double(r);
  }
}
