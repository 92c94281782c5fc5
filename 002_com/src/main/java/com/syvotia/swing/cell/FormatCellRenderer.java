/*
 * Shows a preview of a Format value by applying it to a fixed sample value.
 */
package com.syvotia.swing.cell;

import java.text.Format;

/**
 * 格式的单元格渲染器。
 * <p>
 * 单元格的值为{@link Format}时，显示用该格式格式化创建时给出的格式值所得的文本。
 * </p>
 */
public class FormatCellRenderer extends ObjectCellRenderer {
	private Object formatValue;

	
	public FormatCellRenderer(Object formatValue) {
		if (formatValue == null)
			throw new NullPointerException("formatValue cannot be null");
		this.formatValue = formatValue;
	}

	
	protected String convertValueToText(Object value) {
		String text = super.convertValueToText(value);
		if (value instanceof Format) {
			Format f = (Format) value;
			// With DecimalFormat("0.00") and a sample of 3.14159, the cell shows "3.14".
			text = f.format(formatValue);
		}
		return text;
	}

	
	public Object getFormatValue() {
		return formatValue;
	}
}
