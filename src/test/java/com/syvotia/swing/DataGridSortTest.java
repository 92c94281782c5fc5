package com.syvotia.swing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.syvotia.formula.Formula;
import com.syvotia.swing.cell.Cell;

/**
 * Sorting a selected block, with the call JDataGridBean's sort ascending/descending makes.
 */
public class DataGridSortTest {

    @Test
    public void rowsOfTheBlockMoveTogetherByTheKeyColumnWithEmptyRowsLast() {
        DefaultDataGridModel model = new DefaultDataGridModel(6, 3);
        Object[][] rows = { { "pear", 3 }, { null, null }, { "apple", 1 }, { "fig", 2 } };
        for (int r = 0; r < rows.length; r++) {
            model.setValueAt(rows[r][0], r, 0);
            model.setValueAt(rows[r][1], r, 1);
        }
        model.setAutoSetsCellClass(true);
        model.setValueAt("=B1*2", 0, 2);
        Cell block = new Cell(0, 3, 0, 1);
        // ascending on the block's first column
        model.sort(block, true, 0, false, true);
        assertColumn(model, 0, new Object[] { "apple", "fig", "pear", null });
        assertColumn(model, 1, new Object[] { 1, 2, 3, null });
        // a formula outside the block follows the moved values
        assertEquals(2.0, ((Number) ((Formula) model.getValueAt(0, 2)).getValue()).doubleValue(), 0.0);

        // descending on its second column: the empty row stays last
        model.sort(block, false, 1, false, true);
        assertColumn(model, 0, new Object[] { "pear", "fig", "apple", null });
    }

    private static void assertColumn(DefaultDataGridModel model, int column, Object[] expected) {
        for (int r = 0; r < expected.length; r++) {
            assertEquals("row " + r, expected[r], model.getValueAt(r, column));
        }
    }
}
