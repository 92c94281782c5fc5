/*
 * Turns clicks and drags on a row bar into whole-row selections on a JDataGrid, so the table
 * passed in must be one. Both methods select every column from 0 to the last. They pass
 * changeSelection the previous lead row and a lead column as the anchor.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.cell.Cell;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JViewport;

class JLineBarDataGridHandler extends BasicLineBarUI.TableHandler {

    @Override
    final void selectRow(JTable table, MouseEvent e, int row) {
        JDataGrid dataGrid = (JDataGrid)table;

        boolean isCtrlDown = e.isControlDown();
        boolean isShiftDown = e.isShiftDown();

        int leadRow = table.getSelectionModel().getLeadSelectionIndex();
        int leadColumn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();

        // A ctrl click or a plain click makes the clicked row the new lead, with the column at the
        // viewport's top-left visible point as lead column. Shift alone keeps the old lead so the
        // range grows from it. For example, lead 3 and a shift-click on 7 selects rows 3 to 7.
        if (isCtrlDown || !isShiftDown) {
            leadRow = row;
            if (table.getParent() instanceof JViewport) {
                leadColumn = table.columnAtPoint(((JViewport)table.getParent()).getViewPosition());
            }
        }

        //shift without ctrl does a ranged selection
        if (!isCtrlDown && isShiftDown) {
            dataGrid.changeSelection(
                    Math.min(leadRow, row), Math.max(leadRow, row),
                    0,
                    dataGrid.getColumnCount() - 1,
                    leadRow, leadRow,
                    leadColumn, leadColumn,
                    isCtrlDown, isShiftDown, false);
        } else {
            boolean complete = false;

            // When the grid's JDataGrid.toggleSelectionOnCtrlDown property is Boolean.TRUE, a ctrl
            // click on a row that is already fully selected removes that row instead; leadRow
            // equals the clicked row here.
            if (isCtrlDown &&
                Boolean.TRUE.equals(dataGrid.getClientProperty("JDataGrid.toggleSelectionOnCtrlDown")) &&
                dataGrid.isFullRowSelected(leadRow)) {

                dataGrid.getCellSelectionModel().removeSelectionCell(new Cell(leadRow, leadRow, 0, dataGrid.getColumnCount() - 1));
                complete = true;
            }

            if (!complete) {
                dataGrid.changeSelection(
                        row, row,
                        0,
                        dataGrid.getColumnCount() - 1,
                        leadRow, leadRow,
                        leadColumn, leadColumn,
                        isCtrlDown, isShiftDown, false);
            }
        }
    }

    @Override
    final void selectRows(JTable table, int startRow, int endRow) {
        JDataGrid dataGrid = (JDataGrid)table;

        int leadRow = table.getSelectionModel().getLeadSelectionIndex();
        int leadColumn = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        // Passes the same flags as a shift-only click in selectRow, so rows startRow to endRow are
        // selected as an extended range.
        dataGrid.changeSelection(startRow, endRow, 0, dataGrid.getColumnCount() - 1, leadRow, leadRow, leadColumn, leadColumn, false, true, false);
    }
    
}
