/*
 * Computes the logarithm of a number in an optional base by dividing natural logarithms, so
 * LOG(8,2) gives log 8 / log 2 = 3.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class LogCellFunction extends CellFunction {

  public LogCellFunction() {
    super("LOG");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.size() < 1 || args.size() > 2)
      throw valueError;

    Iterator i = args.iterator();
    Number arg0 = CellUtils.getNumber(i.next());
    // The base is 10 when omitted.
    Number arg1 = i.hasNext() ? CellUtils.getNumber(i.next()) : new Integer(10);
    if (arg0 == null || arg1 == null)
      throw valueError;

    double x = arg0.doubleValue();
    double base = arg1.doubleValue();
    if (x <= 0 || base <= 0)
      throw numberError;
    // Base 1 has a logarithm of 0, which would make the divisor zero, so it is reported as
    // divideByZeroError.
    if (base == 1)
      throw divideByZeroError;

    return new Double(Math.log(x) / Math.log(base));
  }

}
