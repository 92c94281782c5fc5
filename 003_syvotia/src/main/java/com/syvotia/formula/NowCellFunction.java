/*
 * Returns a new Date of the current moment on each evaluation, ignoring any arguments.
 */
package com.syvotia.formula;

import java.util.Date;
import java.util.List;

class NowCellFunction extends CellFunction {

  public NowCellFunction() {
    super("NOW");
  }

  @Override
  public Object computeValue(List args) {
    return new Date();
  }

}
