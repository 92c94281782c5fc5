package com.syvotia.formula;

import java.util.List;

class MinverseCellFunction extends CellFunction {

  public MinverseCellFunction() {
    super("MINVERSE");
  }

  @Override
  public Object computeValue(List args) {
    // Always throws nameError; the arguments are never read.
    throw nameError;
  }

}
