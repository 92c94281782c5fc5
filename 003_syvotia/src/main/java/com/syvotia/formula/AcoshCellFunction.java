/*
 * Spreadsheet ACOSH: the inverse hyperbolic cosine of one numeric argument, computed as ln(x +
 * sqrt(x*x - 1)).
 */
package com.syvotia.formula;

import java.util.List;

class AcoshCellFunction extends CellFunction {

	/**
	 * Constructor
	 */
	public AcoshCellFunction() {
		super("ACOSH");
	}

	/**
	 * @see com.syvotia.formula.CellFunction#computeValue(java.util.List)
	 */
	@Override
	public Object computeValue(List arguments) {
		if (arguments == null || arguments.size() != 1) {
			throw valueError;
		}
		Number number = CellUtils.getNumber(arguments.iterator().next());
		if (number == null) {
			throw valueError;
		}
		double x = number.doubleValue();
		// Below 1 the square root has no real value, so the number error is thrown; at x = 1 the
		// result is ln(1) = 0.
		if (x < 1) {
			throw numberError;
		}
		return new Double(Math.log(x + Math.sqrt(x * x - 1)));
	}
}
