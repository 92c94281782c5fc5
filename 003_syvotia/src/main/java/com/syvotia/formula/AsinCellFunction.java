/*
 * Spreadsheet ASIN: reads its single argument as a number and returns Math.asin of it as a Double,
 * in radians.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class AsinCellFunction extends CellFunction {

	/**
	 * Constructor
	 */
	public AsinCellFunction() {
		super("ASIN");
	}

	/**
	 * @see com.syvotia.formula.CellFunction#computeValue(java.util.List)
	 */
	@Override
	public Object computeValue(List arguments) {
		if (arguments == null || arguments.size() != 1) {
			throw valueError;
		}
		Iterator iterator = arguments.iterator();
		Number number = CellUtils.getNumber(iterator.next());
		if (number == null) {
			throw valueError;
		}
		// Math.asin yields NaN outside -1..1, so such inputs come back as a NaN Double, not an
		// error.
		return new Double(Math.asin(number.doubleValue()));
	}
}
