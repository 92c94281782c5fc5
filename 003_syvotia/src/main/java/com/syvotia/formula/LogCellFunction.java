package com.syvotia.formula;

import java.util.List;

class LogCellFunction extends CellFunction {

  public LogCellFunction() {
    super("LOG");
  }

  @Override
  public Object computeValue(List args) {
    // Always throws nameError; the arguments are never read.
    throw nameError;
  }

}
