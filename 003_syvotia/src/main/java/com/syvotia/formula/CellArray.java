/*
 * Holds an array constant as one list per row. Elements resolve through CellUtils with the context
 * given to setFormulaContext, and toFormula prints the array back in brace form with commas
 * between elements and semicolons between rows.
 */
package com.syvotia.formula;

import java.util.List;

class CellArray {
	private FormulaContext context;
	private int rowCount;
	private int columnCount;
	private List[] rows;

	public CellArray(List[] rows) {
		this.rows = rows;
		rowCount = rows.length;
		// The column count is read from the first row only; with no rows it stays 0.
		if(rows.length > 0)
			columnCount = rows[0].size();
	}

	public void setFormulaContext(FormulaContext formulacontext) {
		context = formulacontext;
	}

	public Object getFirstValue() {
		return getValue(0, 0);
	}

	public Object getValue(int i, int j) {
		return CellUtils.getObject(rows[i].get(j), context);
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	private Object getRawValue(int i, int j) {
		return rows[i].get(j);
	}

	public String toString() {
		return toFormula(null);
	}

	public String toFormula(FormulaContext formulacontext) {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("{");
		int i = getRowCount();
		for(int j = 0; j < i; j++) {
			int k = rows[j].size();
			for(int l = 0; l < k; l++) {
				stringbuffer.append(CellUtils.toString(getRawValue(j, l), formulacontext));
				stringbuffer.append(",");
			}

			// Drops the trailing comma of the row just written. An empty row has none, so only the
			// semicolon is added. Rows [1,2] and [3] give "{1,2;3}".
			if(stringbuffer.charAt(stringbuffer.length() - 1) == ',')
				stringbuffer.deleteCharAt(stringbuffer.length() - 1);
			stringbuffer.append(";");
		}

		// With no rows the buffer is just "{", so nothing is removed and the result is "{}".
		if(stringbuffer.charAt(stringbuffer.length() - 1) == ';')
			stringbuffer.deleteCharAt(stringbuffer.length() - 1);
		stringbuffer.append("}");
		return stringbuffer.toString();
	}
}
