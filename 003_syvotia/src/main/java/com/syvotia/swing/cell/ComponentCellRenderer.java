/*
 * Renders a JMenuItem value as a label showing the item's text and tool tip, padded by an empty
 * border. Any other value keeps whatever the superclass setValue produced.
 */
package com.syvotia.swing.cell;

import javax.swing.JMenuItem;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * 显示JMenuItem的文本和提示的单元格渲染器
 */
public class ComponentCellRenderer extends ObjectCellRenderer {

	private Border border;

	public ComponentCellRenderer() {
		// One border instance is built here and reused on every setValue call. It adds 12 pixels
		// on the left and right and nothing above or below.
		border = new EmptyBorder(0, 12, 0, 12);
	}

	/**
	 * 
	 * 设置渲染器的值
	 * 
	 * @param value
	 */
	protected void setValue(Object value) {
		super.setValue(value);
		if (value instanceof JMenuItem) {
			label.setBorder(border);
			JMenuItem item = (JMenuItem) value;
			label.setText(item.getText());
			label.setToolTipText(item.getToolTipText());
		}
	}
}
