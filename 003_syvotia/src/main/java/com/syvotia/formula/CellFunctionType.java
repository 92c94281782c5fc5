package com.syvotia.formula;

/**
 * Fixed set of function categories. The private constructor means only these constants exist, and
 * they are compared by identity.
 */
public class CellFunctionType {

	/** Logical Function Type */
	public static final CellFunctionType LOGICAL = new CellFunctionType();

	/** Date & Time Function Type */
	public static final CellFunctionType DATE_TIME = new CellFunctionType();

	/** Math and Trigonometry Function Type */
	public static final CellFunctionType MATH = new CellFunctionType();

	/** Text Function Type */
	public static final CellFunctionType STRING = new CellFunctionType();

	/** Database and List Category */
	public static final CellFunctionType DATABASE = new CellFunctionType();

	/** Information Function Type */
	public static final CellFunctionType INFO = new CellFunctionType();

	/** Engineering Function Type */
	public static final CellFunctionType ENGINEER = new CellFunctionType();

	/** Finance Function Type */
	public static final CellFunctionType FINANCE = new CellFunctionType();

	/** Statistical Function Type */
	public static final CellFunctionType STAT = new CellFunctionType();

	/** Cell Function Type */
	public static final CellFunctionType CELL = new CellFunctionType();

	/** Custom Function Type */
	public static final CellFunctionType CUSTOM = new CellFunctionType();

	private CellFunctionType() {
	}
	
	/**
	 * Return an array containing the cell function types
	 * @return the array of cell function types
	 */
	public static CellFunctionType[] values() {
		// Returns a new array on each call, in declaration order; a new constant must be added
		// here too.
		return new CellFunctionType[]{LOGICAL, DATE_TIME, MATH, STRING,
				DATABASE, INFO, ENGINEER, FINANCE, STAT, CELL, CUSTOM};
	}

}
