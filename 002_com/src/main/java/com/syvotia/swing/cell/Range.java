/*
 * Holds a cell reference, optionally qualified by one sheet or a span of sheets, in the forms
 * Cell, Sheet!Cell or First:Last!Cell. valueOf parses that text and toString produces it, caching
 * the text after its first call. equals and hashCode compare the cell and both sheet names.
 */
package com.syvotia.swing.cell;

import java.text.ParseException;

public final class Range {

    private Cell cell;
    private String firstSheet;
    private String lastSheet;
    /**
     * Filled by the first toString and reused afterwards, since no method reassigns the other
     * fields.
     */
    private String cachedText;

    /**
     * 构造一个跨表的区域
     * @param firstSheetName 起始表名
     * @param lastSheetName 结束表名
     */
    public Range(Cell cell, String firstSheetName, String lastSheetName) {
        // Sheet names must be both null (no sheet) or both set; passing only one throws.
        if (cell == null) {
            throw new NullPointerException("cell cannot be null");
        }
        if (((firstSheetName == null) && (lastSheetName != null))
         || ((firstSheetName != null) && (lastSheetName == null)))
        {
            throw new IllegalArgumentException("firstSheetName and lastSheetName cannot be null");
        }
        this.cell = cell;
        this.firstSheet = firstSheetName;
        this.lastSheet = lastSheetName;
    }

    /**
     * 构造一个单表的区域
     * @param sheetName 表名
     */
    public Range(Cell cell, String sheetName) {
        // A single sheet is stored as both first and last, and toString then prints it only once.
        this(cell, sheetName, sheetName);
    }

    public final Cell getCell() {
        return cell;
    }

    public final String getFirstSheetName() {
        return firstSheet;
    }

    public final String getLastSheetName() {
        return lastSheet;
    }

    @Override
    public final int hashCode() {
        // Null sheet names contribute 0, matching equalsNullSafe, which treats two nulls as equal.
        int hash = 17;
        hash = hash * 37 + cell.hashCode();
        hash = hash * 37 + (firstSheet != null ? firstSheet.hashCode() : 0);
        hash = hash * 37 + (lastSheet != null ? lastSheet.hashCode() : 0);

        return hash;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Range)) {
            return false;
        }
        final Range range = (Range)other;

        if (equalsNullSafe(this.cell, range.cell)
         && equalsNullSafe(this.firstSheet, range.firstSheet)
         && equalsNullSafe(this.lastSheet, range.lastSheet))
        {
             return true;
        }

        return false;
    }

    private static boolean equalsNullSafe(Object o1, Object o2) {
        if (o1 == null) {
            return (o2 == null) ? true : false;
        } else {
            return o1.equals(o2);
        }
    }

    @Override
    public final String toString() {
        if (cachedText != null) {
            return cachedText;
        }

        final StringBuilder builder = new StringBuilder();
        if (firstSheet != null) {
            builder.append(firstSheet);
        }
        // For example, first Sheet1, last Sheet3 and cell A1 give Sheet1:Sheet3!A1; equal names
        // give Sheet1!A1; no sheets give just A1.
        if ((lastSheet != null) && (!lastSheet.equals(firstSheet))) {
            if (builder.length() > 0) {
                builder.append(":");
            }
            builder.append(lastSheet);
        }
        if (builder.length() > 0) {
            builder.append("!");
        }

        builder.append(cell.toString());
        cachedText = builder.toString();

        return cachedText;
    }

    /**
     * Splits at the first '!' and then at the first ':' of the sheet part: "S1:S2!B2" gives sheets
     * S1 and S2, "S1!B2" gives S1 for both, and "B2" gives no sheets. "A:B:C!X1" gives first A and
     * last "B:C". A null string throws NullPointerException at indexOf, and the cell text is
     * parsed by Cell.valueOf.
     */
    public static Range valueOf(String range) throws ParseException {
        String sheetPart = null;
        String cellPart = range;
        Cell cell = null;
        int i = -1;
        String firstSheet = null, lastSheet = null;

        if ((i = range.indexOf("!")) != -1) {
            sheetPart = range.substring(0, i);
            cellPart = range.substring(i+1);
        }
        if (sheetPart != null) {
            if ((i = sheetPart.indexOf(":")) != -1) {
                firstSheet = sheetPart.substring(0, i);
                lastSheet = sheetPart.substring(i+1);
            } else {
                firstSheet = lastSheet = sheetPart;
            }
        }

        if (cellPart != null) {
            cell = Cell.valueOf(cellPart);
        }

        return new Range(cell, firstSheet, lastSheet);
    }
}
