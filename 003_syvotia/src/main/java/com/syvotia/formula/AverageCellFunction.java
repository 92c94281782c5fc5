/*
 * Spreadsheet AVERAGE: sums every number found in its arguments and divides by how many numbers
 * were found. computeValue walks the arguments and sends references to accumulateReference and
 * arrays to accumulateArray, while plain values are handled inline; all three paths add into one
 * shared TheResult. Its success flag records that at least one number was seen, and without one
 * the result is 0 rather than a division error.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;

class AverageCellFunction extends CellFunction {
	/**
	 * Constructor
	 */
	public AverageCellFunction() {
		super("AVERAGE");
	}

	/**
	 * Running sum and count shared by every accumulation path; success comes from
	 * CellFunction.Result and stays false until the first number arrives.
	 */
	static class TheResult extends CellFunction.Result {
		int count;
		double sum;
	}

	/**
	 * @see com.syvotia.formula.CellFunction#computeValue(java.util.List)
	 */
	@Override
	public Object computeValue(List arguments) {
		// A null or empty list returns 0 directly, without building a TheResult.
		if (arguments == null || arguments.isEmpty()) {
			return new Double(0);
		}
		double average;
		TheResult a_sum_count = new TheResult();
		for (Iterator iterator = arguments.iterator(); iterator.hasNext();) {
			Object argument = iterator.next();
			// Argument that is a reference or context cell could be empty.
			// Empty cells are ignored.
			if (CellUtils.isReference(argument)) {
				// arg is a reference
				CellReference reference = CellUtils.getReference(argument);
				accumulateReference(reference, a_sum_count);
			} else if (CellUtils.isArray(argument)) {
				accumulateArray(CellUtils.getArray(argument), a_sum_count);
			} else {
				// Arguments that are not numbers are skipped.
				Number number = CellUtils.getNumber(argument);
				if (number != null) {
					// The first number overwrites sum instead of adding to it; sum starts at 0, so
					// both branches give the same total.
					if (!a_sum_count.success) {
						a_sum_count.sum = number.doubleValue();
						a_sum_count.success = true;
					} else {
						a_sum_count.sum += number.doubleValue();
					}
					a_sum_count.count++;
				}
			}
		}
		if (!a_sum_count.success) {
			average = 0;
		} else {
			// Count only covers numbers actually found, so arguments 2 and 4 give sum 6, count 2
			// and average 3.0.
			average = a_sum_count.sum / (double) a_sum_count.count;
		}
		return new Double(average);
	}

	private void accumulateArray(CellArray cellArray, TheResult a_sum_count) {
		int rowCount = cellArray.getRowCount();
		for (int row = 0; row < rowCount; row++) {
			int columnCount = cellArray.getColumnCount();
			for (int column = 0; column < columnCount; column++) {
				Object value = cellArray.getValue(row, column);
				// Nested arrays are flattened by recursion, so numbers inside an inner array still
				// count.
				if (CellUtils.isArray(value)) {
					accumulateArray(CellUtils.getArray(value), a_sum_count);
				} else {
					Number number = CellUtils.getNumber(value);
					if (number != null) {
						if (!a_sum_count.success) {
							a_sum_count.sum = number.doubleValue();
							a_sum_count.success = true;
						} else {
							a_sum_count.sum += number.doubleValue();
						}
						a_sum_count.count++;
					}
				}
			}
		}
	}

	private void accumulateReference(CellReference cellReference,
			TheResult a_sum_count) {
		int firstSheet = cellReference.getFirstSheetIndex();
		int lastSheet = cellReference.getLastSheetIndex();
		// All bounds are inclusive: a reference over 3 sheets, 2 rows and 2 columns reads 12
		// cells. Cell values here are not checked for nested arrays.
		for (int sheet = firstSheet; sheet <= lastSheet; sheet++) {
			int firstRow = cellReference.getFirstRow();
			int lastRow = cellReference.getLastRow();
			for (int row = firstRow; row <= lastRow; row++) {
				int firstColumn = cellReference.getFirstColumn();
				int lastColumn = cellReference.getLastColumn();
				for (int column = firstColumn; column <= lastColumn; column++) {
					Number number = CellUtils.getNumber(cellReference
							.getValueAt(sheet, row, column));
					if (number != null) {
						if (!a_sum_count.success) {
							a_sum_count.sum = number.doubleValue();
							a_sum_count.success = true;
						} else {
							a_sum_count.sum += number.doubleValue();
						}
						a_sum_count.count++;
					}
				}
			}
		}
	}
}
