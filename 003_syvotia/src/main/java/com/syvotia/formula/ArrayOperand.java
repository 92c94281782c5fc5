/*
 * Wraps a CellArray as an operand whose value is the array's top-left element. Setting the formula
 * context also passes it to the array, so element lookups resolve against it.
 */
package com.syvotia.formula;

class ArrayOperand extends ValueOperand {

	private CellArray array;

	public ArrayOperand(CellArray array) {
		this.array = array;
	}

	public Object getValue() {
		return array.getFirstValue();
	}

	public CellArray getArray() {
		return array;
	}

	public void setFormulaContext(FormulaContext formulaContext) {
		super.setFormulaContext(formulaContext);
		array.setFormulaContext(formulaContext);
	}

	public String toFormula(FormulaContext formulaContext) {
		return array.toFormula(formulaContext);
	}
}
