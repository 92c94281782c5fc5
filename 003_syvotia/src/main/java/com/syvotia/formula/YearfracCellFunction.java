package com.syvotia.formula;

import java.util.List;

/**
 * Registered as YEARFRAC, but every call throws the name error.
 */
class YearfracCellFunction extends CellFunction {

	public YearfracCellFunction() {
		super("YEARFRAC");
	}
	
	@Override
	public Object computeValue(List helperGetValues) {
		throw nameError;
	}

}
