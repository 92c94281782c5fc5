/*
 * Compound undoable edit that also carries the cell before and after the change, for undo and
 * redo.
 */
package com.syvotia.swing.cell;

import javax.swing.undo.CompoundEdit;

public class CompoundCellEdit extends CompoundEdit implements CellEditTracking {

    private Cell undoCell;
    private Cell redoCell;

    /**
     * Leaves both cells null.
     */
    public CompoundCellEdit() {
    }

    public CompoundCellEdit(Cell undoCell, Cell redoCell) {
        this.undoCell = undoCell;
        this.redoCell = redoCell;
    }

    public Cell getUndoCell() {
        return undoCell;
    }

    public Cell getRedoCell() {
        return redoCell;
    }
}
