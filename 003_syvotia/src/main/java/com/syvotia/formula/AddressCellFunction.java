/*
 * Spreadsheet ADDRESS: builds address text from a one-based row and column, then optional absolute
 * type, A1-style flag and sheet name, read in that order; a later argument is only read when the
 * earlier ones are present.
 */
package com.syvotia.formula;

import com.syvotia.swing.cell.Cell;

import java.util.Iterator;
import java.util.List;

class AddressCellFunction extends CellFunction {

	/**
	 * Constructor
	 */
	public AddressCellFunction() {
		super("ADDRESS");
	}

	/**
	 * @see com.syvotia.formula.CellFunction#computeValue(java.util.List)
	 */
	@Override
	public Object computeValue(List arguments) {
		if (arguments == null || arguments.size() < 2) {
			throw valueError;
		}
		Iterator iterator = arguments.iterator();
		Number num1 = CellUtils.getNumber(iterator.next()); // row
		Number num2 = CellUtils.getNumber(iterator.next()); // column
		if (num1 == null || num2 == null) {
			throw valueError;
		}
		int row = num1.intValue();
		int column = num2.intValue();
		// Cell.toString takes zero-based positions, so both are shifted down here; the R1C1 branch
		// adds the one back.
		row--;
		column--;

		// Defaults used when the optional arguments are absent: fully absolute, A1 style, no
		// sheet.
		int absType = 1;
		boolean isA1Style = true;
		String sheet = null;
		if (iterator.hasNext()) {
			Number num3 = CellUtils.getNumber(iterator.next()); // abs
			if (num3 == null) {
				throw valueError;
			}
			absType = num3.intValue();

			if (iterator.hasNext()) {
				Boolean bool = CellUtils.getBoolean(iterator.next());
				if (bool == null) {
					throw valueError;
				}
				// FALSE asks for the R1C1 style.
				isA1Style = bool.booleanValue();

				if (iterator.hasNext()) {
					sheet = CellUtils.getString(iterator.next());
				}
			}
		}
		String address;
		// Type 2 passes (true, false), 3 passes (false, true), 4 passes (false, false); 1 and any
		// other number, even out of range, fall to (true, true).
		if (absType == 2) {
			address = Cell.toString(row, column, true, false);
		} else if (absType == 3) {
			address = Cell.toString(row, column, false, true);
		} else if (absType == 4) {
			address = Cell.toString(row, column, false, false);
		} else {
			address = Cell.toString(row, column, true, true);
		}
		// E.g. row 3, column 2, type 4 with FALSE gives R[3]C[2]; type 1 gives R3C2.
		if (!isA1Style) {
			// An absolute part reads R2, a relative one R[2].
			address = ((absType == 1 || absType == 2) ? "R" + (row + 1) : "R[" + (row + 1) + "]")
					+ ((absType == 1 || absType == 3) ? "C" + (column + 1) : "C[" + (column + 1) + "]");
		}
		// The sheet name is joined with "!" exactly as given, without quoting.
		if (sheet != null) {
			address = sheet + "!" + address;
		}
		return address;
	}
}
