/*
 * Shows enum constants, and optionally null, as text looked up in a ResourceBundle, replacing the
 * text ObjectCellRenderer set.
 */
package com.syvotia.swing.cell;

import java.util.ResourceBundle;

/**
 * 枚举CellRenderer
 *
 */
public class EnumCellRenderer extends ObjectCellRenderer {

	private String key;
	private ResourceBundle bundle;

	public EnumCellRenderer(ResourceBundle bundle) {
		this(bundle, null);
	}

	public EnumCellRenderer(ResourceBundle bundle, String key) {
		this.bundle = bundle;
		this.key = key;
	}

	protected void setValue(Object value) {
		super.setValue(value);

		if (value == null) {
			if (key != null) {
				String text = bundle.getString(key);
				label.setText(text);
			}
		} else if (value instanceof Enum) {
			Enum e = (Enum) value;
			String className = e.getDeclaringClass().getName();
			int n = className.lastIndexOf(".");
			if (n != -1) {
				className = className.substring(n + 1);
			}
			// The key is the simple class name plus the constant name: constant RED of com.a.Color
			// looks up Color.RED. A null value is looked up by key only when a key was given.
			String enumKey = className + "." + e.name();
			String enumText = bundle.getString(enumKey);
			label.setText(enumText);
		}
	}

}
