/*
 * DefaultCellRenderer that takes its text and icons from the shared ActionCellProvider.
 */
package com.syvotia.swing.cell;

public class ActionCellRenderer extends DefaultCellRenderer {

    public ActionCellRenderer() {
        super();
        setCellProvider(ActionCellProvider.getInstance());
    }
}
