package com.syvotia.formula;

import java.util.List;

class MultinomialCellFunction extends CellFunction {

  public MultinomialCellFunction() {
    super("MULTINOMIAL");
  }

  @Override
  public Object computeValue(List args) {
    // Always throws nameError; the arguments are never read.
    throw nameError;
  }

}
