/*
 * Logical OR over the values gathered by AndCellFunction.values; the first true value ends the
 * scan with TRUE.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class OrCellFunction extends CellFunction {

  public OrCellFunction() {
    super("OR");
  }

  @Override
  public Object computeValue(List args) {
    Boolean value = null;
    for (Iterator i = AndCellFunction.values(args).iterator(); i.hasNext();) {
      Object o = i.next();
      Boolean arg = CellUtils.getBoolean(o);
      if (arg != null) {
        if (Boolean.TRUE.equals(arg)) {
          return Boolean.TRUE;
        } else {
          if (Boolean.FALSE.equals(arg)) {
            if (value == null)
              value = Boolean.FALSE;
          }
        }
      }
    }
    // FALSE comes only from false values; when no value reads as a Boolean the result is null.
    return value;
  }
}
