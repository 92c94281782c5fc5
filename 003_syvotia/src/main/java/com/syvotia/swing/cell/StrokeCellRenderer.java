/*
 * Draws a Stroke value as a midline instead of text, clearing the label's text and tooltip. Other
 * values clear the midline when the label supports one.
 */
package com.syvotia.swing.cell;

import java.awt.Stroke;

public class StrokeCellRenderer extends ObjectCellRenderer {

	protected void setValue(Object value) {
		super.setValue(value);

		if (value instanceof Stroke) {
			Stroke stroke = (Stroke) value;

			label.setText("");
			label.setToolTipText(null);

			if (label instanceof StyledCell) {
				((StyledCell) label).setMidline(stroke);
			}
		}

		// no stroke
		else if (label instanceof StyledCell) {
			((StyledCell) label).setMidline((Stroke) null);
		}
	}

}
