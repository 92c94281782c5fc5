/*
 * An event carrying its source and, for a failure, an SQLException. The one-argument constructor
 * leaves getException null.
 */
package com.syvotia.sql;

import java.sql.SQLException;
import java.util.EventObject;

public class SyncEvent extends EventObject {
	private SQLException exception;

	public SyncEvent(Object source) {
		super(source);
	}

	public SyncEvent(Object source, SQLException e) {
		super(source);
		this.exception = e;
	}

	public SQLException getException() {
		return exception;
	}

	
}
