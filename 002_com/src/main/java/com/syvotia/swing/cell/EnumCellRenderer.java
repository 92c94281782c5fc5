/*
 * Shows enums and null through a resource bundle; other values keep the superclass text.
 */
package com.syvotia.swing.cell;

import java.util.ResourceBundle;

/**
 * 枚举单元格渲染器。
 */
public class EnumCellRenderer extends ObjectCellRenderer {
	private ResourceBundle bundle;
	private String nullValueKey;

	
	public EnumCellRenderer(ResourceBundle bundle) {
		this(bundle, null);
	}

	
	public EnumCellRenderer(ResourceBundle bundle, String keyForNullValue) {
		this.bundle = bundle;
		nullValueKey = keyForNullValue;
	}

	
	/**
	 * A null value uses the null key when one is set. An enum uses the key "SimpleName.CONSTANT":
	 * for a.b.Color.RED the key is "Color.RED", and for a nested enum "Outer$Inner.RED". A missing
	 * key makes ResourceBundle.getString throw MissingResourceException.
	 */
	protected String convertValueToText(Object value) {
		String text = super.convertValueToText(value);
		if (value == null) {
			if (nullValueKey != null) {
				String string = bundle.getString(nullValueKey);
				value = string;
				text = string;
			}
		} else if (value instanceof Enum) {
			Enum enumValue = (Enum) value;
			String className = enumValue.getClass().getName();
			int index;
			if ((index = className.lastIndexOf(".")) != -1) {
				className = className.substring(index + 1);
			}
			String k = className + "." + enumValue.name();	//键的格式为：简单类名.常量名
			String str = bundle.getString(k);
			text = str;
		}
		return text;
	}
}
