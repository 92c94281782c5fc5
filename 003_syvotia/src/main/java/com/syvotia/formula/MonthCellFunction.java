/*
 * Returns the month number, 1 to 12, of one date given as a Date, as text parsed by
 * CellUtils.parseDate or as a number converted by CellUtils.asDate.
 */
package com.syvotia.formula;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

class MonthCellFunction extends CellFunction {

  public MonthCellFunction() {
    super("MONTH");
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
        arg0 = CellUtils.parseDate((String) arg);
      } else {
        if (arg instanceof Number) {
          arg0 = CellUtils.asDate(((Number) arg).doubleValue());
        }
      }
    }
    // Any other type, or a null result from either conversion, leaves arg0 null and raises
    // valueError.
    if (arg0 == null)
      throw valueError;

    // Date.getMonth() is zero-based in the default time zone, so one is added: January gives 1.
    return new Integer(arg0.getMonth() + 1);
  }

}
