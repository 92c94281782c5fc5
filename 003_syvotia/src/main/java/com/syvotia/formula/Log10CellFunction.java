package com.syvotia.formula;

import java.util.List;

class Log10CellFunction extends CellFunction {

  public Log10CellFunction() {
    super("LOG10");
  }

  @Override
  public Object computeValue(List args) {
    // Always throws nameError; the arguments are never read.
    throw nameError;
  }

}
