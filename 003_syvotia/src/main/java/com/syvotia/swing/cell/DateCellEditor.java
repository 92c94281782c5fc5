/*
 * Edits Date values as text when the editor uses its text field. setValue formats the date into
 * the field, commitEdit parses the field back into a Date of the same kind, and getValue returns
 * that parsed date. The format comes from, in order: a format cached for the current value, a
 * DateFormat in the cell's attributes, the format given to this editor, and finally a lazily built
 * default for the value's type. Example: a Timestamp with neither kind of format is shown and
 * parsed with DateFormat.getDateTimeInstance() and comes back from commitEdit as a Timestamp.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.AComboBox;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;

/**
 * 使用{包含在JTextField中的@link} java.text.DateFormat用来表示日期或者时间的单元格编辑器
 */
public class DateCellEditor extends ObjectCellEditor {

	/**
	 * 用来格式化日期的DateFormat
	 */
	private DateFormat format;

	/**
	 * 当前编辑器的值
	 */
	private Date date;

	/**
	 * 从将之转换成一个字符串DateFoemat缓存当前单元格以便重复格式化以提高性能
	 */
	private DateFormat cachedFormat;

	/**
	 * sql.Date格式，用于创建默认格式，以提高效率
	 */
	private DateFormat sqlDateFormat;

	/**
	 * Time 格式，用于创建默认格式，以提高效率
	 */
	private DateFormat timeFormat;

	/**
	 * Timestamp 格式，用于创建默认格式，以提高效率
	 */
	private DateFormat timestampFormat;

	/**
	 * 默认的格式化器，用来创建默认格式，以提高效率
	 */
	private DateFormat defaultFormat;

	/**
	 * 创建一个对Date, Time and Timestamp使用默认格式的单元格编辑器
	 */
	public DateCellEditor() {
		// A null format makes resolveFormat fall back to the per-type defaults whenever the cell
		// attributes give no DateFormat.
		this(null);
	}

	/**
	 * @param format
	 *            用于所有的单元格
	 */
	public DateCellEditor(DateFormat format) {
		this.format = format;
		defaultHorizontalAlignment = SwingConstants.TRAILING;
	}

	/**
	 * 
	 * 获得DateFormat.
	 * 
	 * @return the dateFormat
	 */
	public DateFormat getFormat() {
		return format;
	}

	/**
	 * @param format
	 * @see #getFormat()
	 */
	public void setFormat(DateFormat format) {
		this.format = format;
	}

	/**
	 * 
	 * @param value
	 */
	protected void setValue(Object value) {
		super.setValue(value);
		// component type 0 is the text field editor
		if (getComponentType() == 0) {
			// Clearing the cache makes resolveFormat read the new value's cell attributes again
			// instead of reusing the previous cell's format.
			cachedFormat = null;
			// A value that is not a Date, including null, leaves date null and empties the field.
			date = (value instanceof Date) ? (Date) value : null;
			if (date != null) {
				textField.setText(resolveFormat(date).format(date));
			} else {
				textField.setText(null);
			}
		}
	}

	/**
	 * 
	 * 获得编辑器的值
	 * 
	 * @return 单元格的新值{@link Date}，如果编辑器的文本不合法，则返回空值
	 */
	protected Object getValue() {
		// Returns the date last stored by setValue or commitEdit, not the raw text. Other
		// component types defer to the superclass.
		if (getComponentType() == 0)
			return date;
		else
			return super.getValue();
	}

	/**
	 * 
	 * 提交编辑器的值
	 * 
	 * @exception ParseException
	 *                如果格式对于输入的文本不合适
	 */
	protected void commitEdit() throws ParseException {
		if (getComponentType() == 0) {
			String text = textField.getText();
			// Empty text clears the value instead of being parsed, which would otherwise throw a
			// ParseException.
			if ("".equals(text)) {
				date = null;
			} else {
				// The format is chosen from the previous date, so the text must match that format.
				// If parsing throws, date keeps its old value and the exception reaches the
				// caller.
				Date d = resolveFormat(date).parse(text);
				// Keeps the previous subclass. Example: if the old value was a java.sql.Time, the
				// parsed java.util.Date is wrapped in a new Time with the same milliseconds.
				date = convertDate(date, d);
			}
		}
	}

	/**
	 * 
	 * 获得编辑器的值
	 * 
	 * @param value
	 * @return DateFormat
	 */
	private DateFormat resolveFormat(Date value) {
		if (cachedFormat != null) {
			return cachedFormat;
		}
		// An attribute format is cached only when it is a DateFormat. Any other Format is ignored
		// on every call and the lookup falls through to the configured format or the type default.
		AttributeSet as = getCellProvider2().getAttributes(value, getCellArgs());
		if (as != null) {
			Format format = CellStyle.getFormat(as);
			if (format instanceof DateFormat) {
				cachedFormat = (DateFormat) format;
				return cachedFormat;
			}
		} else {
			cachedFormat = null;
		}
		// The configured format is never cached, so setFormat takes effect on the next call unless
		// an attribute format is already cached.
		if (this.format != null) {
			return this.format;
		}
		return formatForType(value);
	}

	/**
	 * @param original
	 * @param newDate
	 * @return 日期
	 */
	private Date convertDate(Date original, Date newDate) {
		// Only the milliseconds of the parsed date are kept. A null original is not an instance of
		// any of these types, so the parsed java.util.Date is returned unchanged.
		if (original instanceof java.sql.Date) {
			return new java.sql.Date(newDate.getTime());
		} else if (original instanceof Time) {
			return new Time(newDate.getTime());
		} else if (original instanceof Timestamp) {
			return new Timestamp(newDate.getTime());
		} else {
			return newDate;
		}
	}

	/**
	 * 
	 * 根据日期的类型创建DateForamt实例
	 * 
	 * @return DateFormat
	 */
	private DateFormat formatForType(Date value) {
		// Each default is created on first use and then reused by this editor. A null value
		// matches none of the instanceof tests, so it gets the plain date instance.
		if (value instanceof java.sql.Date) {
			if (sqlDateFormat == null) {
				sqlDateFormat = DateFormat.getDateInstance();
			}
			return sqlDateFormat;
		} else if (value instanceof Time) {
			if (timeFormat == null) {
				timeFormat = DateFormat.getTimeInstance();
			}
			return timeFormat;
		} else if (value instanceof Timestamp) {
			if (timestampFormat == null) {
				timestampFormat = DateFormat.getDateTimeInstance();
			}
			return timestampFormat;
		} else {
			if (defaultFormat == null) {
				defaultFormat = DateFormat.getDateInstance();
			}
			return defaultFormat;
		}
	}

	/**
	 * 
	 * Sets the value class of the combo box to Date.
	 * 
	 * @return a {@link AComboBox} to be placed in a
	 *         cell
	 */
	protected AComboBox createAComboBox() {
		AComboBox comboBox = super.createAComboBox();
		comboBox.setValueClass(Date.class);
		return comboBox;
	}
}
