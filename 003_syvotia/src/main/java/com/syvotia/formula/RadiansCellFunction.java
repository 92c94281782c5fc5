/*
 * Converts one angle from degrees to radians with Math.toRadians, so 180 gives pi; a wrong count
 * or a non-number raises valueError.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class RadiansCellFunction extends CellFunction {

  public RadiansCellFunction() {
    super("RADIANS");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.size() != 1)
      throw valueError;

    Iterator i = args.iterator();
    Number arg0 = CellUtils.getNumber(i.next());
    if (arg0 == null)
      throw valueError;

    return new Double(Math.toRadians(arg0.doubleValue()));
  }

}
