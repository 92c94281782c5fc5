/*
 * Names the cell format categories and links each one to the value class it edits; fromCell picks
 * a category from a cell's declared class and current value.
 */
package com.syvotia.swing.cell;

import java.sql.Time;

/**
 * An enum for Cell format types.
 *
 */
public enum CellFormatType {

    GENERAL(Object.class),
    NUMBER(Number.class),
    CURRENCY(Number.class),
    DATE(java.sql.Date.class),
    TIME(Time.class),
    PERCENT(Number.class),
    TEXT(String.class);

    /**
     * java.sql.Date and Time are checked before java.util.Date because both extend it; other
     * Dates, including Timestamp, give DATE. Strings and StyledText give TEXT only when the
     * declared class is String. Null and everything else give GENERAL.
     */
    public static CellFormatType fromCell(Class cellClass,
                                          Object cellValue) {
        if (cellValue instanceof java.sql.Date) {
            return DATE;
        } else if (cellValue instanceof Time) {
            return TIME;
        } else if (cellValue instanceof java.util.Date) {
            return DATE;
        } else if (cellValue instanceof Number) {
            return NUMBER;
        } else if ((cellValue instanceof String)||
                (cellValue instanceof StyledText)
               ) {
            if (cellClass == String.class) {
                return TEXT;
            }
        }
        return GENERAL;
    }
    private Class cellClass;

    CellFormatType(Class cellClass) {
        this.cellClass = cellClass;
    }

    public final Class getCellClass() {
        return cellClass;
    }
}
