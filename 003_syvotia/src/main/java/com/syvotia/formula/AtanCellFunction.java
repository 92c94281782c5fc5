/*
 * Spreadsheet ATAN: reads its single argument as a number and returns Math.atan of it as a Double.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class AtanCellFunction extends CellFunction {

	/**
	 * Constructor
	 */
	public AtanCellFunction() {
		super("ATAN");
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
		// Every number is accepted, with no range check; the result lies between -pi/2 and pi/2
		// radians.
		return new Double(Math.atan(number.doubleValue()));
	}
}
