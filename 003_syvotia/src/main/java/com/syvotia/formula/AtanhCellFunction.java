package com.syvotia.formula;

import java.util.List;

class AtanhCellFunction extends CellFunction {

	/**
	 * Constructor
	 */
	public AtanhCellFunction() {
		super("ATANH");
	}

	/**
	 * @see com.syvotia.formula.CellFunction#computeValue(java.util.List)
	 */
	@Override
	public Object computeValue(List arguments) {
		// Every call raises the name error, whatever the arguments.
		throw nameError;
	}
}
