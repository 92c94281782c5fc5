package com.syvotia.formula;

import java.util.List;

class MdetermCellFunction extends CellFunction {

  public MdetermCellFunction() {
    super("MDETERM");
  }

  @Override
  public Object computeValue(List args) {
    // Always throws nameError; the arguments are never read.
    throw nameError;
  }

}
