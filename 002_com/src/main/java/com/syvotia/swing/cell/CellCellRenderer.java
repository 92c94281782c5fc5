/*
 * Renders values centered, replacing the superclass's text for a NamedRange with its name.
 */
package com.syvotia.swing.cell;

import javax.swing.SwingConstants;

public class CellCellRenderer extends ObjectCellRenderer {

	public CellCellRenderer() {
		defaultHorizontalAlignment = SwingConstants.CENTER;
	}

	@Override
	protected String convertValueToText(Object value) {
		String text = super.convertValueToText(value);
		if (value instanceof NamedRange) {
			NamedRange range = (NamedRange) value;
			text = range.getName();
		}
		return text;
	}

}
