/*
 * Shows a Locale by its display name once setDisplayNameUsed(true) is called; otherwise
 * ObjectCellRenderer's text stays.
 */
package com.syvotia.swing.cell;

import java.util.Locale;

/**
 * Locale CellRenderer
 *
 */
public class LocaleCellRenderer extends ObjectCellRenderer {

	private boolean displayNameUsed;

	protected void setValue(Object value) {
		super.setValue(value);

		if (value instanceof Locale) {
			if (isDisplayNameUsed()) {
				Locale locale = (Locale) value;
				// The display name is in the default locale, so under an English default
				// Locale.FRANCE shows as French (France).
				label.setText(locale.getDisplayName());
			}
		}
	}

	public boolean isDisplayNameUsed() {
		return displayNameUsed;
	}

	public void setDisplayNameUsed(boolean value) {
		displayNameUsed = value;
	}
}
