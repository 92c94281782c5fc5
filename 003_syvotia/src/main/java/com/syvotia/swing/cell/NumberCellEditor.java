package com.syvotia.swing.cell;

import java.awt.Container;
import java.math.BigDecimal;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;

/**
 * A cell editor used to display instances of Number within a table cell.
 * @see NumberCellRenderer
 */
public class NumberCellEditor extends ObjectCellEditor {

	/**
	 * May be null; then numbers are formatted with toString and parsed with Double.valueOf.
	 */
	private NumberFormat defaultFormat;
	private Number value;
	/**
	 * The class a commit yields: a table's column class, else the class of the last value given
	 * (a form's editor keeps its property's class for an empty value).
	 */
	private Class<?> valueClass;
	private NumberFormat cachedFormat;

	private static final int MAX_FRACTION_DIGITS = 340;

	/**
	 * Creates a new number cell editor with no default format and a trailing
	 * horizontal alignment.
	 */
	public NumberCellEditor() {
		this(null);
	}

	/**
	 * Creates a new number cell editor using a specified NumberFormat instance
	 * and a trailing horizontal alignment.
	 *
	 * @param defaultFormat the default format to use
	 */
	public NumberCellEditor(NumberFormat defaultFormat) {
		super();
		this.defaultFormat = defaultFormat;
		defaultHorizontalAlignment = SwingConstants.TRAILING;
	}

	@Override
	protected void setValue(Object value) {
		super.setValue(value);

		// The cache is cleared first so this value's format is looked up from its own attributes,
		// not the previous cell's.
		cachedFormat = null;
		// A value that is not a Number is held as null, and the text field is emptied.
		this.value = value instanceof Number ? (Number)value : null;
		Container host = getCellArgs().getHost();
		if(host instanceof JTable)
			valueClass = ((JTable)host).getColumnClass(getCellArgs().getColumn());
		else if(value != null)
			valueClass = value.getClass();
		if(this.value != null) {

			String s = formatNumber(this.value);
			textField.setText(s);
		} else {
			textField.setText(null);
		}
	}

	@Override
	protected Object getValue() {
		return value;
	}

	@Override
	protected void commitEdit() throws ParseException {
		String text = textField.getText();
		// Empty text commits null instead of failing a parse.
		if("".equals(text)) {
			this.value = null;
			return;
		}

		value = toValueClass(parseNumber(text));
	}

	/**
	 * An Integer or Long class takes only a whole number in its range: 42.7 or 3000000000 for an
	 * Integer fails like any other bad input.
	 */
	private Number toValueClass(Number number) throws ParseException {
		try {
			if(valueClass == Integer.class)
				return new BigDecimal(number.toString()).intValueExact();
			if(valueClass == Long.class)
				return new BigDecimal(number.toString()).longValueExact();
		} catch(RuntimeException e) {
			// ArithmeticException for a fraction or an overflow, NumberFormatException for NaN
			throw new ParseException(e.getMessage(), 0);
		}
		return valueClass == Float.class ? (Number)number.floatValue() : number;
	}

	private String formatNumber(Number value) {
		NumberFormat format = resolveFormat(false, value);
		if(format != null)
			return format.format(value);
		else
			return value.toString();
	}

	private Number parseNumber(String s) throws ParseException {
		// The value passed is null, so the edited value's format comes from the cache filled in
		// setValue.
		NumberFormat format = resolveFormat(false, null);
		if(format != null)
			return format.parse(s);

		try {
			return Double.valueOf(s);
		} catch(NumberFormatException e) {
			// The error offset is -1 because Double.valueOf reports no position.
			throw new ParseException(e.getMessage(), -1);
		}
	}

	private NumberFormat resolveFormat(boolean commit, Number value) {
		// A cached attribute format is reused until the next setValue.
		if(cachedFormat != null)
			return cachedFormat;

		// If the value has a format specified, use it!
		AttributeSet attrs = getCellProvider2().getAttributes(value, getCellArgs());
		if(attrs != null) {
			Format format = CellStyle.getFormat(attrs);
			if(format instanceof NumberFormat) {
				cachedFormat = (NumberFormat)format;
				return cachedFormat;
			}
		} else {
			cachedFormat = null;
		}

		// The default format is created lazily, and only when commit is true.
		if(commit) {
			if(defaultFormat == null)
				defaultFormat = createDefaultFormat();
		}

		return defaultFormat;
	}

	public void setDefaultFormat(NumberFormat defaultFormat) {
		this.defaultFormat = defaultFormat;
	}

	public NumberFormat getDefaultFormat() {
		return defaultFormat;
	}

	protected NumberFormat createDefaultFormat() {
		NumberFormat fmt = NumberFormat.getInstance();
		// Without this, NumberFormat's usual limit of 3 fraction digits would show 0.12345 as
		// 0.123.
		fmt.setMaximumFractionDigits(MAX_FRACTION_DIGITS);
		return fmt;
	}
}
