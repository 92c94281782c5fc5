/*
 * Capitalizes the first letter of each run of letters in its one text argument and lower-cases the
 * rest.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class ProperCellFunction extends CellFunction {

  public ProperCellFunction() {
    super("PROPER");
  }

  @Override
  public Object computeValue(List args) {
    if (args == null || args.size() != 1) 
      throw valueError;
    
    Iterator i = args.iterator();
    String arg0 = CellUtils.getString(i.next());
    if (arg0 == null) 
      throw valueError;
    
    // first is set again after every non-letter, so each word starts upper-case: "hello world"
    // gives "Hello World".
    boolean first = true;
    // The buffer is sized to the input, since each character is appended exactly once.
    StringBuffer buf = new StringBuffer(arg0.length());
    for (int j = 0, n = arg0.length(); j < n; j++) {
      char c = arg0.charAt(j);
      // Digits and apostrophes also end a word, so "it's 3am" gives "It'S 3Am".
      if (!Character.isLetter(c)) {
        buf.append(c);
        first = true;
      } else {
        if (first) {
          buf.append(Character.toUpperCase(c));
          first = false;
        } else {
          buf.append(Character.toLowerCase(c));
        }
      }
    }
    return buf.toString();
  }

}
