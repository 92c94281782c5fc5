/*
 * Holds one result row as a list of per-column cells, each with a committed value and an optional
 * pending update. Callers read it through typed JDBC-style getters, stage changes through setters,
 * and then cancel or apply those changes. Columns are 1-based, and every accessor subtracts one
 * before indexing the list. Getters see the pending value when there is one and the committed
 * value otherwise. Setters all end in Value.setNewValue, which drops an update equal to the
 * committed value, and the deleted and insert flags are kept beside the cells.
 */
package com.syvotia.sql;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import com.syvotia.sql.Utils.Type;

class Row {
	/**
	 * One column's cell. newValue counts only while updated is true, so a staged null can be told
	 * apart from having no update at all.
	 */
	static class Value {
		private Object originalValue;
		private Object newValue;
		private boolean updated;
		/**
		 * A new cell starts with no pending update: newValue is null and updated is false.
		 */
		public Value(Object value) {
			super();
			this.originalValue = value;
		}
		/**
		 * When an update is pending this returns the staged value even if it is null. Otherwise it
		 * returns the committed value.
		 */
		public Object getValue() {
			if (updated) {
				return newValue;
			} else {
				return originalValue;
			}
		}
		public Object getNewValue() {
			return this.newValue;
		}
		/**
		 * Setting a value equal to the committed one, by valuesEqual, clears any earlier pending
		 * update instead of recording it. For example, committed 5, set 7, then set 5 leaves
		 * isUpdated false.
		 */
		public void setNewValue(Object v) {
			if (!valuesEqual(originalValue , v)) {
				this.newValue = v;
				updated = true;
			} else {
				cancelUpdate();
			}
		}

		public Object getOriginalValue() {
			return this.originalValue;
		}

		public boolean isUpdated() {
			return updated;
		}

		/**
		 * Discards only the staged value and the flag; the committed value is kept.
		 */
		public void cancelUpdate() {
			this.newValue = null;
			updated = false;
		}

		/**
		 * Promotes the staged value to committed and clears the staging. Without a pending update
		 * it does nothing, so a cell that was never updated keeps its value.
		 */
		public void applyUpdate() {
			if (updated) {
				originalValue = newValue;
				newValue = null;
				updated = false;
			}
		}

		@Override
		public String toString() {
			return new StringBuilder("originalValue=").append(this.originalValue).append(",newValue=").append(this.newValue).append(",updated=").append(this.updated).toString(); 
		}
		
	}
	/**
	 * One cell per column in column order, so index 0 holds column 1.
	 */
	private List<Value> values;
	private boolean markAsDeleted;
	private boolean insertRow;
	/**
	 * Each given value becomes a committed cell with no pending update. The entries are copied
	 * into a new ArrayList, not kept in the caller's list.
	 */
	public Row(List<Object> values) {
		this.values = createValues(values);
	}
	private static List<Value> createValues(List<Object> values) {
		List<Value> result = new ArrayList<Value>();
		for (int i = 0, size = values.size(); i < size; ++i) {
			Object value = values.get(i);
			result.add(new Value(value));
		}
		return result;
	}
	public boolean isMarkAsDeleted() {
		return markAsDeleted;
	}
	public void setMarkAsDeleted(boolean markAsDeleted) {
		this.markAsDeleted = markAsDeleted;
	}
	public boolean isInsertRow() {
		return insertRow;
	}
	public void setInsertRow(boolean insertRow) {
		this.insertRow = insertRow;
	}
	/**
	 * columnIndex is 1-based, so 0 or anything above getColumnCount makes ArrayList.get throw
	 * IndexOutOfBoundsException.
	 */
	public boolean isColumnUpdated(int columnIndex) {
		return values.get(columnIndex - 1).isUpdated();
	}
	/**
	 * True as soon as any one column has a pending update.
	 */
	public boolean isRowUpdated() {
		for (Value value : values) {
			if (value.isUpdated()) {
				return true;
			}
		}
		return false;
	}
	public void cancelRowUpdates() {
		for (Value value : values) {
			value.cancelUpdate();
		}
	}
	/**
	 * After this, getOriginalObject returns what getObject returned for each column, and
	 * isRowUpdated is false.
	 */
	public void applyRowUpdates() {
		for (Value value : values) {
			value.applyUpdate();
		}
	}
	public int getColumnCount() {
		return values.size();
	}
	/**
	 * Shared by every getter: it takes a 1-based column and returns the pending value before the
	 * committed one.
	 */
	private Object getValue2(int column) {
		Value v = values.get(column - 1);
		return v.getValue();
	}
	private void setValue(int column, Object v) {
		Value value = values.get(column - 1);
		value.setNewValue(v);
	}
	public Object getObject(int column) {
		return getValue2(column);
	}
	public Object getObject(int column, Map<String, Class<?>> map) {
		return getObject(column);
	}
	/**
	 * The committed value, ignoring a pending update; the row is found by it when written back.
	 */
	final Object getOriginalObject(int column) {
		return values.get(column - 1).getOriginalValue();
	}
	/**
	 * Only String, Number and the three java.sql date/time types convert; anything else, such as
	 * Boolean or byte[], throws a conversion SQLException. A Number uses its own toString, so
	 * Integer 42 gives "42".
	 */
	public String getString(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return null;
		} else if (value instanceof String) {
			return (String) value;
		} else if (value instanceof Number || value instanceof Date
				|| value instanceof Time || value instanceof Timestamp) {
			return value.toString();
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	/**
	 * SQL NULL reads as false. A String must be exactly "0" or "1". A Number is judged by
	 * intValue, so 0 and 1 map to false and true and other values throw. A Boolean is returned as
	 * it is.
	 */
	public boolean getBoolean(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return false;
		} else if (value instanceof String) {
			String s = (String) value;
			if (s.equals("0")) {
				return false;
			} else if (s.equals("1")) {
				return true;
			} else {
				throw Utils.createException(Type.CONVERT);
			}
		} else if (value instanceof Number) {
			Number number = (Number) value;
			if (number.intValue() == 0) {
				return false;
			} else if (number.intValue() == 1) {
				return true;
			} else {
				throw Utils.createException(Type.CONVERT);
			}
		} else if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	/**
	 * SQL NULL reads as 0, as in every primitive getter below. A String is parsed, so "127" gives
	 * 127, while "128" overflows a byte and throws. Of the other types only an exact Byte is
	 * accepted, so an Integer throws even when it is small.
	 */
	public byte getByte(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return 0;
		} else if (value instanceof String) {
			String string = (String) value;
			try {
				return Byte.parseByte(string);
			} catch (NumberFormatException e) {
				throw Utils.createException(Type.CONVERT, e);
			}
		} else if (value instanceof Byte) {
			return ((Byte) value).byteValue();
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	public short getShort(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return 0;
		} else if (value instanceof String) {
			String string = (String) value;
			try {
				return Short.parseShort(string);
			} catch (NumberFormatException e) {
				throw Utils.createException(Type.CONVERT, e);
			}
		} else if (value instanceof Short) {
			return ((Short) value).shortValue();
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	/**
	 * A String is parsed in base 10. Only an exact Integer is accepted otherwise, so a Long or a
	 * Short holding a small number still throws.
	 */
	public int getInt(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return 0;
		} else if (value instanceof String) {
			String string = (String) value;
			try {
				return Integer.parseInt(string);
			} catch (NumberFormatException e) {
				throw Utils.createException(Type.CONVERT, e);
			}
		} else if (value instanceof Integer) {
			return ((Integer) value).intValue();
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	/**
	 * A Long or a numeric String is accepted; an Integer is not, since no widening is done.
	 */
	public long getLong(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return 0;
		} else if (value instanceof String) {
			String string = (String) value;
			try {
				return Long.parseLong(string);
			} catch (NumberFormatException e) {
				throw Utils.createException(Type.CONVERT, e);
			}
		} else if (value instanceof Long) {
			return ((Long) value).longValue();
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	public float getFloat(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return 0;
		} else if (value instanceof String) {
			String string = (String) value;
			try {
				return Float.parseFloat(string);
			} catch (NumberFormatException e) {
				throw Utils.createException(Type.CONVERT, e);
			}
		} else if (value instanceof Float) {
			return ((Float) value).floatValue();
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	/**
	 * A String goes through Double.parseDouble, so "1e3" gives 1000.0. Only an exact Double is
	 * accepted otherwise, and a Float throws.
	 */
	public double getDouble(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return 0;
		} else if (value instanceof String) {
			String string = (String) value;
			try {
				return Double.parseDouble(string);
			} catch (NumberFormatException e) {
				throw Utils.createException(Type.CONVERT, e);
			}
		} else if (value instanceof Double) {
			return ((Double) value).doubleValue();
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	public BigDecimal getBigDecimal(int column, int scale) throws SQLException {
		return getBigDecimal(column);
	}
	/**
	 * A BigDecimal is returned as stored. Double, Integer and Long go through the matching
	 * BigDecimal constructor. Any other type, such as String or Float, throws.
	 */
	public BigDecimal getBigDecimal(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return null;
		} else if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		} else if (value instanceof Double) {
			Double d = (Double) value;
			return new BigDecimal(d.doubleValue());
		} else if (value instanceof Integer) {
			Integer integer = (Integer) value;
			return new BigDecimal(integer.intValue());
		} else if (value instanceof Long) {
			Long l = (Long) value;
			return new BigDecimal(l.longValue());
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	/**
	 * Returns the stored array itself, with no copy, so changes made through it alter this cell.
	 */
	public byte[] getBytes(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return null;
		} else if (value instanceof byte[]) {
			return (byte[]) value;
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	public Date getDate(int column) throws SQLException {
		return getDate(column, null);
	}
	public Time getTime(int column) throws SQLException {
		return getTime(column, null);
	}
	public Timestamp getTimestamp(int column) throws SQLException {
		return getTimestamp(column, null);
	}
	/**
	 * Takes a stored Date, or a String in the form Date.valueOf parses, such as "2000-01-31". With
	 * a calendar, the year, month and day are read in the default zone and written into cal, which
	 * keeps its own time-of-day fields. The result is cal's instant, and the passed calendar is
	 * changed by the call. Any other stored type falls through to the conversion exception at the
	 * end.
	 */
	public Date getDate(int column, Calendar cal) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return null;
		}
		Date date = null;
		if (value instanceof Date) {
			date = (Date) value;
		} else if (value instanceof String) {
			String s = (String) value;
			try {
				date = Date.valueOf(s);
			} catch (Exception e) {
				throw Utils.createException(Type.CONVERT, e);
			}
		}
		if (date != null) {
			if (cal != null) {
				// The date is split into fields using the default time zone before they are copied
				// into cal.
				Calendar date_cal = Calendar.getInstance();
				date_cal.setTime(date);
				cal.set(Calendar.YEAR, date_cal.get(Calendar.YEAR));
				cal.set(Calendar.MONTH, date_cal.get(Calendar.MONTH));
				cal.set(Calendar.DAY_OF_MONTH,
						date_cal.get(Calendar.DAY_OF_MONTH));
				date = new java.sql.Date(cal.getTime().getTime());
			}
			return date;
		}
		throw Utils.createException(Type.CONVERT);
	}
	/**
	 * Takes a stored Time, or a String parsed by Time.valueOf in the form hh:mm:ss. With a
	 * calendar, only the hour, minute and second are copied into cal, whose date fields stay as
	 * they were. The call changes the passed calendar.
	 */
	public Time getTime(int column, Calendar cal) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return null;
		}
		Time time = null;
		if (value instanceof Time) {
			time = (Time) value;
		} else if (value instanceof String) {
			String s = (String) value;
			try {
				time = Time.valueOf(s);
			} catch (Exception e) {
				throw Utils.createException(Type.CONVERT, e);
			}
		}
		if (time != null) {
			if (cal != null) {
				Calendar time_cal = Calendar.getInstance();
				time_cal.setTime(time);
				cal.set(Calendar.HOUR_OF_DAY,
						time_cal.get(Calendar.HOUR_OF_DAY));
				cal.set(Calendar.MINUTE, time_cal.get(Calendar.MINUTE));
				cal.set(Calendar.SECOND, time_cal.get(Calendar.SECOND));
				time = new java.sql.Time(cal.getTime().getTime());
			}
			return time;
		}
		throw Utils.createException(Type.CONVERT);
	}
	/**
	 * Takes a stored Timestamp, or a String parsed by Timestamp.valueOf. With a calendar, every
	 * field down to milliseconds is copied into cal. The result is built from cal's millisecond
	 * instant, so any precision below a millisecond is not kept.
	 */
	public Timestamp getTimestamp(int column, Calendar cal) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return null;
		}
		Timestamp timestamp = null;
		if (value instanceof Timestamp) {
			timestamp = (Timestamp) value;
		} else if (value instanceof String) {
			String s = (String) value;
			try {
				timestamp = Timestamp.valueOf(s);
			} catch (Exception e) {
				throw Utils.createException(Type.CONVERT, e);
			}
		}
		if (timestamp != null) {
			if (cal != null) {
				Calendar time_cal = Calendar.getInstance();
				time_cal.setTime(timestamp);
				cal.set(Calendar.YEAR, time_cal.get(Calendar.YEAR));
				cal.set(Calendar.MONTH, time_cal.get(Calendar.MONTH));
				cal.set(Calendar.DAY_OF_MONTH,
						time_cal.get(Calendar.DAY_OF_MONTH));
				cal.set(Calendar.HOUR_OF_DAY,
						time_cal.get(Calendar.HOUR_OF_DAY));
				cal.set(Calendar.MINUTE, time_cal.get(Calendar.MINUTE));
				cal.set(Calendar.SECOND, time_cal.get(Calendar.SECOND));
				cal.set(Calendar.MILLISECOND,
						time_cal.get(Calendar.MILLISECOND));
				timestamp = new java.sql.Timestamp(cal.getTime().getTime());
			}
			return timestamp;
		}
		throw Utils.createException(Type.CONVERT);
	}
	/**
	 * The String is encoded as ASCII, and String.getBytes replaces characters it cannot map with
	 * '?'.
	 */
	public InputStream getAsciiStream(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return null;
		} else if (value instanceof String) {
			String s = (String) value;
			try {
				return new ByteArrayInputStream(s.getBytes("ASCII"));
			} catch (UnsupportedEncodingException e) {
				throw Utils.createException(Type.IO, e);
			}
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	/**
	 * Java's UTF-16 encoder writes a big-endian byte-order mark first, so "A" yields the four
	 * bytes FE FF 00 41.
	 */
	public InputStream getUnicodeStream(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return null;
		} else if (value instanceof String) {
			String s = (String) value;
			try {
				return new ByteArrayInputStream(s.getBytes("UTF-16"));
			} catch (UnsupportedEncodingException e) {
				throw Utils.createException(Type.IO, e);
			}
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	/**
	 * ByteArrayInputStream reads the stored array directly, without copying it.
	 */
	public InputStream getBinaryStream(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return null;
		} else if (value instanceof byte[]) {
			byte[] b = (byte[]) value;
			return new ByteArrayInputStream(b);
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	public Reader getCharacterStream(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return null;
		} else if (value instanceof String) {
			String s = (String) value;
			return new StringReader(s);
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	public java.sql.Ref getRef(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return null;
		} else if (value instanceof java.sql.Ref) {
			return (Ref) value;
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	public java.sql.Blob getBlob(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return null;
		} else if (value instanceof java.sql.Blob) {
			return (java.sql.Blob) value;
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	public java.sql.Clob getClob(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return null;
		} else if (value instanceof java.sql.Clob) {
			return (Clob) value;
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	public java.sql.Array getArray(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return null;
		} else if (value instanceof java.sql.Array) {
			return (Array) value;
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	/**
	 * A String is parsed with new URL, and a malformed one becomes a conversion SQLException with
	 * the cause attached.
	 */
	public URL getURL(int column) throws SQLException {
		Object value = getValue2(column);
		if (value == null) {
			return null;
		} else if (value instanceof URL) {
			return (URL) value;
		} else if (value instanceof String) {
			String s = (String) value;
			try {
				return new URL(s);
			} catch (Exception e) {
				throw Utils.createException(Type.CONVERT, e);
			}
		} else {
			throw Utils.createException(Type.CONVERT);
		}
	}
	/**
	 * Every setter below only stages a value through setValue, boxing primitives first. Nothing is
	 * committed until applyRowUpdates.
	 */
	public void setNull(int column) {
		setValue(column, null);
	}
	public void setBoolean(int column, boolean x) {
		setValue(column, Boolean.valueOf(x));
	}
	public void setByte(int column, byte x) {
		setValue(column, Byte.valueOf(x));
	}
	public void setShort(int column, short x) {
		setValue(column, Short.valueOf(x));
	}
	public void setInt(int column, int x) {
		setValue(column, Integer.valueOf(x));
	}
	public void setLong(int column, long x) {
		setValue(column, Long.valueOf(x));
	}
	public void setFloat(int column, float x) {
		setValue(column, Float.valueOf(x));
	}
	public void setDouble(int column, double x) {
		setValue(column, Double.valueOf(x));
	}
	public void setBigDecimal(int column, BigDecimal x) {
		setValue(column, x);
	}
	public void setString(int column, String x) {
		setValue(column, x);
	}
	public void setBytes(int column, byte[] x) {
		setValue(column, x);
	}
	public void setDate(int column, Date x) {
		setValue(column, x);
	}
	public void setTime(int column, Time x) {
		setValue(column, x);
	}
	public void setTimestamp(int column, Timestamp x) {
		setValue(column, x);
	}
	/**
	 * Decodes the whole stream as ASCII into one String and stages it as that column's value.
	 */
	public void setAsciiStream(int column, InputStream x, int length)
			throws SQLException {
		try {
			setObject(column, readAll(new BufferedReader(new InputStreamReader(
					x, "ASCII"))));
		} catch (IOException e) {
			throw Utils.createException(Type.IO, e);
		}
	}
	/**
	 * Copies the stream in 8 KB chunks until read returns -1, then stages the collected bytes as a
	 * byte[]. An IOException becomes an SQLException with the cause attached.
	 */
	public void setBinaryStream(int column, InputStream x, int length)
			throws SQLException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8 * 1024];
			int n;
			for (n = x.read(buf); n != -1; n = x.read(buf)) {
				bytes.write(buf, 0, n);
			}
			byte[] bs = bytes.toByteArray();
			setObject(column, bs);
		} catch (IOException e) {
			throw Utils.createException(Type.IO, e);
		}
	}
	public void setCharacterStream(int column, Reader x, int length)
			throws SQLException {
		try {
			setObject(column, readAll(x));
		} catch (IOException e) {
			throw Utils.createException(Type.IO, e);
		}
	}
	/**
	 * An InputStream is drained and stored as a byte[], and a Reader is drained and stored as a
	 * String. Any other object is staged as it is.
	 */
	public void setObject(int column, Object x, int scaleOrLength)
			throws SQLException {
		if (x instanceof java.io.InputStream) {
			setBinaryStream(column, (InputStream) x, scaleOrLength);
		} else if (x instanceof java.io.Reader) {
			setCharacterStream(column, (Reader) x, scaleOrLength);
		} else {
			setObject(column, x);
		}
	}
	public void setObject(int column, Object x) {
		setValue(column, x);
	}
	public void setRef(int column, Ref x) {
		setValue(column, x);
	}
	public void setBlob(int column, Blob x) {
		setValue(column, x);
	}
	public void setClob(int column, Clob x) {
		setValue(column, x);
	}
	public void setArray(int column, Array x) {
		setValue(column, x);
	}
	/**
	 * Reads 8 KB of characters at a time until end of stream; an empty reader yields "".
	 */
	private static String readAll(Reader reader) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] cs = new char[8 * 1024];
		int n;
		for (n = reader.read(cs); n != -1; n = reader.read(cs)) {
			sb.append(cs, 0, n);
		}
		return sb.toString();
	}
	/**
	 * Every pending update is lost along with the old cells. markAsDeleted and insertRow keep
	 * their values.
	 */
	final void replaceValues(List<Object> newValues) {
		this.values = createValues(newValues);
	}
	@Override
	public String toString() {
		return new StringBuilder("markAsDeleted=").append(markAsDeleted).
				append(",insertRow=").append(insertRow).
				append(",values=").append(values).toString();
	}
	/**
	 * Null-aware equality that relies on old.equals. As a result, a byte[] copy with equal
	 * contents still differs, and BigDecimal 1.0 differs from 1.00 because their scales differ.
	 */
	static boolean valuesEqual(Object old, Object now) {
		if (old == null) {
			if (now == null) {
				return true;
			} else {
				return false;
			}
		} else {
			return old.equals(now);
		}
	}
}
