/*
 * Checks a format name against a fixed list of file extensions.
 */
package com.syvotia.swing;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class DataGridUtils {

    private static final String[] supportedFormats = {"xls", "xml", "txt",
        "csv", "htm", "html", "ser"};

    private DataGridUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The name is lower-cased first, so "XLS" matches. A null or empty name gives false, and the
     * lookup set is rebuilt on each call.
     */
    public static boolean isFormatSupported(String format) {
        if (isEmpty(format)) {
            return false;
        }
        format = format.toLowerCase();
        Set<String> formats = new HashSet<String>(Arrays.asList(supportedFormats));
        return formats.contains(format);
    }
}
