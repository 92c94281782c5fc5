package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class NCellFunction extends CellFunction {

  public NCellFunction() {
    super("N");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.size() != 1)
      throw valueError;

    Iterator i = args.iterator();
    // Returns whatever getObject yields, with no conversion to a number.
    return CellUtils.getObject(i.next());
  }

}
