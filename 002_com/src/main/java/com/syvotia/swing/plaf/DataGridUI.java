/*
 * Delegate interface for JDataGrid that supplies tooltip text for a mouse position and the column
 * header component.
 */
package com.syvotia.swing.plaf;

import com.syvotia.swing.JDataGrid;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

public interface DataGridUI {

    String getToolTipText(JDataGrid grid, MouseEvent e);

    JTableHeader createColumnHeader(JDataGrid grid);
}
