/*
 * Returns its one text argument in lower case, using String.toLowerCase with the default locale; a
 * wrong count or a non-text value raises valueError.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class LowerCellFunction extends CellFunction {

  public LowerCellFunction() {
    super("LOWER");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.size() != 1)
      throw valueError;

    Iterator i = args.iterator();
    String arg0 = CellUtils.getString(i.next());
    if (arg0 == null)
      throw valueError;

    return arg0.toLowerCase();
  }

}
