/*
 * Prefix and suffix tests that work on any CharSequence, such as a StringBuilder, without
 * converting it to a String. Also provides a helper that empties a StringBuilder in place.
 */
package com.syvotia.swing;

class CharSequenceUtils {

    public static void clearContent(StringBuilder sb) {
        sb.delete(0, sb.length());
    }

    public static boolean startsWith(CharSequence s1, CharSequence s2) {
        return regionMatches(s1, s2, 0);
    }

    public static boolean endsWith(CharSequence s1, CharSequence s2) {
        int position = s1.length() - s2.length();
        return regionMatches(s1, s2, position);
    }

    /**
     * Rejects any start that would run past either end. A suffix longer than the source gives a
     * negative position and so returns false, while an empty prefix matches at any start within
     * range.
     */
    private static boolean regionMatches(CharSequence source, CharSequence prefix, int start) {
        int to = start;
        int po = 0;
        int pc = prefix.length();
        if ((start < 0) || (start > source.length() - pc)) {
            return false;
        }
        while (--pc >= 0) {
            if (source.charAt(to++) != prefix.charAt(po++)) {
                return false;
            }
        }
        return true;
    }
}
