/*
 * Checks formulas typed as text into a 10-row, 5-column grid: their results, recomputation when a
 * referenced cell changes, an unregistered function, operator order after a percent sign, and text
 * whose parentheses do not match. Each test builds its own grid with newGrid.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.syvotia.formula.CellException;
import com.syvotia.formula.Formula;

/**
 * Values and formulas typed into the grid, set up as JDataGridBean sets it up. Opens no window but
 * needs a display (run under xvfb-run).
 */
public class DataGridFormulaTest {

    private static JDataGrid newGrid() {
        JDataGrid grid = new JDataGrid();
        // With these two properties set, typed formulas come back from getValueAt as Formula
        // objects, as the assertions expect.
        grid.putClientProperty("JDataGrid.autoSetsCellClass", Boolean.TRUE);
        grid.putClientProperty("JDataGrid.autoSetsCellValue", Boolean.TRUE);
        grid.setModel(new DefaultDataGridModel(10, 5));
        return grid;
    }

    private static double valueOf(JDataGrid grid, int row, int column) {
        Object value = grid.getValueAt(row, column);
        assertTrue("not a formula: " + value, value instanceof Formula);
        // Fails with a ClassCastException, not an assertion, if the formula's value is not a
        // Number, such as an error value.
        return ((Number) ((Formula) value).getValue()).doubleValue();
    }

    @Test
    public void typedFormulasAreComputedAndFollowTheirCells() {
        JDataGrid grid = newGrid();
        grid.setValueAt("1", 0, 0);
        grid.setValueAt("2", 1, 0);
        grid.setValueAt("3", 2, 0);
        grid.setValueAt("=SUM(A1:A3)", 3, 0);
        grid.setValueAt("=A1*2", 4, 0);
        assertEquals(6.0, valueOf(grid, 3, 0), 0.0);
        assertEquals(2.0, valueOf(grid, 4, 0), 0.0);

        // Changing A1 from 1 to 5 recomputes both dependents: 5+2+3 = 10 and 5*2 = 10.
        grid.setValueAt("5", 0, 0);
        assertEquals(10.0, valueOf(grid, 3, 0), 0.0);
        assertEquals(10.0, valueOf(grid, 4, 0), 0.0);
    }

    @Test
    public void functionOfATypeTheFactoryDoesNotRegisterGivesTheNameError() {
        JDataGrid grid = newGrid();
        // NPV stands in CellFunction's FINANCE map, a type CellFormulaFactory does not register
        grid.setValueAt("=NPV(0.1,A1)", 0, 0);
        Object result = ((Formula) grid.getValueAt(0, 0)).getValue();
        assertTrue(result instanceof CellException);
        assertEquals("#NAME?", result.toString());
    }

    @Test
    public void minusAfterAPercentSubtracts() {
        JDataGrid grid = newGrid();
        grid.setValueAt("=10%-1", 0, 0);
        // The percent applies first: 10% is 0.1, and 0.1-1 = -0.9.
        assertEquals(-0.9, valueOf(grid, 0, 0), 1e-9);
    }

    @Test
    public void textLeftAfterAClosingParenthesisIsNotDropped() {
        JDataGrid grid = newGrid();
        grid.setValueAt("=(1+2)*3)*10", 0, 0);
        // The unmatched ')' leaves the cell holding the typed string instead of a Formula.
        assertEquals("=(1+2)*3)*10", grid.getValueAt(0, 0));
    }
}
