/*
 * Returns one Double holding Math.PI, created once per instance and reused on every call.
 */
package com.syvotia.formula;

import java.util.List;

class PiCellFunction extends CellFunction {

  private Double piValue = new Double(Math.PI);

  public PiCellFunction() {
    super("PI");
  }

  @Override
  public Object computeValue(List args) {
    return piValue;
  }
}
