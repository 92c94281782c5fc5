package com.syvotia.formula;

import java.util.List;

class CellCellFunction extends CellFunction {

	private final static String ROW = "row";
	private final static String COL = "col";
	private final static String CONTENTS = "contents";
	private final static String TYPE = "type";
	private final static String FORMAT = "format";
	private final static String ADDRESS = "address";
	private final static String WIDTH = "width";
	private final static String PROTECT = "protect";
	private final static String PREFIX = "prefix";
	private final static String FILENAME = "filename";
	private final static String COLOR = "color";
	private final static String PARENTHESES = "parentheses";

	/**
	 * Constructor
	 */
	public CellCellFunction() {
		super("CELL");
	}

	/**
	 * @see com.syvotia.formula.CellFunction#computeValue(java.util.List)
	 */
	@Override
	public Object computeValue(List arguments) {
		// Returns null for every call; the argument list is not examined, not even for null.
		return null;
	}
}
