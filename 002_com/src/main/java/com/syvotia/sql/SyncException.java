package com.syvotia.sql;

import java.sql.SQLException;
import java.util.List;

import javax.sql.rowset.spi.SyncProviderException;
import javax.sql.rowset.spi.SyncResolver;

public class SyncException extends SyncProviderException {
	private List<SQLException> exceptionList;

	public SyncException() {
		super();
	}

	public SyncException(String msg) {
		super(msg);
	}

	public SyncException(SyncResolver resolver) {
		super(resolver);
	}

	/**
	 * Stores the list as given and leaves the message null; the String, SyncResolver and
	 * no-argument constructors leave the list null.
	 */
	public SyncException(List<SQLException> exceptionList) {
		this.exceptionList = exceptionList;
	}

	/**
	 * Stores the list as given, with the message (the first error's, for one).
	 */
	public SyncException(String msg, List<SQLException> exceptionList) {
		super(msg);
		this.exceptionList = exceptionList;
	}

	public List<SQLException> getExceptionList() {
		return exceptionList;
	}

}
