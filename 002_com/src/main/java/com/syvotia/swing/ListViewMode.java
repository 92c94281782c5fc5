/*
 * Lists the list view display modes, each with a fixed label, and maps a label, an ordinal or a
 * mode object back to its mode.
 */
package com.syvotia.swing;

import java.util.HashMap;
import java.util.Map;

public enum ListViewMode {

    SMALL_ICON("SmallIcon"),
    LARGE_ICON("LargeIcon"),
    LIST("List"),
    THUMBNAILS("Thumbnails"),
    DETAILS("Details");
    private String label;

    private ListViewMode(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
    /**
     * Filled once in the static block from values(), so every label resolves to its mode.
     */
    private static Map<String, ListViewMode> byLabel;

    static {
        Map<String, ListViewMode> map = new HashMap<String, ListViewMode>();
        for (ListViewMode t : ListViewMode.values()) {
            map.put(t.label, t);
        }
        byLabel = map;
    }

    /**
     * Any other type, including null, gives null.
     */
    public static ListViewMode fromValue(Object value) {
        if (value instanceof ListViewMode) {
            return (ListViewMode) value;
        } else if (value instanceof String) {
            return fromString((String) value);
        } else if (value instanceof Integer) {
            return fromInt((Integer) value);
        }
        return null;
    }

    public static ListViewMode fromString(String s) {
        // An unknown label gives null, and case must match; for example, "Thumbnails" gives
        // THUMBNAILS.
        return byLabel.get(s);
    }

    public static ListViewMode fromInt(int v) {
        ListViewMode[] values = ListViewMode.values();
        // v is the ordinal in declaration order, from 0 for SMALL_ICON to 4 for DETAILS; any other
        // value throws ArrayIndexOutOfBoundsException.
        return values[v];
    }
}
