/*
 * Static helpers for the package: a shared Logger named com.syvotia.sql, and factories that build
 * an SQLException with an optional cause attached. The constructor is private, so the class is
 * never instantiated.
 */
package com.syvotia.sql;

import java.sql.SQLException;
import java.util.logging.Logger;

class Utils {

	private Utils() {
	}

	private final static Logger logger =
			Logger.getLogger("com.syvotia.sql");

	public static Logger getLogger() {
		return logger;
	}

	public enum Type {
		CONVERT, IO;
	}

	public static SQLException createException(final Type type) {
		return createException(type, null);
	}

	public static SQLException createException(final Type type, Throwable cause) {
		String msg = null;
		SQLException e = new SQLException(msg);
		e.initCause(cause);
		return e;
	}
}
