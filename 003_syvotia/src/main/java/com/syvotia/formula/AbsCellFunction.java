/*
 * Spreadsheet ABS: takes exactly one argument, reads it as a number through CellUtils.getNumber
 * and returns its absolute value as a new Double.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class AbsCellFunction extends CellFunction {

	/**
	 * Constructor
	 */
	public AbsCellFunction() {
		super("ABS");
	}

	/**
	 * @see com.syvotia.formula.CellFunction#computeValue(java.util.List)
	 */
	@Override
	public Object computeValue(List arguments) {
		// A null list or any count other than one gives the inherited value error; extra arguments
		// are not ignored.
		if (arguments == null || arguments.size() != 1) {
			throw valueError;
		}
		Iterator iterator = arguments.iterator();
		Number number = CellUtils.getNumber(iterator.next());
		if (number == null) {
			throw valueError;
		}
		return new Double(Math.abs(number.doubleValue()));
	}
}
