/*
 * Returns the minute, 0 to 59, of one time given as a Date, as text parsed by CellUtils.parseTime
 * or as a number converted by CellUtils.asTime.
 */
package com.syvotia.formula;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

class MinuteCellFunction extends CellFunction {

  public MinuteCellFunction() {
    super("MINUTE");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.size() != 1)
      throw valueError;

    Date arg0 = null;
    Iterator i = args.iterator();
    Object arg = CellUtils.getObject(i.next());
    if (arg instanceof Date) {
      arg0 = (Date) arg;
    } else {
      if (arg instanceof String) {
        arg0 = CellUtils.parseTime((String) arg);
      } else {
        if (arg instanceof Number) {
          arg0 = CellUtils.asTime(((Number) arg).doubleValue());
        }
      }
    }
    // Any other type, or a null result from either conversion, leaves arg0 null and raises
    // valueError.
    if (arg0 == null)
      throw valueError;

    return new Integer(arg0.getMinutes());
  }

}
