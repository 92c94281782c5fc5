package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class Atan2CellFunction extends CellFunction {

	/**
	 * Constructor
	 */
	public Atan2CellFunction() {
		super("ATAN2");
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
		Number number1 = CellUtils.getNumber(iterator.next());
		Number number2 = CellUtils.getNumber(iterator.next());
		if (number1 == null || number2 == null) {
			throw valueError;
		}
		// The first argument is x and the second y, Math.atan2 takes them the other way round;
		// e.g. (0, 1) gives about 1.5708.
		double x = number1.doubleValue();
		double y = number2.doubleValue();

		return new Double(Math.atan2(y, x));
	}
}
