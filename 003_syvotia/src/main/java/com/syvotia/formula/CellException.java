package com.syvotia.formula;

/**
 * Runtime exception carrying a spreadsheet error Type; CellFormula stores it as its value instead
 * of letting it propagate.
 */
public class CellException extends RuntimeException {

	// static fields

	/**
	 * Error types for calculated cell values.
	 */
	public static class Type {

		// exceptions
		public static final Type ERROR_NULL = new Type("#NULL!", 1);
		public static final Type ERROR_DIVIDE_BY_ZERO = new Type("#DIV/0!", 2);
		public static final Type ERROR_VALUE = new Type("#VALUE!", 3);
		public static final Type ERROR_REF = new Type("#REF!", 4);
		public static final Type ERROR_NAME = new Type("#NAME?", 5);
		public static final Type ERROR_NUM = new Type("#NUM!", 6);
		public static final Type ERROR_NO_VALUE = new Type("#N/A", 7);

		private String message;
		private int code;

		/**
		 * Construct a Type object.
		 * 
		 * @param message
		 * @param code
		 */
		private Type(String message, int code) {
			this.message = message;
			this.code = code;
		}

		/**
		 * Get the message associated with this type.
		 * 
		 * @return String
		 */
		public String getMessage() {
			return message;
		}

		/**
		 * Get the numeric value associated with this type.
		 * 
		 * @return int
		 */
		public int getValue() {
			return code;
		}
	}

	/**
	 * Shared instances created once; their stack traces point to class initialization, not to
	 * where they are thrown.
	 */
	static final CellException NULL_ERROR = new CellException(
			Type.ERROR_NULL);
	static final CellException DIVIDE_BY_ZERO_ERROR = new CellException(
			Type.ERROR_DIVIDE_BY_ZERO);
	static final CellException VALUE_ERROR = new CellException(
			Type.ERROR_VALUE);
	static final CellException REF_ERROR = new CellException(
			Type.ERROR_REF);
	static final CellException NAME_ERROR = new CellException(
			Type.ERROR_NAME);
	static final CellException NUM_ERROR = new CellException(
			Type.ERROR_NUM);
	static final CellException NO_VALUE_ERROR = new CellException(
			Type.ERROR_NO_VALUE);

	private Type type;

	/**
	 * Constructor
	 * 
	 * @param type
	 */
	public CellException(Type type) {
		// The message is the error text, e.g. "#DIV/0!". toString returns it alone, without the
		// class name.
		super(type.getMessage());
		this.type = type;
	}

	/**
	 * Constructor
	 * 
	 * @param type
	 * @param t
	 */
	public CellException(Type type, Throwable t) {
		super(type.getMessage(), t);
		this.type = type;
	}

	/**
	 * Get the numeric value associated with the Type of this exception.
	 * 
	 * @return int
	 */
	public int getTypeValue() {
		// E.g. 2 for a divide-by-zero error.
		return type.getValue();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getMessage();
	}
}
