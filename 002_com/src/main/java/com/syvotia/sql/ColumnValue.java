/*
 * Holds a column value with an optional java.sql.Types code, type name and scale or length, set
 * only through static factories; unset parts default to Types.OTHER, null and 0, and isNull looks
 * at the value alone.
 */
package com.syvotia.sql;

import java.sql.Types;

public final class ColumnValue {
	private Object value;
	private int sqlType = Types.OTHER;

	private String typeName;
	private int scaleOrLength;

	private ColumnValue() {
	}

	/**
	 * Carries a JDBC type with no value: nullValue(Types.INTEGER) gives isNull() true and
	 * getSqlType() Types.INTEGER.
	 */
	public static ColumnValue nullValue(int sqlType) {
		ColumnValue v = new ColumnValue();
		v.sqlType = sqlType;
		return v;
	}

	public static ColumnValue nullValue(int sqlType, String typeName) {
		ColumnValue v = new ColumnValue();
		v.sqlType = sqlType;
		v.typeName = typeName;
		return v;
	}

	public static ColumnValue valueOf(Object value) {
		// An existing ColumnValue is returned as is rather than wrapped, so repeated calls do not
		// nest.
		if (value instanceof ColumnValue) {
			return (ColumnValue) value;
		}

		ColumnValue cv = new ColumnValue();
		cv.value = value;
		return cv;
	}

	public static ColumnValue valueOf(Object value, int sqlType) {
		// Unlike valueOf(Object), a ColumnValue input here throws IllegalArgumentException instead
		// of being returned.
		if (value instanceof ColumnValue) {
			throw new IllegalArgumentException(
					"The input columnValue cannot be ColumnValue type");
		}

		ColumnValue cv = new ColumnValue();
		cv.value = value;
		cv.sqlType = sqlType;
		return cv;
	}

	public static ColumnValue valueOf(Object value, int sqlType,
			int scaleOrLength) {
		if (value instanceof ColumnValue) {
			throw new IllegalArgumentException(
					"The input columnValue cannot be ColumnValue type");
		}

		ColumnValue cv = new ColumnValue();
		cv.value = value;
		cv.sqlType = sqlType;
		cv.scaleOrLength = scaleOrLength;
		return cv;
	}

	public final boolean isNull() {
		return this.value == null;
	}

	public final Object getValue() {
		return this.value;
	}

	public final int getScaleOrLength() {
		return this.scaleOrLength;
	}

	public final int getSqlType() {
		return this.sqlType;
	}

	public final String getTypeName() {
		return this.typeName;
	}
}
