package com.syvotia.swing.cell;

import java.awt.Color;

import javax.swing.plaf.UIResource;

/**
 * Underlines every value and colors it as a link.
 */
public class URLCellRenderer extends ObjectCellRenderer {

	private static final Color LINK_COLOR = Color.blue;

	protected void setValue(Object value) {
		super.setValue(value);

		if (label instanceof StyledCell) {
			((StyledCell) label).setForceSingleUnderline(true);
		}

		// set the favorite link color
		// (only if there is no special color):
		if (label.getForeground() instanceof UIResource) {
			label.setForeground(LINK_COLOR);
		}
	}

}
