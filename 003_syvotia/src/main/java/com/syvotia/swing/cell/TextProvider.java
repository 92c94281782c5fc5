package com.syvotia.swing.cell;

/**
 * Supplies the text of a cell value; the mode is set before each call of
 * {@link #getText(Object)}.
 */
public interface TextProvider extends CellProvider {

	public void setTextMode(TextMode mode);

	/**
	 * @param value the cell's value
	 * @return the text for the current mode, or null
	 */
	public String getText(Object value);
}
