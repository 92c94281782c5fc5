package com.syvotia.formula;

import java.util.List;

class MmultCellFunction extends CellFunction {

  public MmultCellFunction() {
    super("MMULT");
  }

  @Override
  public Object computeValue(List args) {
    // Always throws nameError; the arguments are never read.
    throw nameError;
  }

}
