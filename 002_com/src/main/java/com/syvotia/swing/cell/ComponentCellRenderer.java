/*
 * Shows a JMenuItem value as its text and tool tip, padded with 12 pixels of empty space on the
 * left and right.
 */
package com.syvotia.swing.cell;

import javax.swing.JMenuItem;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class ComponentCellRenderer extends ObjectCellRenderer {

    /**
     * Shared padding border: 0 top, 12 left, 0 bottom, 12 right.
     */
    private Border border = new EmptyBorder(0, 12, 0, 12);

    @Override
    protected void setValue(Object value) {
        super.setValue(value);
        if (value instanceof JMenuItem) {
            label.setBorder(border);
            JMenuItem item = (JMenuItem) value;
            label.setText(item.getText());
            label.setToolTipText(item.getToolTipText());
        }
    }
}
