/*
 * Edits ZipEntry cell values through the inherited text field, which shows the entry's name;
 * setValue stores the entry and getValue hands that stored entry back.
 */
package com.syvotia.swing.cell;

import java.util.zip.ZipEntry;

public class ZipEntryCellEditor extends DefaultCellEditor {
    private ZipEntry entry;

    public ZipEntryCellEditor() {
        setCellProvider(ZipEntryProvider.getInstance());
    }

    protected void setValue(Object value) {
        super.setValue(value);
        if (value instanceof ZipEntry) {
            ZipEntry entry = (ZipEntry) value;
            this.entry = entry;
            textField.setText(entry.getName());
        }
    }

    protected Object getValue() {
        textField.getText();
        return entry;
    }
}
