/*
 * Returns the Boolean opposite of its first argument; a missing argument, or one
 * CellUtils.getBoolean cannot read, gives null instead of an error.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class NotCellFunction extends CellFunction {

  public NotCellFunction() {
    super("NOT");
  }

  @Override
  public Object computeValue(List args) {
    Iterator i = args.iterator();
    if (i.hasNext()) {
      Boolean arg0 = CellUtils.getBoolean(i.next());
      if (arg0 != null) {
        return (arg0.booleanValue() ? Boolean.FALSE : Boolean.TRUE);
      }
    }
    return null;
  }
}
