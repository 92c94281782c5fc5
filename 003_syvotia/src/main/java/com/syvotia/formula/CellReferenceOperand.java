package com.syvotia.formula;

/**
 * Evaluates to whatever its CellReference yields. The formula context is passed on so the
 * reference can resolve it, and the formula text is CellUtils' printing of the reference.
 */
class CellReferenceOperand extends ValueOperand {

	private CellReference reference;

	public CellReferenceOperand(CellReference reference) {
		this.reference = reference;
	}

	public void setFormulaContext(FormulaContext formulaContext) {
		super.setFormulaContext(formulaContext);
		reference.setFormulaContext(formulaContext);
	}

	public Object getValue() {
        return reference.getValue();
	}

	public CellReference getReference() {
		return reference;
	}

	public String toFormula(FormulaContext formulaContext) {
		return CellUtils.toString(reference, formulaContext);
	}
}
