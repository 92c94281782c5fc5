/*
 * Supplies formula contexts for a data grid bound to one workbook and worksheet. The first request
 * creates a context from the default FormulaFactory, casts it to CellFormulaContext and stores it;
 * later calls reuse that single object. The row-and-column variant sets the current cell on this
 * shared context before returning it, so a context obtained earlier sees the new cell too.
 */
package com.syvotia.swing;

import com.syvotia.formula.CellFormulaContext;
import com.syvotia.formula.FormulaContext;
import com.syvotia.formula.FormulaFactory;

class CellFormulaContextFactory implements AbstractDataGridModel.FormulaContextFactory {

	private WorkBook workBook;
	private WorkSheet workSheet;

	private CellFormulaContext formulaContext;

	public CellFormulaContextFactory(WorkBook workBook, WorkSheet workSheet) {
		assert workBook != null && workSheet != null : "workBook and workSheet cannot be null"; //$NON-NLS-1$
		this.workBook = workBook;
		this.workSheet = workSheet;
	}

	public synchronized FormulaContext getFormulaContext() {

		// Creation is lazy and synchronized, so at most one context is built per factory.
		if (formulaContext == null) {

			WorkBook workBook = this.workBook;
			WorkSheet workSheet = this.workSheet;
			// the default factory is expected to create a cell-based context
			CellFormulaContext fc = (CellFormulaContext) FormulaFactory
					.getDefault().createFormulaContext();
			fc.setWorkBook(workBook);
			fc.setWorkSheet(workSheet);
			formulaContext = fc;
		}

		return formulaContext;
	}

	public FormulaContext getFormulaContext(int row, int col) {
		
		FormulaContext formulaContext = getFormulaContext();
		((CellFormulaContext) formulaContext).setCell(row, col);
		return formulaContext;
	}
}
