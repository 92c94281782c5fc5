/*
 * Keeps a table's cell selection as a list of rectangular Cell ranges and reports each change to
 * listeners through fireValueChanged, with a CellSelectionEvent that carries the added and removed
 * ranges. The set, add and remove methods reshape incoming ranges to fit the selection mode, and
 * the query methods scan the same list linearly. Anchor and lead positions are stored separately
 * as row and column pairs, with -1 meaning absent. The insert and remove interval methods keep the
 * stored ranges, anchor and lead aligned with rows or columns added to or deleted from the table,
 * and they do nothing while the value is adjusting.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.event.CellSelectionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class DefaultCellSelectionModel extends AbstractCellSelectionModel {

    /**
     * Shared zero-length array used as the empty result and as the toArray type template, so
     * events with nothing on one side carry an empty array rather than null.
     */
    private static final Cell[] emptyCells = new Cell[0];

    /**
     * Ordered list of selected ranges that every mutator edits in place; entries may overlap one
     * another.
     */
    private List selectedCellList = new ArrayList();
    /**
     * Lazily created read-only view handed out by getSelectionList; because it wraps the live
     * list, callers see later changes through it.
     */
    private List selectionListView;
    private boolean valueAdjusting;
    private int anchorRow;
    private int anchorColumn;
    private int leadRow;
    private int leadColumn;
    /**
     * When true, adds in multiple mode skip cells already covered by a selected range, so such
     * cells are neither stored nor reported again.
     */
    private boolean ignoreSelected = true;

    // 0 = single selection, 1 = single interval, 2 = multiple interval
    private int selectionMode = 2;

    /**
     * Accepts only 0, 1 or 2 and throws IllegalArgumentException otherwise; a property change
     * fires only when the mode actually changes, and existing selections are not reshaped to fit
     * the new mode.
     */
    public void setSelectionMode(int selectionMode) {
        if (selectionMode != 0
                && selectionMode != 1
                && selectionMode != 2) {
            throw new IllegalArgumentException(
                    "mode must be: SINGLE_SELECTION, SINGLE_INTERVAL_SELECTION, MULTIPLE_INTERVAL_SELECTION"
            );
        }
        int old = this.selectionMode;
        this.selectionMode = selectionMode;
        if (old != selectionMode) {
            firePropertyChange(
                    "selectionMode", new Integer(old), new Integer(selectionMode)
            );
        }
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    /**
     * A null cell clears the selection by going through the empty-array path of setSelectionCells.
     */
    public void setSelectionCell(Cell cell) {
        if (cell == null) {
            setSelectionCells(null);
        } else {
            setSelectionCells(new Cell[]{ cell });
        }
    }

    /**
     * Replaces the whole selection and fires one event whose added part is the new ranges and
     * whose removed part is every old range not equal to a new one. Single mode keeps only the
     * last given cell, and single-interval mode folds all given cells into one range with
     * Cell.union. The event fires even when the old and new selections are the same.
     */
    public void setSelectionCells(Cell[] cells) {
        // The snapshot must be taken before the clear, or the removed ranges could not be worked
        // out afterwards.
        Cell[] oldSelectedCells = getSelectedCells();
        selectedCellList.clear();
        Cell[] removed = null;

        if (cells == null || cells.length < 1) {
            cells = emptyCells;
        } else {
            if (selectionMode == 0) {
                cells = new Cell[]{ cells[cells.length - 1] };
            } else if (selectionMode == 1) {
                cells = new Cell[]{ unionOf(cells) };
            }
        }
        selectedCellList.addAll(Arrays.asList(cells));
        // removeAll compares with Cell's equals, so an old range that a new one merely overlaps
        // still counts as removed: old rows 2..4 replaced by rows 3..5 is reported as removed.
        List tmp = new ArrayList(Arrays.asList(oldSelectedCells));
        tmp.removeAll(Arrays.asList(cells));
        removed = (Cell[])tmp.toArray(new Cell[tmp.size()]);

        fireValueChanged(new CellSelectionEvent(
            this,
            cells,
            removed,
            getValueIsAdjusting()
        ));
    }

    /**
     * Returns the first selected range that contains the given cell, or the cell itself when none
     * does, so the caller always gets something it can pass on.
     */
    private Cell findSelectedContaining(Cell cell) {
        int size = selectedCellList.size();
        for (int i=0; i<size; i++) {
            Cell sel = (Cell)selectedCellList.get(i);
            if (sel.contains(cell)) return sel;
        }
        return cell;
    }

    /**
     * Folds the non-null entries together with Cell.union from left to right; returns null when
     * the array is empty or holds only nulls.
     */
    private Cell unionOf(Cell[] cells) {
        Cell result = null;
        for (int i=0; i<cells.length; i++) {
            Cell cell = cells[i];
            if (cell == null) continue;
            if (result == null) {
                result = cell;
            } else {
                result = result.union(cell);
            }
        }
        return result;
    }

    /**
     * A null cell becomes a null array, which addSelectionCells ignores.
     */
    public void addSelectionCell(Cell cell) {
        if (cell == null) {
            addSelectionCells(null);
        } else {
            addSelectionCells(new Cell[]{ cell });
        }
    }

    /**
     * In single mode an add becomes a replace with the last cell. In single-interval mode the new
     * cells are merged with the current selection into one range, which then replaces the
     * selection. In multiple mode the cells are appended and only the appended cells are reported.
     */
    public void addSelectionCells(Cell[] selCells) {
        if (selCells == null || selCells.length < 1) return;
        if (selectionMode == 0) {
            Cell cell = selCells[selCells.length - 1];
            if (cell != null) setSelectionCell(cell);
            return;
        } else if (selectionMode == 1) {
            Cell[] oldSelCells = getSelectedCells();
            Cell cell0 = unionOf(selCells);
            Cell cell1 = unionOf(oldSelCells);
            Cell cell2 = null;
            // Either side may be null, from no usable new cells or an empty selection; the
            // selection changes only if at least one side exists.
            if (cell0 != null && cell1 != null) {
                cell2 = cell0.union(cell1);
            } else if (cell0 != null) {
                cell2 = cell0;
            } else if (cell1 != null) {
                cell2 = cell1;
            }
            if (cell2 != null) setSelectionCell(cell2);
            return;
        } else {
            List add = null;
            Cell[] added = null;
            // Filtering can leave nothing, and then no event fires at all.
            if (ignoreSelected) {
                add = filterUnselected(selCells);
                if (add.isEmpty()) return;
                added = (Cell[])add.toArray(new Cell[add.size()]);
            } else {
                add = Arrays.asList(selCells);
                added = selCells;
            }
            selectedCellList.addAll(add);
            fireValueChanged(new CellSelectionEvent(
                this,
                added,
                emptyCells,
                getValueIsAdjusting()
            ));
        }
    }

    /**
     * Keeps, in input order, the cells not contained in any selected range, so a cell lying inside
     * a larger selected range is dropped as well.
     */
    private List filterUnselected(Cell[] selCells) {
        List list = new ArrayList(selCells.length);
        for (int i=0; i<selCells.length; i++) {
            Cell cell = selCells[i];
            if (!isCellSelected(cell)) {
                list.add(cell);
            }
        }
        return list;
    }

    /**
     * When true, removing a single cell removes the selected range that contains it, because list
     * removal matches only equal ranges; removing cell (3,3) while rows 2..5 and columns 2..5 are
     * selected drops that whole range.
     */
    private boolean resolveToSelected = true;

    public void removeSelectionCell(Cell cell) {
        if (cell == null) {
            removeSelectionCells(null);
        } else {
            if (resolveToSelected) {
                cell = findSelectedContaining(cell);
            }
            removeSelectionCells(new Cell[]{ cell });
        }
    }

    /**
     * Removes the stored ranges equal to the given ones and fires an event listing the given cells
     * as removed, whether or not any of them was present.
     */
    public void removeSelectionCells(Cell[] cells) {
        if (cells == null || cells.length < 1) return;
        List list = Arrays.asList(cells);
        selectedCellList.removeAll(list);
        fireValueChanged(new CellSelectionEvent(
            this,
            emptyCells,
            cells,
            getValueIsAdjusting()
        ));
    }

    public List getSelectionList() {
        if (selectionListView == null) {
            selectionListView = Collections.unmodifiableList(selectedCellList);
        }
        return selectionListView;
    }

    /**
     * Returns a range only when exactly one is stored; returns null when there are none or
     * several.
     */
    public Cell getSelectedCell() {
        if (selectedCellList.size() == 1) {
            return (Cell)selectedCellList.get(0);
        }
        return null;
    }

    public Cell[] getSelectedCells() {
        return (Cell[])selectedCellList.toArray(emptyCells);
    }

    /**
     * Stores the anchor and, when it moves, fires an event with the new position as added and the
     * old one as removed; -1 in either coordinate means no anchor, which leaves that side of the
     * event empty.
     */
    public void setAnchorSelectionCell(int row, int column) {
        int oldRow = this.anchorRow;
        int oldColumn = this.anchorColumn;
        this.anchorRow = row;
        this.anchorColumn = column;
        if (oldRow != row || oldColumn != column) {
            Cell oldCell = null;
            if (oldRow != -1 && oldColumn != -1) {
                oldCell = new Cell(oldRow, oldColumn);
            }
            Cell newCell = null;
            if (row != -1 && column != -1) {
                newCell = new Cell(row, column);
            }

            Cell[] added = (newCell != null) ? new Cell[1] : emptyCells;
            if (newCell != null) added[0] = newCell;
            Cell[] removed = (oldCell != null) ? new Cell[1] : emptyCells;
            if (oldCell != null) removed[0] = oldCell;

            fireValueChanged(new CellSelectionEvent(
                this,
                added,
                removed,
                getValueIsAdjusting()
            ));
        }
    }

    public int getAnchorSelectionRow() {
        return anchorRow;
    }

    public int getAnchorSelectionColumn() {
        return anchorColumn;
    }

    /**
     * Follows the same scheme as the anchor: -1 in either coordinate means no lead, and an event
     * fires only when the position changes.
     */
    public void setLeadSelectionCell(int row, int column) {
        int oldRow = this.leadRow;
        int oldColumn = this.leadColumn;
        this.leadRow = row;
        this.leadColumn = column;
        if (oldRow != row || oldColumn != column) {
            Cell oldCell = null;
            if (oldRow != -1 && oldColumn != -1) {
                oldCell = new Cell(oldRow, oldColumn);
            }
            Cell newCell = null;
            if (row != -1 && column != -1) {
                newCell = new Cell(row, column);
            }

            Cell[] added = (newCell != null) ? new Cell[1] : emptyCells;
            if (newCell != null) added[0] = newCell;
            Cell[] removed = (oldCell != null) ? new Cell[1] : emptyCells;
            if (oldCell != null) removed[0] = oldCell;

            fireValueChanged(new CellSelectionEvent(
                this,
                added,
                removed,
                getValueIsAdjusting()
            ));
        }
    }

    public int getLeadSelectionRow() {
        return leadRow;
    }

    public int getLeadSelectionColumn() {
        return leadColumn;
    }

    /**
     * Smallest first row over all ranges, or -1 when nothing is selected; -1 also marks "not yet
     * set" inside the loop.
     */
    public int getMinSelectionRow() {
        int min = -1;
        int count = selectedCellList.size();
        for (int i=0; i<count; i++) {
            Cell cell = (Cell)selectedCellList.get(i);
            if (min == -1) {
                min = cell.getFirstRow();
            } else {
                min = Math.min(min, cell.getFirstRow());
            }
        }
        return min;
    }

    /**
     * Largest last row over all ranges, or -1 when the selection is empty.
     */
    public int getMaxSelectionRow() {
        int max = -1;
        int count = selectedCellList.size();
        for (int i=0; i<count; i++) {
            Cell cell = (Cell)selectedCellList.get(i);
            if (max == -1) {
                max = cell.getLastRow();
            } else {
                max = Math.max(max, cell.getLastRow());
            }
        }
        return max;
    }

    /**
     * Smallest first column over all ranges, or -1 when the selection is empty.
     */
    public int getMinSelectionColumn() {
        int min = -1;
        int count = selectedCellList.size();
        for (int i=0; i<count; i++) {
            Cell cell = (Cell)selectedCellList.get(i);
            if (min == -1) {
                min = cell.getFirstColumn();
            } else {
                min = Math.min(min, cell.getFirstColumn());
            }
        }
        return min;
    }

    /**
     * Largest last column over all ranges, or -1 when the selection is empty.
     */
    public int getMaxSelectionColumn() {
        int max = -1;
        int count = selectedCellList.size();
        for (int i=0; i<count; i++) {
            Cell cell = (Cell)selectedCellList.get(i);
            if (max == -1) {
                max = cell.getLastColumn();
            } else {
                max = Math.max(max, cell.getLastColumn());
            }
        }
        return max;
    }

    public int getSelectionCount() {
        return selectedCellList.size();
    }

    /**
     * True when any range's rows cover the given row, whatever its columns.
     */
    public boolean isRowSelected(int row) {
        int count = selectedCellList.size();
        for (int i=0; i<count; i++) {
            Cell cell = (Cell)selectedCellList.get(i);
            if (cell.containsRow(row)) return true;
        }
        return false;
    }

    public boolean isColumnSelected(int column) {
        int count = selectedCellList.size();
        for (int i=0; i<count; i++) {
            Cell cell = (Cell)selectedCellList.get(i);
            if (cell.containsColumn(column)) return true;
        }
        return false;
    }

    public boolean isCellSelected(int row, int column) {
        int size = selectedCellList.size();
        for (int i=0; i<size; i++) {
            Cell cell = (Cell)selectedCellList.get(i);
            if (cell.contains(row, column)) return true;
        }
        return false;
    }

    /**
     * Tests containment, not equality, so a cell inside a larger selected range counts as
     * selected.
     */
    public boolean isCellSelected(Cell insense) {
        int size = selectedCellList.size();
        for (int i=0; i<size; i++) {
            Cell cell = (Cell)selectedCellList.get(i);
            if (cell.contains(insense)) return true;
        }
        return false;
    }

    private boolean containsCell(Cell cell) {
        return selectedCellList.contains(cell);
    }

    public boolean isSelectionEmpty() {
        return selectedCellList.isEmpty();
    }

    /**
     * Takes a snapshot first so the event can list the removed ranges; an already empty selection
     * fires nothing.
     */
    public void clearSelection() {
        if (!isSelectionEmpty()) {
            Cell[] selected = getSelectedCells();
            selectedCellList.clear();
            fireValueChanged(new CellSelectionEvent(
                    this,
                    emptyCells,
                    selected,
                    getValueIsAdjusting()
            ));
        }
    }

    /**
     * When the flag flips, an event fires with no added or removed cells, so listeners learn that
     * adjusting has started or ended.
     */
    public void setValueIsAdjusting(boolean isAdjusting) {
        boolean old = valueAdjusting;
        valueAdjusting = isAdjusting;
        if (old != isAdjusting) {
            fireValueChanged(new CellSelectionEvent(
                this,
                emptyCells,
                emptyCells,
                isAdjusting
            ));
        }
    }

    public boolean getValueIsAdjusting() {
        return valueAdjusting;
    }

    /**
     * Ignored while the value is adjusting. The first inserted row is index0, or index0 + 1 when
     * supplyOriginCell is false, and positions shift by index1. A range covering that row grows at
     * its end, a range starting after it moves down and earlier ranges stay; changed ranges are
     * replaced in place and reported as added.
     */
    public void insertRowInterval(int index0, int index1, boolean supplyOriginCell) {
        if (getValueIsAdjusting()) return;

        // With index0 = 3, supplyOriginCell false and index1 = 2, firstInsert is 4: rows 2..5
        // become 2..7, rows 6..8 become 8..10, and rows 0..1 stay put.
        int firstInsert = supplyOriginCell ? index0 : index0 + 1;
        if (firstInsert <= this.anchorRow && this.anchorRow != -1) {
            this.anchorRow += index1;
        }
        if (firstInsert <= this.leadRow && this.leadRow != -1) {
            this.leadRow += index1;
        }

        Cell old;
        Cell updated;
        List version = null;
        List delete = null;
        for (ListIterator iter = selectedCellList.listIterator(); iter.hasNext();) {
            old = (Cell)iter.next();
            updated = null;
            Cell empty = null;
            // A range that starts exactly at firstInsert matches here and not in the next test, so
            // it grows rather than moves.
            if (firstInsert >= old.getFirstRow()
                    && firstInsert <= old.getLastRow()) {
                updated = new Cell(
                        old.getFirstRow(), old.getLastRow()+index1,
                        old.getFirstColumn(), old.getLastColumn()
                );
            }
            if (firstInsert < old.getFirstRow()) {
                updated = new Cell(
                        old.getFirstRow()+index1, old.getLastRow()+index1,
                        old.getFirstColumn(), old.getLastColumn()
                );
            }

            if (updated != null) {
                iter.set(updated);
                if (version == null) version = new ArrayList();
                version.add(updated);
            }
            if (empty != null) {
                iter.remove();
                if (delete == null) delete = new ArrayList();
                delete.add(empty);
            }
        }

        if (version != null || delete != null) {
            Cell[] _version = (version == null) ? emptyCells : (Cell[])version.toArray(emptyCells);
            Cell[] _delete = (delete == null) ? emptyCells : (Cell[])delete.toArray(emptyCells);

            fireValueChanged(new CellSelectionEvent(
                this,
                _version,
                _delete,
                getValueIsAdjusting()
            ));
        }
    }

    /**
     * Ignored while adjusting. Deletes rows index0..index1 inclusive, with delta = index1 - index0
     * + 1. The three tests below handle ranges lying wholly after the cut, ranges the cut enters
     * from before their first row, and ranges the cut starts inside; ranges ending before index0
     * stay. Moved or shrunk ranges are reported as added and emptied ranges as removed.
     */
    public void removeRowInterval(int index0, int index1) {
        if (getValueIsAdjusting()) return;

        List version = null;
        List delete = null;

        int delta = index1 - index0 + 1;
        // The anchor moves up by delta only when it is at or after index1, and a result below zero
        // clears it to -1.
        if (index1 <= this.anchorRow && this.anchorRow != -1) {
            this.anchorRow -= delta;
            if (this.anchorRow < 0) this.anchorRow = -1;
        }
        if (index1 <= this.leadRow && this.leadRow != -1) {
            this.leadRow -= delta;
            if (this.leadRow < 0) this.leadRow = -1;
        }

        Cell old;
        Cell updated;
        Cell empty;
        for (ListIterator iter = selectedCellList.listIterator(); iter.hasNext();) {
            old = (Cell)iter.next();
            updated = null;
            empty = null;
            // A range wholly after the cut shifts up by delta; cutting rows 1..2 moves rows 5..7
            // to 3..5.
            if (index1 < old.getFirstRow()) {
                updated = new Cell(
                            old.getFirstRow()-delta, old.getLastRow()-delta,
                            old.getFirstColumn(), old.getLastColumn()
                );
            }
            // When the cut starts before the range and reaches into it, the surviving rows start
            // at index0. Range 5..9 with cut 3..6 gives delta 4 and lastRow 5, leaving 3..5; range
            // 5..6 with cut 3..8 gives lastRow 0, below index0, so it is removed.
            if (index0 < old.getFirstRow()
                    && index1 >= old.getFirstRow()) {
                int lastRow = old.getLastRow() - delta;
                if (index0 <= lastRow) {
                    updated = new Cell(
                        index0, lastRow,
                        old.getFirstColumn(), old.getLastColumn()
                    );
                } else {
                    empty = old;
                }
            }
            // When the cut starts inside the range, only the overlapping rows come off the end.
            // Range 2..6 with cut 4..8 gives min 6, diff 3 and leaves 2..3; range 2..6 with cut
            // 2..9 gives lastRow 1, below firstRow 2, so the range is removed.
            if (index0 >= old.getFirstRow()
                    && index0 <= old.getLastRow()) {
                int firstRow = old.getFirstRow();
                int min = Math.min(index1, old.getLastRow());
                int diff = min - index0 + 1;
                int lastRow = old.getLastRow() - diff;
                if (firstRow <= lastRow && lastRow >= 0) {
                    updated = new Cell(
                        firstRow, lastRow,
                        old.getFirstColumn(), old.getLastColumn()
                    );
                } else {
                    empty = old;
                }
            }

            // The three cases are mutually exclusive, so at most one of updated and empty is set,
            // and iter.set or iter.remove edits the list in place during the scan.
            if (updated != null) {
                iter.set(updated);
                if (version == null) version = new ArrayList();
                version.add(updated);
            }
            if (empty != null) {
                iter.remove();
                if (delete == null) delete = new ArrayList();
                delete.add(empty);
            }
        }

        if (version != null || delete != null) {
            Cell[] _version = (version == null) ? emptyCells : (Cell[])version.toArray(emptyCells);
            Cell[] _deleted = (delete == null) ? emptyCells : (Cell[])delete.toArray(emptyCells);

            fireValueChanged(new CellSelectionEvent(
                    this,
                    _version,
                    _deleted,
                    getValueIsAdjusting()
            ));
        }
    }

    /**
     * Column counterpart of insertRowInterval: the same firstInsert rule and shift by index1 apply
     * to the anchor and lead columns and to each range's column bounds, while rows stay unchanged.
     */
    public void insertColumnInterval(int index0, int index1, boolean supplyOriginCell) {
        if (getValueIsAdjusting()) return;

        int firstInsert = supplyOriginCell ? index0 : index0 + 1;
        if (firstInsert <= this.anchorColumn && this.anchorColumn != -1) {
            this.anchorColumn += index1;
        }
        if (firstInsert <= this.leadColumn && this.leadColumn != -1) {
            this.leadColumn += index1;
        }

        Cell old;
        Cell updated;
        List version = null;
        List delete = null;
        for (ListIterator iter = selectedCellList.listIterator(); iter.hasNext();) {
            old = (Cell)iter.next();
            updated = null;
            Cell empty = null;
            // A range that starts exactly at firstInsert widens instead of moving.
            if (firstInsert >= old.getFirstColumn()
                    && firstInsert <= old.getLastColumn()) {
                updated = new Cell(
                        old.getFirstRow(), old.getLastRow(),
                        old.getFirstColumn(), old.getLastColumn()+index1
                );
            }
            if (firstInsert < old.getFirstColumn()) {
                updated = new Cell(
                        old.getFirstRow(), old.getLastRow(),
                        old.getFirstColumn()+index1, old.getLastColumn()+index1
                );
            }

            if (updated != null) {
                iter.set(updated);
                if (version == null) version = new ArrayList();
                version.add(updated);
            }
            if (empty != null) {
                iter.remove();
                if (delete == null) delete = new ArrayList();
                delete.add(empty);
            }
        }

        if (version != null || delete != null) {
            Cell[] _version = (version == null) ? emptyCells : (Cell[])version.toArray(emptyCells);
            Cell[] _delete = (delete == null) ? emptyCells : (Cell[])delete.toArray(emptyCells);

            fireValueChanged(new CellSelectionEvent(
                this,
                _version,
                _delete,
                getValueIsAdjusting()
            ));
        }
    }

    /**
     * Column counterpart of removeRowInterval, with the same three mutually exclusive cases and
     * delta = index1 - index0 + 1; the rows of each range are kept.
     */
    public void removeColumnInterval(int index0, int index1) {
        if (getValueIsAdjusting()) return;

        List version = null;
        List delete = null;

        int delta = index1 - index0 + 1;
        // The anchor and lead columns shift by delta only when they are at or after index1, and
        // they clear to -1 if they drop below zero.
        if (index1 <= this.anchorColumn && this.anchorColumn != -1) {
            this.anchorColumn -= delta;
            if (this.anchorColumn < 0) this.anchorColumn = -1;
        }
        if (index1 <= this.leadColumn && this.leadColumn != -1) {
            this.leadColumn -= delta;
            if (this.leadColumn < 0) this.leadColumn = -1;
        }

        Cell old;
        Cell updated;
        Cell empty;
        for (ListIterator iter = selectedCellList.listIterator(); iter.hasNext();) {
            old = (Cell)iter.next();
            updated = null;
            empty = null;
            if (index1 < old.getFirstColumn()) {
                updated = new Cell(
                    old.getFirstRow(), old.getLastRow(),
                    old.getFirstColumn()-delta, old.getLastColumn()-delta
                );
            }
            // Example: columns 5..9 with cut 3..6 leaves columns 3..5.
            if (index0 < old.getFirstColumn()
                    && index1 >= old.getFirstColumn()) {
                int lastColumn = old.getLastColumn() - delta;
                if (index0 <= lastColumn) {
                    updated = new Cell(
                        old.getFirstRow(), old.getLastRow(),
                        index0, lastColumn
                    );
                } else {
                    empty = old;
                }
            }
            // Example: columns 2..6 with cut 4..8 leaves columns 2..3.
            if (index0 >= old.getFirstColumn()
                    && index0 <= old.getLastColumn()) {
                int firstColumn = old.getFirstColumn();
                int min = Math.min(index1, old.getLastColumn());
                int diff = min - index0 + 1;
                int lastColumn = old.getLastColumn() - diff;
                if (firstColumn <= lastColumn && lastColumn >= 0) {
                    updated = new Cell(
                        old.getFirstRow(), old.getLastRow(),
                        firstColumn, lastColumn
                    );
                } else {
                    empty = old;
                }
            }

            if (updated != null) {
                iter.set(updated);
                if (version == null) version = new ArrayList();
                version.add(updated);
            }
            if (empty != null) {
                iter.remove();
                if (delete == null) delete = new ArrayList();
                delete.add(empty);
            }
        }

        // At most one event fires per call, and only when some range changed or vanished.
        if (version != null || delete != null) {
            Cell[] _version = (version == null) ? emptyCells : (Cell[])version.toArray(emptyCells);
            Cell[] _deleted = (delete == null) ? emptyCells : (Cell[])delete.toArray(emptyCells);

            fireValueChanged(new CellSelectionEvent(
                this,
                _version,
                _deleted,
                getValueIsAdjusting()
            ));
        }
    }

}
