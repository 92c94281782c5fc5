package com.syvotia.formula;

import java.util.Date;
import java.util.List;

/**
 * Computes YEAR from exactly one argument. A date is used as it is, text is parsed by
 * CellUtils.parseDate, and a number is read through CellUtils.asDate. Any other value, or a failed
 * conversion, throws valueError.
 */
class YearCellFunction extends CellFunction {

	public YearCellFunction() {
		super("YEAR");
	}
	
	@Override
	public Object computeValue(List args) {
		if((args == null) || (args.size() != 1))
			throw valueError;
		Object object = null;
		Date date = null;
		object = CellUtils.getObject(args.iterator().next());
		if(object instanceof Date)
			date = (Date)object;
		else
		if(object instanceof String)
			date = CellUtils.parseDate((String)object);
		else
		if(object instanceof Number)
			date = CellUtils.asDate(((Number)object).doubleValue());
		if(date == null)
			throw valueError;
		else
			return new Integer(date.getYear() + 1900);		
	}
}
