package com.syvotia.swing.cell;

import javax.swing.text.AttributeSet;

/**
 * Supplies the display attributes of a cell value.
 */
public interface AttributesProvider extends CellProvider {

	/**
	 * @param value the cell's value
	 * @return the attributes to show the value with, or null
	 */
	public AttributeSet getAttributes(Object value);
}
