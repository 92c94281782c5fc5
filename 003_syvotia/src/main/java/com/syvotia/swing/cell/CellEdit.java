/*
 * An undoable edit that records one Cell or range and reports it as both the undo and the redo
 * cell. Subclasses set it through setCell; the int overloads build it with Cell constructors,
 * which reject negative or reversed indices with IllegalArgumentException.
 */
package com.syvotia.swing.cell;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * CellEdit is an UndoableEdit which provides the cell affected by the edit.
 */
public abstract class CellEdit extends AbstractUndoableEdit implements CellEditTracking {

	private Cell cell;

	/**
	 * 设置此编辑所涉及的单元格。
	 */
	protected void setCell(int rowIndex, int columnIndex) {
		setCell(new Cell(rowIndex, columnIndex));
	}

	/**
	 * 设置此编辑所涉及的范围。
	 */
	protected void setCell(int firstRow, int lastRow, int firstColumn, int lastColumn) {
		setCell(new Cell(firstRow, lastRow, firstColumn, lastColumn));
	}

	/**
	 * 设置此编辑所涉及的范围。
	 */
	protected void setCell(Cell cell) {
		this.cell = cell;
	}

	public Cell getCell() {
		return cell;
	}
	
	@Override
	public Cell getUndoCell() {
		return cell;
	}
	
	@Override
	public Cell getRedoCell() {
		return cell;
	}

}
