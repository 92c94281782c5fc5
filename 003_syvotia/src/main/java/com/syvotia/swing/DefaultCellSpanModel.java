/*
 * Keeps the merged cell spans of a table in a list and answers lookups by scanning it linearly.
 * merge adds a multi-cell range only when it overlaps no stored span, and since it is the only way
 * in, stored spans never overlap one another. split removes a stored span equal to the given one,
 * and each of the two fires its listener event only when the list changes.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;

import java.util.ArrayList;
import java.util.List;

public class DefaultCellSpanModel extends AbstractCellSpanModel {

    private List mergedCells = new ArrayList();

    static final Cell[] emptyCells = new Cell[0];

    public boolean hasCellSpans(int row, int column) {
        int size = mergedCells.size();
        for (int i=0; i<size; i++) {
            Cell cell = (Cell)mergedCells.get(i);
            if (cell.contains(row, column)) return true;
        }
        return false;
    }

    /**
     * Returns the first span containing the position, or null when the position is not merged.
     */
    public Cell getCellSpans(int row, int column) {
        int size = mergedCells.size();
        for (int i=0; i<size; i++) {
            Cell cell = (Cell)mergedCells.get(i);
            if (cell.contains(row, column)) return cell;
        }
        return null;
    }

    public boolean hasCellSpans(int row0, int row1, int column0, int column1) {
        int size = mergedCells.size();
        for (int i=0; i<size; i++) {
            Cell temp = (Cell)mergedCells.get(i);
            if (temp.intersects(row0, row1, column0, column1)) return true;
        }
        return false;
    }

    /**
     * Collects every span that intersects the given row and column bounds; an empty model yields
     * the shared empty array.
     */
    public Cell[] getCellSpans(int row0, int row1, int column0, int column1) {
        List list = null;
        int size = mergedCells.size();
        for (int i=0; i<size; i++) {
            if (list == null) list = new ArrayList();
            Cell temp = (Cell)mergedCells.get(i);
            if (temp.intersects(row0, row1, column0, column1)) {
                list.add(temp);
            }
        }
        return (list == null) ? emptyCells : (Cell[])list.toArray(emptyCells);
    }

    public boolean isSpannedCell(Cell cell) {
        return mergedCells.contains(cell);
    }

    public Cell[] getSpannedCells() {
        return (Cell[])mergedCells.toArray(emptyCells);
    }

    /**
     * Single cells are refused, and so is any range that overlaps a span already stored.
     */
    public boolean merge(Cell cell) {
        if (cell.isSingleCell()) return false;
        if (hasCellSpans(
                cell.getFirstRow(), cell.getLastRow(),
                cell.getFirstColumn(), cell.getLastColumn())
        ) return false;

        if (mergedCells.contains(cell)) return true;
        mergedCells.add(cell);
        fireCellMerged(cell);
        return true;
    }

    /**
     * Only a span equal to a stored one is removed; a range merely lying inside a span splits
     * nothing and returns false.
     */
    public boolean split(Cell cell) {
        if (cell.isSingleCell()) return false;
        boolean done = mergedCells.remove(cell);
        if (done) fireCellSplitted(cell);
        return done;
    }

}
