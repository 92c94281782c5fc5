/*
 * Repeats its text argument a whole number of times; the count is truncated by intValue, so
 * REPT("ab",2.9) gives "abab".
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class ReptCellFunction extends CellFunction {

  public ReptCellFunction() {
    super("REPT");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.size() != 2)
      throw valueError;
    Iterator i = args.iterator();

    String arg0 = CellUtils.getString(i.next());
    Number arg1 = CellUtils.getNumber(i.next());

    if (arg0 == null || arg1 == null)
      throw valueError;

    int count = arg1.intValue();
    if (count < 0)
      throw valueError;
    if (count == 0) 
      return "";
    
    // The buffer is sized up front to the final length, the text length times the count.
    StringBuffer buf = new StringBuffer(arg0.length() * count);
    for (int n = 0;  n < count; n++) {
      buf.append(arg0);
    }
    return buf.toString();
  }
}
