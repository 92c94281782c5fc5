/*
 * Cell renderer whose constructor sets FileProvider.getInstance() as its cell provider.
 */
package com.syvotia.swing.cell;

public class FileCellRenderer extends DefaultCellRenderer {
	
	public FileCellRenderer() {
		setCellProvider(FileProvider.getInstance());
	}
	
}
