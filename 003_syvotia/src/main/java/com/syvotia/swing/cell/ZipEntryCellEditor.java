/*
 * Edits a ZipEntry cell by showing the entry name in the text field, with icons and text supplied
 * by the shared ZipEntryProvider.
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
		// A value that is not a ZipEntry keeps the previous entry.
		if (value instanceof ZipEntry) {
			ZipEntry zipEntry = (ZipEntry) value;
			entry = zipEntry;
			textField.setText(zipEntry.getName());
		}
	}

	protected Object getValue() {
		textField.getText();
		return entry;
	}

}
