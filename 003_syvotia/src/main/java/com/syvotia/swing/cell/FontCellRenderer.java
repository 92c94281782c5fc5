/*
 * Shows a Font as family,style,size text drawn in that font itself; other values keep
 * ObjectCellRenderer's text.
 */
package com.syvotia.swing.cell;

import java.awt.Font;

/**
 * Font CellRenderer
 *
 */
public class FontCellRenderer extends ObjectCellRenderer {

	protected void setValue(Object value) {
		super.setValue(value);

		if (value instanceof Font) {
			Font font = (Font) value;
			label.setText(formatFont(font));
			label.setFont(font);
		}
	}

	/**
	 * For example, a 12-point bold Dialog font shows as Dialog,Bold,12.
	 */
	private String formatFont(Font font) {
		StringBuffer buf = new StringBuffer();

		String fontName = font.getFamily();
		String fontStyle = styleName(font.getStyle());
		String fontSize = "" + font.getSize();

		buf.append(fontName);
		buf.append(",");
		buf.append(fontStyle);
		buf.append(",");
		buf.append(fontSize);

		return buf.toString();
	}

	/**
	 * Style values other than the four plain, bold and italic combinations give an empty style
	 * name.
	 */
	private String styleName(int style) {
		String ret = "";
		if (style == Font.PLAIN) {
			ret = "Plain";
		} else if (style == Font.BOLD) {
			ret = "Bold";
		} else if (style == Font.ITALIC) {
			ret = "Italic";
		} else if (style == (Font.BOLD | Font.ITALIC)) {
			ret = "Bold+Italic";
		}
		return ret;
	}
}
