/*
 * Computes the base-10 logarithm of one numeric argument, raising valueError for a wrong count or
 * a non-number and numberError for values at or below zero.
 */
package com.syvotia.formula;

import java.util.List;

class Log10CellFunction extends CellFunction {

  public Log10CellFunction() {
    super("LOG10");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.size() != 1)
      throw valueError;

    Number arg0 = CellUtils.getNumber(args.iterator().next());
    if (arg0 == null)
      throw valueError;

    if (arg0.doubleValue() <= 0)
      throw numberError;

    return new Double(Math.log10(arg0.doubleValue()));
  }

}
