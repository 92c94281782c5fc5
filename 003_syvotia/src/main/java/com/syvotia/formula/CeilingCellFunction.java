/*
 * Spreadsheet CEILING: takes a number and a significance, settles the zero and sign cases itself,
 * and hands the rounding to FloorCellFunction.multiple with its last flag set to true.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class CeilingCellFunction extends CellFunction {

	/**
	 * Constructor
	 */
	public CeilingCellFunction() {
		super("CEILING");
	}

	/**
	 * @see com.syvotia.formula.CellFunction#computeValue(java.util.List)
	 */
	@Override
	public Object computeValue(List arguments) {
		if (arguments == null || arguments.size() != 2) {
			throw valueError;
		}
		Iterator iterator = arguments.iterator();
		Number number = CellUtils.getNumber(iterator.next());
		Number significance = CellUtils.getNumber(iterator.next());
		if (number == null || significance == null) {
			throw valueError;
		}
		double x = number.doubleValue();
		double s = significance.doubleValue();
		// A zero number or zero significance returns 0 at once, so multiple never receives a zero
		// significance.
		if (x == 0 || s == 0) {
			return new Double(0);
		}
		// A positive number with a negative significance has no multiple to round up to.
		if (x > 0 && s < 0) {
			throw numberError;
		}
		// Only positive with positive, or a negative number with either sign of significance,
		// reach this call.
		return new Double(FloorCellFunction.multiple(x, s, true));
	}
}
