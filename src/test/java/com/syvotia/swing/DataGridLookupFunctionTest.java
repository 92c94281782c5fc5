/*
 * Checks lookup, reference, math, text and date functions, and their error values, on a fresh
 * 20-row, 6-column grid per test. The sample data fill A1:C4 with numbers counting along each row
 * and D1:D4 with words in sorted order. compute types each formula into the next row of column F
 * and returns the Formula's value. assertValue compares the raw value, so text and Boolean results
 * must match in type as well as in value.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import com.syvotia.formula.Formula;

/**
 * Functions of the lookup and reference, math, text and date groups, their error values and the
 * formula path they rest on (range arguments, TRUE/FALSE, dates in operators), typed into the grid
 * as JDataGridBean sets it up. Needs a display (run under xvfb-run).
 */
public class DataGridLookupFunctionTest {

    /** A1:C4 holds 1 … 12 by rows, D1:D4 apple, banana, cherry, date. */
    private static JDataGrid newGrid() {
        JDataGrid grid = new JDataGrid();
        grid.putClientProperty("JDataGrid.autoSetsCellClass", Boolean.TRUE);
        grid.putClientProperty("JDataGrid.autoSetsCellValue", Boolean.TRUE);
        grid.setModel(new DefaultDataGridModel(20, 6));
        String[] fruit = {"apple", "banana", "cherry", "date"};
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 3; column++) {
                // row*3+column+1 counts along the rows: row 1 is 1 2 3 and row 2 is 4 5 6, so B2
                // is 5 and C4 is 12.
                grid.setValueAt(String.valueOf(row * 3 + column + 1), row, column);
            }
            grid.setValueAt(fruit[row], row, 3);
        }
        return grid;
    }

    /**
     * Shared and never reset across tests. compute wraps it at 20, so rows of column F are reused
     * after ten formulas typed from row 10.
     */
    private static int next = 10;

    /** Types the formula into a free cell of column F and gives its value. */
    private static Object compute(JDataGrid grid, String formula) {
        int row = next++ % 20;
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
        assertEquals(formula, expected, compute(grid, formula));
    }

    @Test
    public void lookupAndReferenceFunctions() {
        JDataGrid grid = newGrid();
        assertNumber(grid, 8, "=VLOOKUP(7,A1:C4,2,FALSE)");
        // Without FALSE the match is approximate: 8 is not in column A (1, 4, 7, 10), so the row
        // of 7 is used, and column 3 gives 9.
        assertNumber(grid, 9, "=VLOOKUP(8,A1:C4,3)");
        assertNumber(grid, 8, "=HLOOKUP(2,A1:C4,3)");
        // Text matching is expected to ignore case, and "b*" on the next line is a wildcard that
        // matches banana.
        assertNumber(grid, 3, "=MATCH(\"CHERRY\",D1:D4,0)");
        assertNumber(grid, 2, "=MATCH(\"b*\",D1:D4,0)");
        assertNumber(grid, 2, "=MATCH(6,B1:B4)");
        // Approximate text lookup: "c" sorts after banana and before cherry, so banana's row gives
        // A2 = 4.
        assertNumber(grid, 4, "=LOOKUP(\"c\",D1:D4,A1:A4)");
        assertNumber(grid, 6, "=INDEX(TRANSPOSE(A1:C2),3,2)");
        // Rows 2 and 3, columns A to C: 4+5+6+7+8+9 = 39.
        assertNumber(grid, 39, "=SUM(OFFSET(A1,1,0,2,3))");
        assertNumber(grid, 8, "=OFFSET(A1,2,1)");
        assertNumber(grid, 5, "=INDIRECT(\"B2\")");
        // In R1C1 style this is A1:B2, which sums 1+2+4+5 = 12.
        assertNumber(grid, 12, "=SUM(INDIRECT(\"R1C1:R2C2\",FALSE))");
        assertValue(grid, "Example", "=HYPERLINK(\"http://example.com\",\"Example\")");
    }

    @Test
    public void mathFunctions() {
        JDataGrid grid = newGrid();
        assertNumber(grid, 4.45, "=CEILING(4.42,0.05)");
        assertNumber(grid, -4, "=CEILING(-2.5,-2)");
        assertNumber(grid, 1.5, "=FLOOR(1.58,0.1)");
        assertNumber(grid, 1.4, "=MROUND(1.3,0.2)");
        assertNumber(grid, 3, "=LOG(8,2)");
        assertNumber(grid, 2, "=LOG10(100)");
        assertNumber(grid, 28, "=COMBIN(8,2)");
        assertNumber(grid, 0.5, "=TANH(ATANH(0.5))");
        assertNumber(grid, 2, "=COSH(ACOSH(2))");
        assertNumber(grid, 1, "=SINH(ASINH(1))");
    }

    @Test
    public void textFunctions() {
        JDataGrid grid = newGrid();
        assertNumber(grid, 2, "=SEARCH(\"P?IN\",\"aprinter\")");
        assertNumber(grid, 5, "=SEARCH(\"~?\",\"what?\")");
        assertValue(grid, "a-b+c", "=SUBSTITUTE(\"a-b-c\",\"-\",\"+\",2)");
        assertValue(grid, "a+b+c", "=SUBSTITUTE(\"a-b-c\",\"-\",\"+\")");
        assertValue(grid, "MCMXCIX", "=ROMAN(1999)");
        assertValue(grid, "ab", "=CLEAN(\"a\"&CHAR(7)&\"b\")");
    }

    @Test
    public void dateFunctions() {
        JDataGrid grid = newGrid();
        // E1 and E2 hold two holidays, a Monday and the Tuesday after it, which NETWORKDAYS and
        // WORKDAY below leave out.
        grid.setValueAt("=DATE(2024,1,15)", 0, 4);
        grid.setValueAt("=DATE(2024,1,16)", 1, 4);
        // January 2024 has 23 weekdays; without the two holidays there are 21.
        assertNumber(grid, 23, "=NETWORKDAYS(DATE(2024,1,1),DATE(2024,1,31))");
        assertNumber(grid, 21, "=NETWORKDAYS(DATE(2024,1,1),DATE(2024,1,31),E1:E2)");
        Calendar day = Calendar.getInstance();
        // Twenty working days after 1 January, skipping the holidays, ends on 31 January.
        day.setTime((Date) compute(grid, "=WORKDAY(DATE(2024,1,1),20,E1:E2)"));
        assertEquals(31, day.get(Calendar.DATE));
        assertEquals(Calendar.JANUARY, day.get(Calendar.MONTH));
        // Basis 1 counts actual days over a 366-day leap year: 1 January to 1 July 2024 is
        // 31+29+31+30+31+30 = 182 days.
        assertNumber(grid, 182 / 366.0, "=YEARFRAC(DATE(2024,1,1),DATE(2024,7,1),1)");
        assertNumber(grid, 30 / 360.0, "=YEARFRAC(DATE(2024,2,29),DATE(2024,3,31))");
    }

    @Test
    public void errorValues() {
        JDataGrid grid = newGrid();
        // Each pair holds the expected error text, then the formula; the formula also serves as
        // the assertion message.
        String[][] cases = {
                {"#N/A", "=VLOOKUP(8,A1:C4,2,FALSE)"},
                {"#N/A", "=VLOOKUP(0,A1:C4,2)"},
                {"#N/A", "=MATCH(\"fig\",D1:D4,0)"},
                {"#REF!", "=VLOOKUP(7,A1:C4,5)"},
                {"#VALUE!", "=VLOOKUP(7,A1:C4)"},
                {"#VALUE!", "=SEARCH(\"z\",\"printer\")"},
                {"#VALUE!", "=COMBIN(\"x\",1)"},
                {"#VALUE!", "=ACOSH()"},
                {"#NUM!", "=LOG10(0)"},
                {"#NUM!", "=LN(0)"},
                {"#NUM!", "=MROUND(5,-2)"},
                {"#NUM!", "=YEARFRAC(DATE(2024,1,1),DATE(2024,7,1),5)"},
                {"#DIV/0!", "=FLOOR(2,0)"},
                {"#REF!", "=INDIRECT(\"Z999\")"},
                {"#REF!", "=OFFSET(A1,-1,0)"},
        };
        for (int i = 0; i < cases.length; i++) {
            assertEquals(cases[i][1], cases[i][0], String.valueOf(compute(grid, cases[i][1])));
        }
    }

    @Test
    public void formulaPathTakesRangesLogicalLiteralsAndDates() {
        JDataGrid grid = newGrid();
        assertNumber(grid, 4, "=ROWS(A1:C4)");
        assertNumber(grid, 3, "=COLUMNS(A1:C4)");
        assertNumber(grid, 5, "=INDEX(A1:B3,2,2)");
        assertNumber(grid, 6, "=SUM({1,2,3})");
        // DAYS360 counts two 30-day months, giving 60. Subtracting the dates on the last line
        // counts real days, 31+29, also 60.
        assertNumber(grid, 60, "=DAYS360(DATE(2024,1,1),DATE(2024,3,1))");
        assertValue(grid, Boolean.FALSE, "=AND(TRUE,FALSE)");
        assertValue(grid, Boolean.TRUE, "=OR(false,TRUE)");
        assertValue(grid, Boolean.TRUE, "=DATE(2024,3,1)>DATE(2024,1,1)");
        assertNumber(grid, 60, "=DATE(2024,3,1)-DATE(2024,1,1)");
    }
}
