/*
 * Abstract delegate contract that supplies a data grid's tooltip text for a mouse event.
 */
package com.syvotia.swing.plaf;

import com.syvotia.swing.JDataGrid;

import java.awt.event.MouseEvent;

public interface DataGridUI {

    public abstract String getToolTipText(JDataGrid grid, MouseEvent event);

}
