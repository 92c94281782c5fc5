package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class MroundCellFunction extends CellFunction {

  public MroundCellFunction() {
    super("MROUND");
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

    double x = arg0.doubleValue();
    double multiple = arg1.doubleValue();
    if (x == 0 || multiple == 0)
      return new Double(0);
    // The number and the multiple must have the same sign.
    if ((x < 0) != (multiple < 0))
      throw numberError;

    // Halves round away from zero: MROUND(5,2) gives 6.
    return new Double(FloorCellFunction.multiple(x + multiple / 2, multiple, false));
  }

}
