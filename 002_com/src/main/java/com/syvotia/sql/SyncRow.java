/*
 * A row view for SyncHelper hooks that gives access to a JDBC Connection. Its columns are read and
 * set by name, and can be added one at a time or from a map.
 */
package com.syvotia.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

public interface SyncRow {
	Connection getConnection() throws SQLException;

	void addColumns(Map<String, Object> map) throws SQLException;

	void addColumn(String column, Object value) throws SQLException;

	void setColumn(String column, Object value) throws SQLException;

	Object getColumn(String column) throws SQLException;
}
