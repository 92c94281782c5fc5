/*
 * Spreadsheet ASINH: the inverse hyperbolic sine of one numeric argument, computed as ln(a +
 * sqrt(a*a + 1)) on the magnitude.
 */
package com.syvotia.formula;

import java.util.List;

class AsinhCellFunction extends CellFunction {

	/**
	 * Constructor
	 */
	public AsinhCellFunction() {
		super("ASINH");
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
		// Working on |x| and restoring the sign avoids cancellation for large negatives; e.g. x =
		// -1 gives -ln(2.4142) ≈ -0.8814.
		double a = Math.abs(x);
		double r = Math.log(a + Math.sqrt(a * a + 1));
		return new Double(x < 0 ? -r : r);
	}
}
