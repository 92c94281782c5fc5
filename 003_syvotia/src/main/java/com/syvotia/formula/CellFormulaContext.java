package com.syvotia.formula;

import com.syvotia.swing.WorkBook;
import com.syvotia.swing.WorkSheet;

import javax.swing.table.TableModel;

/**
 * Mutable evaluation context: workbook, sheet and the cell being computed. Row and column are 0
 * until setCell is called.
 */
public class CellFormulaContext implements FormulaContext {
	private WorkBook workBook;
	private WorkSheet workSheet;
	private int row;
	private int column;

	public CellFormulaContext() {

	}

	/**
	 * @param workBook
	 *            The workBook to set.
	 */
	public void setWorkBook(WorkBook workBook) {
		this.workBook = workBook;
	}

	/**
	 * @return Returns the workBook.
	 */
	public WorkBook getWorkBook() {
		return workBook;
	}

	/**
	 * @param workSheet
	 *            The workSheet to set.
	 */
	public void setWorkSheet(WorkSheet workSheet) {
		this.workSheet = workSheet;
	}

	/**
	 * @return Returns the workSheet.
	 */
	public WorkSheet getWorkSheet() {
		return workSheet;
	}

	/**
	 * @see com.syvotia.formula.FormulaContext#getTableModel()
	 */
	public TableModel getTableModel() {
		// A sheet must be set first; with none, this throws NullPointerException.
		return getWorkSheet().getModel();
	}

	/**
	 * Set cell in context.
	 * 
	 * @param row
	 *            The row to set contextual cell.
	 * @param column
	 *            The column to set contextual cell.
	 */
	public void setCell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	/**
	 * Get the row of the contextual cell.
	 * 
	 * @return int
	 */
	public int getRow() {
		return row;
	}

	/**
	 * Get the column of the contextual cell.
	 * 
	 * @return int
	 */
	public int getColumn() {
		return column;
	}
}
