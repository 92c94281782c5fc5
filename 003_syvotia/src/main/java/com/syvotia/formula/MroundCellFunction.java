package com.syvotia.formula;

import java.util.List;

class MroundCellFunction extends CellFunction {

  public MroundCellFunction() {
    super("MROUND");
  }

  @Override
  public Object computeValue(List args) {
    // Always throws nameError; the arguments are never read.
    throw nameError;
  }

}
