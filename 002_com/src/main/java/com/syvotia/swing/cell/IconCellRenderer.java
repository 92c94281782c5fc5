/*
 * Renders Icon values as centred icons.
 */
package com.syvotia.swing.cell;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * 图标单元格渲染器。
 * <pre>
 * jtable.setDefaultRenderer(Icon.class, new IconCellRenderer());
 * </pre>
 */
public class IconCellRenderer extends ObjectCellRenderer {

	
	public IconCellRenderer() {
		super();

		defaultHorizontalAlignment = SwingConstants.CENTER;
	}

	
	protected void setValue(Object value) {
		super.setValue(value);

		if (value instanceof Icon) {
			applyIcon((Icon) value);
		} else {
			// Non-icon values clear the icon, so a reused renderer does not keep the previous
			// icon.
			applyIcon((Icon) null);
		}
	}
}
