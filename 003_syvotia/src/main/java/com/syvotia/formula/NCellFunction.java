/*
 * Turns a single argument, after CellUtils.getObject resolves it, into a numeric cell value.
 */
package com.syvotia.formula;

import java.util.Date;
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
    // A number or a date stays, TRUE gives 1 and anything else 0.
    Object value = CellUtils.getObject(i.next());
    if (value instanceof Number || value instanceof Date)
      return value;
    // Boolean.TRUE.equals is false for null and for text, so both end as 0, and N("7") gives 0,
    // not 7.
    return new Integer(Boolean.TRUE.equals(value) ? 1 : 0);
  }

}
