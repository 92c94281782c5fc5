/*
 * Spreadsheet ATANH: the inverse hyperbolic tangent of one numeric argument, computed as 0.5 *
 * ln((1 + x) / (1 - x)).
 */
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
		if (arguments == null || arguments.size() != 1) {
			throw valueError;
		}
		Number number = CellUtils.getNumber(arguments.iterator().next());
		if (number == null) {
			throw valueError;
		}
		double x = number.doubleValue();
		// At -1 or 1 the formula would take ln(0) or divide by zero, so the ends and beyond give
		// the number error; e.g. x = 0.5 gives 0.5*ln(3) ≈ 0.5493.
		if (x <= -1 || x >= 1) {
			throw numberError;
		}
		return new Double(0.5 * Math.log((1 + x) / (1 - x)));
	}
}
