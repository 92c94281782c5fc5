/*
 * Groups undoable edits through Swing's CompoundEdit and also holds two Cell references, one for
 * undo and one for redo, given to the constructor and returned by the getters. The no-argument
 * constructor leaves both references null.
 */
package com.syvotia.swing.cell;

import javax.swing.undo.CompoundEdit;

public class CompoundCellEdit extends CompoundEdit implements CellEditTracking {

	private Cell undoCell;

	private Cell redoCell;

	/**
	 * 
	 * 创建一个新的复合单元编辑
	 */
	public CompoundCellEdit() {

	}

	/**
	 * 创建一个父单元格的描述的新实例
	 * 
	 * @param undoCell
	 *            用于撤销的父组件
	 * @param redoCell
	 *            用于重做的父组件
	 */
	public CompoundCellEdit(Cell undoCell, Cell redoCell) {
		this.undoCell = undoCell;
		this.redoCell = redoCell;
	}

	/**
	 * 
	 * 得到第一个单元格编辑
	 * 
	 * @return CellEdit
	 */
	private CellEdit firstCellEdit() {
		// Scans the inherited edits list from index 0 and returns the first element that is a
		// CellEdit, skipping edits of other types. It returns null when the list is empty or holds
		// no CellEdit.
		int nEdits = edits.size();
		for (int i = 0; i < nEdits; i++) {
			Object edit = edits.get(i);
			if (edit instanceof CellEdit) {
				return (CellEdit) edit;
			}
		}
		return null;
	}

	/**
	 * 
	 * 得到最后的单元格编辑
	 * 
	 * @return CellEdit
	 */
	private CellEdit lastCellEdit() {
		// Same scan as firstCellEdit but from the end, so it returns the most recently added
		// CellEdit, or null if there is none.
		for (int i = edits.size() - 1; i >= 0; i--) {
			Object edit = edits.get(i);
			if (edit instanceof CellEdit) {
				return (CellEdit) edit;
			}
		}
		return null;
	}

	public Cell getUndoCell() {
		return undoCell;
	}

	public Cell getRedoCell() {
		return redoCell;
	}
}
