package com.syvotia.formula;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AndCellFunction extends CellFunction {

	/**
	 * Constructor
	 */
	public AndCellFunction() {
		super("AND");
	}

	/**
	 * @see com.syvotia.formula.CellFunction#computeValue(java.util.List)
	 */
	@Override
	public Object computeValue(List arguments) {
		// Stays null when no argument gives a boolean, so all-empty input returns null rather than
		// true.
		Boolean result = null;
		for (Iterator iterator = values(arguments).iterator(); iterator.hasNext();) {
			// Argument that is a reference or context cell could be empty.
			// Empty cells are ignored.
			Boolean bool = CellUtils.getBoolean(iterator.next());
			if (bool != null) {
				if (Boolean.FALSE.equals(bool)) {
					// If any argument is false, then AND is false.
					result = Boolean.FALSE;
					// Stops at the first false, so later arguments are not converted.
					break;
				} else if (Boolean.TRUE.equals(bool)) {
					// At least one is true.
					result = Boolean.TRUE;
				}
			}
		}
		return result;
	}

	/**
	 * The arguments, each range or array given as its values, so that every cell counts. Also
	 * serves OR.
	 */
	static List values(List arguments) {
		List values = new ArrayList();
		for (Iterator iterator = arguments.iterator(); iterator.hasNext();) {
			Object argument = iterator.next();
			CellArray array = CellUtils.getArray(argument);
			for (int i = 0; array != null && i < array.getRowCount(); i++) {
				for (int j = 0; j < array.getColumnCount(); j++) {
					values.add(array.getValue(i, j));
				}
			}
			if (array == null) {
				values.add(argument);
			}
		}
		return values;
	}
}
