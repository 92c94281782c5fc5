package com.syvotia.swing.cell;

import com.syvotia.formula.Formula;

import java.text.DateFormat;
import java.text.Format;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;

/**
 * 公式 CellRenderer
 *
 */
public class FormulaCellRenderer extends ObjectCellRenderer {

	/**
	 * The default alignment is chosen before super.setValue runs. Numbers and dates trail,
	 * booleans and errors are centred, and everything else leads.
	 */
	protected void setValue(Object value) {
		if (value instanceof Formula) {
			Object results = ((Formula) value).getValue();

			if (results instanceof Number) {
				defaultHorizontalAlignment = SwingConstants.TRAILING;
			} else if (results instanceof Date) {
				defaultHorizontalAlignment = SwingConstants.TRAILING;
			} else if (results instanceof Boolean) {
				defaultHorizontalAlignment = SwingConstants.CENTER;
			} else if (results instanceof Exception) {
				defaultHorizontalAlignment = SwingConstants.CENTER;
			} else {
				defaultHorizontalAlignment = SwingConstants.LEADING;
			}
		} else {
			defaultHorizontalAlignment = SwingConstants.LEADING;
		}

		super.setValue(value);

		// The label text is replaced with the formatted result, and a StyledCell also receives the
		// raw result.
		if (value instanceof Formula) {
			Object results = ((Formula) value).getValue();
			label.setText(formatValue(results));

			if (label instanceof StyledCell) {
				StyledCell scell = (StyledCell) label;
				scell.setValue(results);
			}
		}
	}

	/**
	 * Booleans always show TRUE or FALSE. Otherwise the attribute format is tried first. A whole
	 * Double shows without decimals, e.g. 3.0 as 3, but values outside int range keep their
	 * toString form. A date or time shows in its default format, as a typed one does. Null shows
	 * as empty.
	 */
	private String formatValue(Object value) {
		if (value instanceof Boolean) {
			if (Boolean.TRUE.equals(value)) {
				return "TRUE";
			} else {
				return "FALSE";
			}
		} else {
			String formatedText = null;
			Format format = findFormat();
			if (format != null) {
				try {
					formatedText = format.format(value);
				}
				// 有可能因为对象类型不正确，而导致出现 IllegalArgumentException
				// (a text or error result under a number format): the result then shows unformatted.
				catch (IllegalArgumentException ex) {
				}
			}
			if (formatedText == null && value instanceof Double) {
				double src = ((Double) value).doubleValue();
				int target = ((Double) value).intValue();
				if (src == target) {
					formatedText = "" + target;
				}
			}
			if (formatedText == null && value instanceof Date) {
				formatedText = (value instanceof java.sql.Time ? DateFormat.getTimeInstance()
						: DateFormat.getDateInstance()).format(value);
			}
			if (formatedText == null) {
				formatedText = value == null ? "" : value.toString();
			}
			return formatedText;
		}
	}

	/**
	 * Attributes are requested with a null argument, so the format does not depend on the value.
	 */
	private Format findFormat() {
		CellProvider cp = getCellProvider();
		if (cp instanceof AttributesProvider) {
			AttributesProvider ap = (AttributesProvider) cp;
			AttributeSet attrs = ap.getAttributes(null);
			if (attrs != null) {
				return CellStyle.getFormat(attrs);
			}
		}
		return null;
	}

}
