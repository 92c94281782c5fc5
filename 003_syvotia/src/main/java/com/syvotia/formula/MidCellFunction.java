/*
 * Extracts up to a given number of characters from a text, starting at a 1-based position.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class MidCellFunction extends CellFunction {

  public MidCellFunction() {
    super("MID");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.size() != 3)
      throw valueError;
    Iterator i = args.iterator();

    String arg0 = CellUtils.getString(i.next());
    Number arg1 = CellUtils.getNumber(i.next());
    Number arg2 = CellUtils.getNumber(i.next());
    if (arg0 == null || arg1 == null || arg2 == null)
      throw valueError;

    int start = arg1.intValue();
    int length = arg2.intValue();
    if (start < 1 || length < 0)
      throw valueError;
    // A start past the end of the text yields an empty string instead of an exception.
    if (start > arg0.length())
      return "";

    // Converts to a 0-based index and clips the end to the text: MID("abcdef",5,10) gives start 4
    // and end 14, clipped to 6, so "ef".
    start--;
    int end = start + length;
    if (end > arg0.length())
      end = arg0.length();
    return arg0.substring(start, end);
  }
}
