/*
 * Rounds a number away from zero to the next odd whole number: ODD(2.1) takes ceil to 3, already
 * odd, so 3; ODD(-2) gives 2 plus 1, negated to -3.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class OddCellFunction extends CellFunction {

  public OddCellFunction() {
    super("ODD");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.size() != 1)
      throw valueError;

    Iterator i = args.iterator();
    Number arg0 = CellUtils.getNumber(i.next());
    if (arg0 == null)
      throw valueError;

    double arg0d = arg0.doubleValue();
    double v = Math.ceil(Math.abs(arg0d));
    if ((v % 2) == 0)
      v += 1;
    
    if (arg0d < 0)
      v = -v;

    // Values beyond int range stay a Double so the int cast cannot overflow.
    if (Math.abs(v) > Integer.MAX_VALUE)
      return new Double(v);
    return new Integer((int) v);
  }

}
