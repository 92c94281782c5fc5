/*
 * Builds a 4 by 3 grid with A1:B1 selected and only A1 locked, opens the protection panel on it,
 * and checks that its lock box reflects the selection and that apply writes the box's state back
 * to every selected cell.
 */
package com.syvotia.swing.datagrid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.text.SimpleAttributeSet;

import org.junit.Test;

import com.syvotia.swing.DefaultDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.cell.Cell;

public class CellAttributesProtectedPanelTest {

    @Test
    public void lockBoxShowsAndWritesTheSelectedCellsLock() {
        JDataGrid grid = new JDataGrid();
        grid.setModel(new DefaultDataGridModel(4, 3));
        grid.getCellSelectionModel().setSelectionCell(new Cell(0, 0, 0, 1)); // A1:B1
        grid.getDataGridModel().setCellEditable(false, 0, 0);
        ResourceManager resources = new ResourceManager("com.syvotia.swing.resources.common");
        resources.addBundle("com.syvotia.swing.resources.datagridbean");
        CellAttributesProtectedPanel panel = new CellAttributesProtectedPanel(grid, resources);
        // init reads the selection's lock state into the box; with only A1 locked, the box still
        // starts selected.
        panel.init(null);
        JCheckBox lock = (JCheckBox) panel.getComponent(0);
        assertTrue(lock.isSelected());
        lock.doClick();
        panel.apply(new SimpleAttributeSet());
        assertTrue(grid.getDataGridModel().isCellEditable(0, 0));
        assertTrue(grid.getDataGridModel().isCellEditable(0, 1));
        assertFalse(lock.isSelected());
    }
}
