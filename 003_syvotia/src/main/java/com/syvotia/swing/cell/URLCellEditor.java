/*
 * Edits URL values as text, and parses the field into a URL only when the edit is committed.
 */
package com.syvotia.swing.cell;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;

public class URLCellEditor extends ObjectCellEditor {

	private URL url;

	protected void setValue(Object value) {
		super.setValue(value);
		// Non-URL values, null included, leave both the field and the value empty.
		url = value instanceof URL ? (URL) value : null;

		if (url != null) {
			textField.setText(url.toString());
		} else {
			textField.setText(null);
		}
	}

	protected Object getValue() {
		return url;
	}

	protected void commitEdit() throws ParseException {
		String urlText = textField.getText();

		// empty strings are converted to null
		if ("".equals(urlText)) {
			url = null;
			return;
		}

		try {
			url = new URL(urlText);
		} catch (MalformedURLException e) {
			// Malformed text becomes a ParseException at offset 0, and url keeps its earlier
			// value.
			throw new ParseException(e.getMessage(), 0);
		}
	}

}
