/*
 * Always fails with notAvailableError, whatever arguments are passed; it never returns a value.
 */
package com.syvotia.formula;

import java.util.List;

class NaCellFunction extends CellFunction {

  public NaCellFunction() {
    super("NA");
  }

  @Override
  public Object computeValue(List args) {
    throw notAvailableError;
  }

}
