/*
 * Builds one CellFormulaContext for a fixed workbook and sheet pair through the default
 * FormulaFactory, then hands out that same object on every call. The row/column overload moves the
 * shared context to a cell before returning it.
 */
package com.syvotia.swing;

import com.syvotia.formula.CellFormulaContext;
import com.syvotia.formula.FormulaContext;
import com.syvotia.formula.FormulaFactory;

//公式工厂
class CellFormulaContextFactory implements AbstractDataGridModel.FormulaContextFactory {
    private WorkBook workBook;
    private WorkSheet workSheet;

    public CellFormulaContextFactory(WorkBook workBook, WorkSheet workSheet) {
        assert (workBook != null && workSheet != null) : "workBook and workSheet cannot be null";

        this.workBook = workBook;
        this.workSheet = workSheet;
    }

    private CellFormulaContext formulaContext;

    /**
     * Synchronized so that concurrent first calls create the context only once.
     */
    public synchronized FormulaContext getFormulaContext() {
        if (formulaContext == null) {
            formulaContext = createContext(workBook, workSheet);
        }
        return formulaContext;
    }

    /**
     * Because setCell changes the single shared context, the returned object reflects whichever
     * cell was set last.
     */
    public FormulaContext getFormulaContext(int row, int col) {
        FormulaContext context = getFormulaContext();
        ((CellFormulaContext) context).setCell(row, col);
        return context;
    }

    private CellFormulaContext createContext(WorkBook workBook, WorkSheet workSheet) {
        // The cast requires the default factory to return a CellFormulaContext; any other type
        // throws ClassCastException.
        CellFormulaContext context = (CellFormulaContext) FormulaFactory.getDefault().createFormulaContext();
        context.setWorkBook(workBook);
        context.setWorkSheet(workSheet);
        return context;
    }
}
