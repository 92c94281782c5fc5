/*
 * Base for undoable cell edits: a subclass records the affected cell or range through setCell, and
 * getCell, getUndoCell and getRedoCell all return that one stored Cell unless overridden.
 */
package com.syvotia.swing.cell;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * This class represents base class for all Undo/Redo edits related to cells
 * and cell objects.
 *
 */
public abstract class CellEdit extends AbstractUndoableEdit implements CellEditTracking {

    private Cell cell;

    protected void setCell(int row,
                        int column) {
        // Single-cell shorthand that wraps row and column in a new Cell.
        setCell(new Cell(row,
                                           column));
    }

    protected void setCell(int row1,
                           int row2,
                           int column1,
                           int column2) {
        // Arguments come as both rows, then both columns, in the same order the Cell constructor
        // takes them.
        setCell(new Cell(row1,
                         row2,
                         column1,
                         column2));
    }

    protected void setCell(Cell cell) {
        this.cell = cell;
    }

    public Cell getCell() {
        return cell;
    }

    public Cell getUndoCell() {
        return cell;
    }

    public Cell getRedoCell() {
        return cell;
    }
}
