package com.syvotia.swing;

/**
 * Thrown when something vetoes an action
 * 
 */
public class ActionVetoException extends Exception {

	/**
	 * Checked exception, so callers must catch or declare it.
	 */
	public ActionVetoException() {
	}

	public ActionVetoException(String msg) {
		super(msg);
	}
}
