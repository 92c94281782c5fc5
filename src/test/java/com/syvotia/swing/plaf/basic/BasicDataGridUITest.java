/*
 * Builds a 6 by 4 grid with cell selection and checks the fill handler's series rules and two
 * keyboard actions. Cells are given as rows first, then columns, so Cell(0, 2, 0, 0) is rows 0 to
 * 2 of column 0. fill takes the source block and the larger target block that contains it.
 */
package com.syvotia.swing.plaf.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.cell.Cell;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.Action;

import org.junit.Test;

/**
 * The grid's UI delegate: the fill series of its fill handle and its keyboard actions.
 */
public class BasicDataGridUITest {

    private static JDataGrid grid() {
        JDataGrid grid = new JDataGrid(6, 4);
        grid.setCellSelectionEnabled(true);
        return grid;
    }

    /**
     * Runs the action from the grid's action map directly, with the action name as the command.
     */
    private static void perform(JDataGrid grid, String name) {
        Action action = grid.getActionMap().get(name);
        action.actionPerformed(new ActionEvent(grid, ActionEvent.ACTION_PERFORMED, name));
    }

    @Test
    public void fillContinuesASeriesDownAColumnAndAcrossARow() {
        JDataGrid grid = grid();
        assertTrue(grid.getUI() instanceof BasicDataGridUI);
        grid.setValueAt(Integer.valueOf(1), 0, 0);
        grid.setValueAt(Integer.valueOf(2), 1, 0);
        grid.setValueAt(Integer.valueOf(3), 2, 0);
        grid.setValueAt("AB-1", 5, 0);
        grid.setValueAt("AB-2", 5, 1);
        BasicDataGridUI.DefaultFillHandler fillHandler = new BasicDataGridUI.DefaultFillHandler();
        fillHandler.setGrid(grid);

        // The values 1, 2, 3 in rows 0 to 2 rise by 1 a row, so rows 3 and 4 get 4 and 5.
        fillHandler.fill(grid.getModel(), new Cell(0, 2, 0, 0), new Cell(0, 4, 0, 0));
        assertEquals(4, ((Number) grid.getValueAt(3, 0)).intValue());
        assertEquals(5, ((Number) grid.getValueAt(4, 0)).intValue());

        // Columns 0 and 1 of row 5 hold AB-1 and AB-2, and the trailing number goes on rising
        // across columns 2 and 3.
        fillHandler.fill(grid.getModel(), new Cell(5, 5, 0, 1), new Cell(5, 5, 0, 3));
        assertEquals("AB-3", grid.getValueAt(5, 2));
        assertEquals("AB-4", grid.getValueAt(5, 3));
    }

    @Test
    public void fillContinuesMultiDigitTextAndADescendingDateSeriesLeftwards() {
        JDataGrid grid = grid();
        grid.setValueAt("item 9", 0, 0);
        grid.setValueAt("item 10", 0, 1);
        grid.setValueAt(new GregorianCalendar(2024, Calendar.JANUARY, 10).getTime(), 1, 2);
        grid.setValueAt(new GregorianCalendar(2024, Calendar.JANUARY, 9).getTime(), 1, 3);
        BasicDataGridUI.DefaultFillHandler fillHandler = new BasicDataGridUI.DefaultFillHandler();
        fillHandler.setGrid(grid);

        // The trailing numbers 9 and 10 continue as 11.
        fillHandler.fill(grid.getModel(), new Cell(0, 0, 0, 1), new Cell(0, 0, 0, 3));
        assertEquals("item 11", grid.getValueAt(0, 2));

        // Columns 2 and 3 of row 1 hold 10 and 9 January, one day less per step to the right.
        // Filling leftwards from column 2 adds a day, so column 1 gets 11 January.
        fillHandler.fill(grid.getModel(), new Cell(1, 1, 2, 3), new Cell(1, 1, 0, 3));
        assertEquals(new GregorianCalendar(2024, Calendar.JANUARY, 11).getTime(), grid.getValueAt(1, 1));
    }

    @Test
    public void tabMovesOnWhenTheLeadLiesOutsideTheSelectedRanges() {
        JDataGrid grid = grid();
        grid.selectCell(new Cell(0, 1, 0, 1));
        grid.getCellSelectionModel().setLeadSelectionCell(3, 3);
        // The lead (3, 3) lies outside rows 0 to 1 and columns 0 to 1, and tab then leaves a
        // single selected cell.
        perform(grid, "selectNextColumnCell");
        assertTrue(grid.getSelectedCell().isSingleCell());
    }

    @Test
    public void keyboardActionsMoveAndExtendTheSelection() {
        JDataGrid grid = grid();
        grid.selectCell(0, 1);
        perform(grid, "selectNextRow");
        assertEquals(new Cell(1, 1), grid.getSelectedCell());
        // Extending from (1, 1) adds column 2 to the range, giving row 1, columns 1 to 2.
        perform(grid, "selectNextColumnExtendSelection");
        assertEquals(new Cell(1, 1, 1, 2), grid.getSelectedCell());
    }
}
