package com.syvotia.formula;

import java.util.List;

class NetworkdaysCellFunction extends CellFunction {

  public NetworkdaysCellFunction() {
    super("NETWORKDAYS");
  }

  @Override
  public Object computeValue(List args) {
    // Always throws nameError; the arguments are never read.
    throw nameError;
  }

}
