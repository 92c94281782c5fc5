/*
 * Unchecked exception with an optional message; because it extends RuntimeException, callers do
 * not have to declare or catch it.
 */
package com.syvotia.swing.cell.validator;

/**
 * 验证错误抛出异常
 */
public class ValidateException extends RuntimeException {

	public ValidateException() {
		super();
	}

	public ValidateException(String message) {
		super(message);
	}

}
