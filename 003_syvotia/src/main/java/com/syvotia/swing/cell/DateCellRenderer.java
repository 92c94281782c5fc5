/*
 * Renders Date, Calendar and XMLGregorianCalendar values as text by first turning each into a Date
 * and then formatting it. The format comes from, in order: a DateFormat in the cell's attributes,
 * a FORMAT_PATTERN string applied to one reused SimpleDateFormat, the format given to this
 * renderer, and finally a lazily built default for the date's type. Unlike the date editor, it
 * caches no attribute format, so the attributes are read again on every setValue call.
 */
package com.syvotia.swing.cell;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.xml.datatype.XMLGregorianCalendar;

public class DateCellRenderer extends ObjectCellRenderer {

	/**
	 * 用于格式化日期的DateFormat
	 */
	private DateFormat format;

	/**
	 * SimpleDateFormat 
	 */
	private SimpleDateFormat patternFormat;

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
	 * 创建一个对于每一个Date, Time 以及 Timestamp使用默认格式的单元格渲染器
	 */
	public DateCellRenderer() {
		// A null format lets resolveFormat fall through to the per-type defaults.
		this(null);
	}

	/**
	 * 创建一个对于所有日期使用指定格式的单元格渲染器
	 * 
	 */
	public DateCellRenderer(DateFormat format) {
		this.format = format;
		defaultHorizontalAlignment = SwingConstants.TRAILING;
	}

	/**
	 * 
	 * 获得格式
	 * 
	 * @return the dateFormat 这个日期使用的格式
	 */
	public DateFormat getFormat() {
		return format;
	}

	/**
	 * @param format
     *            用于规定此类日期的格式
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
		// Example: a Calendar is rendered through getTime(), and an XMLGregorianCalendar goes
		// through toGregorianCalendar() first, so all three value kinds reach the same formatting
		// path.
		Date date = null;
		if (value instanceof Date) {
			date = (Date) value;
		} else if (value instanceof Calendar) {
			date = ((Calendar) value).getTime();
		} else if (value instanceof XMLGregorianCalendar) {
			date = ((XMLGregorianCalendar) value).toGregorianCalendar()
					.getTime();
		}
		// For any other value type the label keeps the text set by the superclass setValue.
		if (date != null) {
			label.setText(resolveFormat(date).format(date));
		}
	}

	/**
	 * 
	 * 检索正确的DateFormat 来表示指定日期。
	 * 
	 * @param date
	 *            用于检索具体格式的日期
	 * @return the DateFormat
	 */
	private DateFormat resolveFormat(Date date) {
		AttributeSet as = getCellProvider2().getAttributes(date, getCellArgs());
		if (as != null) {
			Format format = CellStyle.getFormat(as);
			if (format instanceof DateFormat) {
				return (DateFormat) format;
			}
			// A pattern is consulted only when the attributes hold no DateFormat under the FORMAT
			// key or its string name.
			String pattern = (String) as.getAttribute(CellStyle.FORMAT_PATTERN);
			if (pattern != null) {
				if (patternFormat == null) {
					// A single SimpleDateFormat is built once and its pattern is replaced on each
					// call. The returned instance therefore reflects only the most recent pattern.
					patternFormat = new SimpleDateFormat();
				}
				// If applyPattern rejects the pattern, the exception is swallowed and the
				// configured or per-type format is used instead.
				try {
					patternFormat.applyPattern(pattern);
					return patternFormat;
				} catch (Exception ignore) {
				}
			}
		}

		/* Fallback to the format or type default. */
		if (this.format != null) {
			return this.format;
		}
		return formatForType(date);
	}

	/**
	 * 
	 * 根据日期的类型，获取适合的DateFormat实例
	 * 
	 * @return DateFormat
	 */
	private DateFormat formatForType(Date value) {
		// Each default is created on first use and reused afterwards. A plain java.util.Date gets
		// a date-only format, while a Timestamp gets both date and time.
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
}
