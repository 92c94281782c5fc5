package com.syvotia.swing.cell;

import javax.swing.Icon;

/**
 * Supplies the icon of a cell value; the mode is set before each call of
 * {@link #getIcon(Object)}.
 */
public interface IconProvider extends CellProvider {

	public void setIconMode(IconMode mode);

	/**
	 * @param value the cell's value
	 * @return the icon for the current mode, or null
	 */
	public Icon getIcon(Object value);
}
