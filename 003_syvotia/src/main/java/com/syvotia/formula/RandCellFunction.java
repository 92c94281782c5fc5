/*
 * Returns a fresh Math.random value, at least 0 and below 1, on every call.
 */
package com.syvotia.formula;

import java.util.List;

class RandCellFunction extends CellFunction {

  public RandCellFunction() {
    super("RAND");
  }

  @Override
  public Object computeValue(List args) {
    return new Double(Math.random());
  }

}
