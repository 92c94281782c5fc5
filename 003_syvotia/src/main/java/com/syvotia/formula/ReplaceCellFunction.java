/*
 * Replaces a run of characters in a text, given by a 1-based start and a length, with new text.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class ReplaceCellFunction extends CellFunction {

  public ReplaceCellFunction() {
    super("REPLACE");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.size() != 4)
      throw valueError;
    Iterator i = args.iterator();

    String arg0 = CellUtils.getString(i.next());
    Number arg1 = CellUtils.getNumber(i.next());
    Number arg2 = CellUtils.getNumber(i.next());
    String arg3 = CellUtils.getString(i.next());

    if (arg0 == null || arg3 == null || arg1 == null || arg2 == null)
      throw valueError;

    int start = arg1.intValue();
    // StringBuffer.replace takes a 0-based start and an exclusive end: REPLACE("abcdef",2,3,"X")
    // replaces indices 1 to 3, giving "aXef".
    start--;
    int length = arg2.intValue();
    StringBuffer buf = new StringBuffer(arg0);
    buf.replace(start, start + length, arg3);
    return buf.toString();
  }
}
