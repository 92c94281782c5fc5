package com.syvotia.swing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

class SpellCheck {

  private static final Logger log = Logger.getLogger(SpellCheck.class.getName());

  private static URL dict;

  static {
    // When this resource is absent, check accepts every word.
    dict = SpellCheck.class.getResource("/com/syvotia/swing/plaf/basic/resources/dict_en");

    if ((dict == null) && log.isLoggable(Level.FINER)) {
      log.log(Level.FINER, "Error: dict cannot loading");
    }
  }

  private SpellCheck() {
  }

  /**
   * Performs a very basic spell-check algorithm.  Checks the given string
   * against each word in the dictionary.  The suggestions
   * are returned in the out param.
   * @return true if the word is in the dictionary or the dictionary cannot be read
   */
  static boolean check(String string, Set out) {
    if (dict != null) {
      BufferedReader reader = null;
      try {
        reader = new BufferedReader(new InputStreamReader(dict.openStream()));
        boolean found = false;

        // The dictionary is reread from the start on every call, one word per line, and compared
        // case-sensitively. Words that are a prefix of the input, or that start with it, become
        // suggestions. Those found before an exact match stay in out even when true is returned.
        for (String word; (word = reader.readLine()) != null; ) {
          if (word.equals(string)) {
            found = true;
            break;
          } else if (string.length() > 0 && (word.startsWith(string) ||
                     string.startsWith(word))) {
            out.add(word);
          }
        }
        if (found) // exact match found, no suggestions needed
          return true;

        // Case variants are offered too: "helo" adds "HELO" and "Helo". The input itself is
        // removed at the end, so it is never suggested.
        out.add(string);

        out.add(string.toLowerCase());
        out.add(string.toUpperCase());
        char ch = string.length() > 0 ? string.charAt(0) : ' ';

        if (Character.isLowerCase(ch)) {
          StringBuffer buf = new StringBuffer(string);
          buf.setCharAt(0, Character.toUpperCase(ch));
          out.add(buf.toString());
        } else if (Character.isUpperCase(ch)) {
          StringBuffer buf = new StringBuffer(string);
          buf.setCharAt(0, Character.toLowerCase(ch));
          out.add(buf.toString());
        }
        out.remove(string);
        return false;
      } catch (IOException e) { // the dictionary cannot be read, accept the word
        return true;
      } finally {
        try {
          if (reader != null) {
            reader.close();
          }
        } catch (IOException ex) { // do nothing
        }
      }
    }
    return true;
  }
}
