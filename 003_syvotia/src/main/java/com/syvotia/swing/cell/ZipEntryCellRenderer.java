/*
 * Renders ZipEntry cells with icons and names from ZipEntryProvider.
 */
package com.syvotia.swing.cell;

public class ZipEntryCellRenderer extends DefaultCellRenderer {

	public ZipEntryCellRenderer() {
		setCellProvider(ZipEntryProvider.getInstance());
	}

}
