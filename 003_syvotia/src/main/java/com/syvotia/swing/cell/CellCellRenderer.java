/*
 * A centered renderer that shows a NamedRange by its name; any other value keeps the text set by
 * the inherited setValue.
 */
package com.syvotia.swing.cell;

import javax.swing.SwingConstants;

public class CellCellRenderer extends ObjectCellRenderer {

	public CellCellRenderer() {
		super();
		defaultHorizontalAlignment = SwingConstants.CENTER;
	}

	@Override
	protected void setValue(Object value) {
		super.setValue(value);
		if (value instanceof NamedRange) {
			NamedRange name = (NamedRange) value;
			label.setText(name.getName());
		}
	}

}
