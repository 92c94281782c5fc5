/*
 * Shows an Icon value centered in the label.
 */
package com.syvotia.swing.cell;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * Icon CellRenderer
 *
 */
public class IconCellRenderer extends ObjectCellRenderer {

	public IconCellRenderer() {
		defaultHorizontalAlignment = SwingConstants.CENTER;
	}

	protected void setValue(Object value) {
		super.setValue(value);

		if (value instanceof Icon) {
			Icon icon = (Icon) value;
			label.setIcon(icon);
		} else {
			// A value that is not an Icon clears the icon, so an earlier value's icon does not
			// stay on the label.
			label.setIcon(null);
		}
	}
}
