/*
 * Returns the length in characters of its single argument read as text, as an Integer; a wrong
 * argument count or a non-text value raises valueError.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class LenCellFunction extends CellFunction {

  public LenCellFunction() {
    super("LEN");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.size() != 1)
      throw valueError;

    Iterator i = args.iterator();
    String arg0 = CellUtils.getString(i.next());
    if (arg0 == null)
      throw valueError;

    return new Integer(arg0.length());
  }

}
