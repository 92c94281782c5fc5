/*
 * Renders a Currency value as its symbol. Currency.getSymbol() picks the symbol for the default
 * locale, so the same currency can show differently under another locale.
 */
package com.syvotia.swing.cell;

import java.util.Currency;

/**
 * 一个使用货币符号表示货币单元格渲染器
 */
public class CurrencyCellRenderer extends ObjectCellRenderer {

	/**
	 * 
	 * 设置渲染器的值
	 * 
	 * @param value
	 */
	protected void setValue(Object value) {
		super.setValue(value);
		if (value instanceof Currency) {
			Currency currency = (Currency) value;
			label.setText(currency.getSymbol());
		}
	}
}
