/*
 * Installs the shared FileProvider, so file cells get its icons and names.
 */
package com.syvotia.swing.cell;

/**
 * 文件CellRenderer
 *
 */
public class FileCellRenderer extends DefaultCellRenderer {

	public FileCellRenderer() {
		setCellProvider(FileProvider.getInstance());
	}

}
