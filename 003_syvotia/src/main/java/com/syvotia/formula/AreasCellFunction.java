/*
 * Spreadsheet AREAS: takes one reference argument and returns 1 when the reference has a cell and
 * 0 when it has none, so it never returns more than 1.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class AreasCellFunction extends CellFunction {

	/**
	 * Constructor
	 */
	public AreasCellFunction() {
		super("AREAS");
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
		// An argument for which CellUtils.getReference yields null gives the value error.
		CellReference reference = CellUtils.getReference(iterator.next());
		if (reference == null) {
			throw valueError;
		}
		if (reference.getCell() == null)
			return new Integer(0);
		else
			return new Integer(1);
	}
}
