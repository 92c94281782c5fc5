/*
 * Checks formula functions group by group against expected values. Each test uses a fresh 60-row,
 * 6-column grid with the same sample data in columns A and B. compute types each formula into the
 * next row of column F and reads back the Formula's value. assertNumber, assertValue and assertDay
 * then compare that value as a number, as text or as a calendar day. A few checks put a formula in
 * column E instead, to test its row and column or how a date result is rendered.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;

import org.junit.Test;

import com.syvotia.formula.Formula;

/**
 * The rules mended in the date, text, information, math, logical and reference functions and in
 * the operators, typed into the grid as JDataGridBean sets it up. Needs a display (run under
 * xvfb-run).
 */
public class DataGridFunctionFixesTest {

    /** A1:A4 holds 1 … 4, B1 apple, B2 TRUE, B3 FALSE. */
    private static JDataGrid newGrid() {
        JDataGrid grid = new JDataGrid();
        grid.putClientProperty("JDataGrid.autoSetsCellClass", Boolean.TRUE);
        grid.putClientProperty("JDataGrid.autoSetsCellValue", Boolean.TRUE);
        grid.setModel(new DefaultDataGridModel(60, 6));
        for (int row = 0; row < 4; row++) {
            // Row r gets the text r+1, so A1:A4 hold 1 to 4.
            grid.setValueAt(String.valueOf(row + 1), row, 0);
        }
        grid.setValueAt("apple", 0, 1);
        grid.setValueAt("=TRUE", 1, 1);
        grid.setValueAt("=FALSE", 2, 1);
        return grid;
    }

    /**
     * Shared by all tests and never reset. compute wraps it at 60, the grid's row count, so rows
     * of column F are reused once 50 formulas have been typed from row 10 on.
     */
    private static int next = 10;

    /** Types the formula into a free cell of column F and gives its value. */
    private static Object compute(JDataGrid grid, String formula) {
        int row = next++ % 60;
        grid.setValueAt(formula, row, 5);
        Object value = grid.getValueAt(row, 5);
        assertTrue(formula + " stored as " + value, value instanceof Formula);
        return ((Formula) value).getValue();
    }

    private static void assertNumber(JDataGrid grid, double expected, String formula) {
        Object value = compute(grid, formula);
        assertTrue(formula + " gives " + value, value instanceof Number);
        assertEquals(formula, expected, ((Number) value).doubleValue(), 1e-9);
    }

    private static void assertValue(JDataGrid grid, Object expected, String formula) {
        // String.valueOf turns booleans into "true" or "false" and error values into their text,
        // so both can be expected as strings.
        assertEquals(formula, expected, String.valueOf(compute(grid, formula)));
    }

    private static void assertDay(JDataGrid grid, int year, int month, int day, String formula) {
        Object value = compute(grid, formula);
        assertTrue(formula + " gives " + value, value instanceof Date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime((Date) value);
        // Packs year, month and day into one yyyymmdd number, e.g. 2025-01-15 as 20250115, so a
        // single assertion reports the whole date. Calendar months count from 0, hence the +1.
        assertEquals(formula, year * 10000 + month * 100 + day, calendar.get(Calendar.YEAR) * 10000
                + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DATE));
    }

    @Test
    public void dates() {
        JDataGrid grid = newGrid();
        assertDay(grid, 2025, 1, 15, "=EDATE(DATE(2024,11,15),2)");
        assertDay(grid, 2025, 1, 31, "=EOMONTH(DATE(2024,11,15),2)");
        assertDay(grid, 2024, 2, 1, "=DATE(2024,1,31)+1");
        assertDay(grid, 2024, 12, 15, "=30+DATE(2024,11,15)");
        assertNumber(grid, 1, "=MONTH(DATE(2024,1,15))");
        assertNumber(grid, 53, "=WEEKNUM(DATE(2023,12,31))");
        assertNumber(grid, 2, "=WEEKNUM(DATE(2024,1,14),2)");
        assertNumber(grid, 10, "=HOUR(TIMEVALUE(\"10:30\"))");
        // TODAY() is expected to carry no time of day: hours*60+minutes is 0.
        assertNumber(grid, 0, "=HOUR(TODAY())*60+MINUTE(TODAY())");
        // A time is a fraction of a day, so 6 PM is 0.75, and times 24 gives 18.
        assertNumber(grid, 18, "=TIMEVALUE(\"6:00 PM\")*24");
        // a date result shows as a typed date does
        grid.setValueAt("=DATE(2024,2,29)", 41, 4);
        // Renders the cell as the grid would, and compares the label with the default date format
        // of the formula's value.
        JLabel shown = (JLabel) grid.prepareRenderer(grid.getCellRenderer(41, 4), 41, 4);
        assertEquals(DateFormat.getDateInstance().format(((Formula) grid.getValueAt(41, 4)).getValue()), shown.getText());
    }

    @Test
    public void text() {
        JDataGrid grid = newGrid();
        assertValue(grid, "Ab Cd", "=PROPER(\"ab cd\")");
        assertValue(grid, "a b", "=TRIM(\"  a   b  \")");
        // A negative digit count rounds to tens: 1234.567 becomes 1230, shown with a grouping
        // comma.
        assertValue(grid, "1,230", "=FIXED(1234.567,-1)");
        assertValue(grid, "1234.6", "=FIXED(1234.567,1,TRUE)");
        assertValue(grid, "true", "=EXACT(CHAR(65),\"A\")");
        assertNumber(grid, 1, "=LEN(A1)");
        assertValue(grid, "a2", "=\"a\"&SQRT(4)");
        assertValue(grid, "", "=T(A1)");
        // 13/24 of a day is 13 hours and 5/1440 is 5 minutes, giving 13:05.
        assertValue(grid, "15/11/2024 13:05", "=TEXT(DATE(2024,11,15)+13/24+5/1440,\"dd/mm/yyyy hh:mm\")");
    }

    @Test
    public void information() {
        JDataGrid grid = newGrid();
        assertValue(grid, "$B$2", "=CELL(\"address\",B2)");
        assertNumber(grid, 3, "=CELL(\"contents\",A3)");
        assertValue(grid, "l", "=CELL(\"type\",B1)");
        assertValue(grid, "'", "=CELL(\"prefix\",B1)");
        assertValue(grid, "Automatic", "=INFO(\"recalc\")");
        // 1/0 is #DIV/0!, whose error type number is 2. A plain number is no error, so
        // ERROR.TYPE(1) gives #N/A.
        assertNumber(grid, 2, "=ERROR.TYPE(1/0)");
        assertValue(grid, "#N/A", "=ERROR.TYPE(1)");
        assertValue(grid, "true", "=ISERROR(1/0)");
        assertValue(grid, "true", "=ISNA(NA())");
        assertValue(grid, "false", "=ISERR(NA())");
        assertNumber(grid, 0, "=N(\"a\")");
        assertNumber(grid, 1, "=N(TRUE)");
        assertNumber(grid, 16, "=TYPE(1/0)");
        assertNumber(grid, 64, "=TYPE({1,2})");
        assertNumber(grid, 1, "=TYPE(DATE(2024,1,1))");
    }

    @Test
    public void operators() {
        JDataGrid grid = newGrid();
        assertValue(grid, "false", "=\"a\"=\"b\"");
        assertValue(grid, "true", "=\"a\"<>\"b\"");
        assertValue(grid, "true", "=\"a\"<\"b\"");
        // When a number is compared with text, the number is expected to sort first.
        assertValue(grid, "true", "=1<\"a\"");
        assertNumber(grid, 3.5, "=7/2");
        assertNumber(grid, 1024, "=2^10");
        assertNumber(grid, 0.5, "=2^-1");
        // Multiplication first, then left to right: 10-6 is 4, and 4-1 is 3.
        assertNumber(grid, 3, "=10-2*3-1");
        assertNumber(grid, 1e10, "=100000*100000");
        assertNumber(grid, 2, "=A1+TRUE");
        // B1 holds apple, which cannot be added, so the result is #VALUE!. The text "3" on the
        // next line is converted instead, giving 4.
        assertValue(grid, "#VALUE!", "=A1+B1");
        assertNumber(grid, 4, "=\"3\"+1");
        // Row 41 (index 40) plus column 5 (index 4) gives 46, so ROW and COLUMN are 1-based and
        // refer to the formula's own cell.
        grid.setValueAt("=ROW()+COLUMN()", 40, 4);
        assertEquals(46, ((Number) ((Formula) grid.getValueAt(40, 4)).getValue()).intValue());
    }

    @Test
    public void math() {
        JDataGrid grid = newGrid();
        assertNumber(grid, Math.atan2(2, 1), "=ATAN2(1,2)");
        assertNumber(grid, -9, "=INT(-8.9)");
        // The result takes the divisor's sign: -3 mod 2 is 1, not -1.
        assertNumber(grid, 1, "=MOD(-3,2)");
        assertNumber(grid, 2.2, "=ROUND(2.15,1)");
        assertNumber(grid, 2.3, "=ROUNDDOWN(2.3,1)");
        assertNumber(grid, 2.1, "=ROUNDUP(2.1,1)");
        assertNumber(grid, 3.14, "=TRUNC(3.14159,2)");
        double random = ((Number) compute(grid, "=RANDBETWEEN(1,1000)")).doubleValue();
        // The value is random, so only that it is a whole number is checked.
        assertEquals(Math.rint(random), random, 0);
    }

    @Test
    public void factorialsAndWholeNumbersPastTheIntRange() {
        JDataGrid grid = newGrid();
        // 13! = 6227020800, and the other inputs here also exceed Integer.MAX_VALUE, so these
        // results need more than an int.
        assertNumber(grid, 6227020800d, "=FACT(13)");
        assertNumber(grid, 1, "=FACTDOUBLE(0)");
        assertNumber(grid, 3e9, "=INT(3000000000)");
        assertNumber(grid, 2.5e9, "=QUOTIENT(5000000000,2)");
    }

    @Test
    public void logicalAndReference() {
        JDataGrid grid = newGrid();
        assertValue(grid, "true", "=AND(1,A1)");
        assertValue(grid, "false", "=AND(B2:B3)");
        assertValue(grid, "true", "=OR(B2:B3)");
        assertValue(grid, "true", "=NOT(0)");
        assertValue(grid, "y", "=IF(A1,\"y\",\"n\")");
        // With no third argument, a false test gives FALSE.
        assertValue(grid, "false", "=IF(A1>5,\"y\")");
        assertNumber(grid, 3, "=INDEX(A1:A4,3)");
        // A one-row range is indexed along its columns, so position 2 is B1.
        assertValue(grid, "apple", "=INDEX(A1:B1,2)");
        // The FALSE fourth argument asks for R1C1 style: type 1 gives the absolute R2C3, type 4
        // the relative R[2]C[3].
        assertValue(grid, "R2C3", "=ADDRESS(2,3,1,FALSE)");
        assertValue(grid, "R[2]C[3]", "=ADDRESS(2,3,4,FALSE)");
    }
}
