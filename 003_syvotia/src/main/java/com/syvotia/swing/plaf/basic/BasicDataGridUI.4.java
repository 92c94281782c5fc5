package com.syvotia.swing.plaf.basic;
import com.syvotia.swing.CellSpanModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.CellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.text.AttributeSet;

public class BasicDataGridUI extends BasicTableUI implements DataGridUI {
    private static final Logger logger = Logger.getLogger(BasicDataGridUI.class.getName());
    private JDataGrid grid;
    private Handler handler;
    private DragDropHandler dragDropHandler;
    private DropTarget dropTarget;
    private int activeIndex = -1;
    private Stroke gridStroke;
    private Stroke selectionStroke;
    private boolean initialized;
    private HeaderCellRenderer rowHeaderRenderer;
    private HeaderCellRenderer columnHeaderRenderer;
    private FillHandler fillHandler;

    /**
     * The result is null when the cell has no attributes or they hold no hyperlink.
     */
    private CellStyle.Hyperlink getCellHyperlink(int row, int column) {
        CellStyle.Hyperlink hyperlink = null;
        AttributeSet attributes = grid.getCellAttributes(row, column);
        if (attributes != null) {
            hyperlink = CellStyle.getHyperlink(attributes);
        }
        return hyperlink;
    }

    private CellStyle.Hyperlink getValueHyperlink(int row, int column) {
        CellStyle.Hyperlink hyperlink = null;
        Object value = grid.getValueAt(row, column);
        if (value instanceof URL) {
            // Only an explicit Boolean.FALSE turns this off. A missing property or any other value
            // leaves URL values as hyperlinks.
            boolean allowed = !Boolean.FALSE.equals(grid.getClientProperty("JDataGrid.generateHyperlinkEventForURLValue"));
            if (allowed) {
                URL url = (URL) value;
                hyperlink = new CellStyle.Hyperlink(url, null, null);
            }
        }
        return hyperlink;
    }

    /**
     * There is one instance per key name, and actionPerformed branches on that name. Step,
     * direction and extend flags are fixed at construction, while lead and anchor are per-event
     * working state held in fields.
     */
    private static class Actions extends AbstractAction {
        private static final String CANCEL = "cancel";
        private static final String SELECT_ALL = "selectAll";
        private static final String CLEAR_SELECTION = "clearSelection";
        private static final String START_EDITING = "startEditing";
        private static final String SELECT_NEXT_ROW = "selectNextRow";
        private static final String SELECT_NEXT_ROW_CELL = "selectNextRowCell";
        private static final String SELECT_NEXT_ROW_EXTEND_SELECTION = "selectNextRowExtendSelection";
        private static final String SELECT_NEXT_ROW_CHANGE_LEAD = "selectNextRowChangeLead";
        private static final String SELECT_PREVIOUS_ROW = "selectPreviousRow";
        private static final String SELECT_PREVIOUS_ROW_CELL = "selectPreviousRowCell";
        private static final String SELECT_PREVIOUS_ROW_EXTEND_SELECTION = "selectPreviousRowExtendSelection";
        private static final String SELECT_PREVIOUS_ROW_CHANGE_LEAD = "selectPreviousRowChangeLead";
        private static final String SELECT_NEXT_COLUMN = "selectNextColumn";
        private static final String SELECT_NEXT_COLUMN_CELL = "selectNextColumnCell";
        private static final String SELECT_NEXT_COLUMN_EXTEND_SELECTION = "selectNextColumnExtendSelection";
        private static final String SELECT_NEXT_COLUMN_CHANGE_LEAD = "selectNextColumnChangeLead";
        private static final String SELECT_PREVIOUS_COLUMN = "selectPreviousColumn";
        private static final String SELECT_PREVIOUS_COLUMN_CELL = "selectPreviousColumnCell";
        private static final String SELECT_PREVIOUS_COLUMN_EXTEND_SELECTION = "selectPreviousColumnExtendSelection";
        private static final String SELECT_PREVIOUS_COLUMN_CHANGE_LEAD = "selectPreviousColumnChangeLead";
        private static final String SCROLL_LEFT_CHANGE_SELECTION = "scrollLeftChangeSelection";
        private static final String SCROLL_LEFT_EXTEND_SELECTION = "scrollLeftExtendSelection";
        private static final String SCROLL_RIGHT_CHANGE_SELECTION = "scrollRightChangeSelection";
        private static final String SCROLL_RIGHT_EXTEND_SELECTION = "scrollRightExtendSelection";
        private static final String SCROLL_UP_CHANGE_SELECTION = "scrollUpChangeSelection";
        private static final String SCROLL_UP_EXTEND_SELECTION = "scrollUpExtendSelection";
        private static final String SCROLL_DOWN_CHANGE_SELECTION = "scrollDownChangeSelection";
        private static final String SCROLL_DOWN_EXTEND_SELECTION = "scrollDownExtendSelection";
        private static final String SELECT_FIRST_COLUMN = "selectFirstColumn";
        private static final String SELECT_FIRST_COLUMN_EXTEND_SELECTION = "selectFirstColumnExtendSelection";
        private static final String SELECT_LAST_COLUMN = "selectLastColumn";
        private static final String SELECT_LAST_COLUMN_EXTEND_SELECTION = "selectLastColumnExtendSelection";
        private static final String SELECT_FIRST_ROW = "selectFirstRow";
        private static final String SELECT_FIRST_ROW_EXTEND_SELECTION = "selectFirstRowExtendSelection";
        private static final String SELECT_LAST_ROW = "selectLastRow";
        private static final String SELECT_LAST_ROW_EXTEND_SELECTION = "selectLastRowExtendSelection";
        private static final String ADD_TO_SELECTION = "addToSelection";
        private static final String TOGGLE_AND_ANCHOR = "toggleAndAnchor";
        private static final String EXTEND_TO = "extendTo";
        private static final String MOVE_SELECTION_TO = "moveSelectionTo";

        /**
         * Despite the names, this pair is the configured step, not an anchor. moveLeadCell and
         * moveLeadWithin take anchorRow as the column delta (dx) and anchorColumn as the row delta
         * (dy), and the log lines print them the same way. Scroll and first/last keys overwrite
         * both on every event.
         */
        protected int anchorRow;
        protected int anchorColumn;
        protected boolean extendAnchor;
        protected boolean extendColumns;
        /**
         * reverse true means toward higher indices: down, or right in left-to-right orientation.
         * vertical picks rows over columns. wholeRange makes the scroll keys jump to the first or
         * last row or column.
         */
        protected boolean reverse;
        protected boolean vertical;
        protected boolean wholeRange;

        protected int leadRow;
        protected int leadColumn;
        /**
         * These are working copies of the row and column anchors, reloaded from the selection
         * models at the start of each actionPerformed together with leadRow and leadColumn.
         */
        protected int anchorRow2;
        protected int anchorColumn2;
        private JTable currentTable;

        public Actions(String name) {
            super(name);
        }

        public Actions(String name, int anchorRow, int anchorColumn, boolean extendAnchor, boolean extendColumns) {
            super(name);
            this.anchorRow = anchorRow;
            this.anchorColumn = anchorColumn;
            this.extendAnchor = extendAnchor;
            this.extendColumns = extendColumns;
        }

        /**
         * This leaves the step at 0 and extendColumns false. The scroll and first/last keys fill
         * in the step for each event.
         */
        public Actions(String name, boolean extendAnchor, boolean reverse, boolean vertical, boolean wholeRange) {
            this(name, 0, 0, extendAnchor, false);
            this.reverse = reverse;
            this.vertical = vertical;
            this.wholeRange = wholeRange;
        }

        public Actions(String name, int anchorRow, int anchorColumn, boolean extendAnchor, boolean reverse,
                       boolean vertical, boolean wholeRange) {
            super(name);
            this.anchorRow = anchorRow;
            this.anchorColumn = anchorColumn;
            this.extendAnchor = extendAnchor;
            this.reverse = reverse;
            this.vertical = vertical;
            this.wholeRange = wholeRange;
        }

        public Actions(String name, int anchorRow, int anchorColumn, boolean extendAnchor, boolean reverse,
                       boolean vertical, boolean wholeRange, boolean extendColumns) {
            super(name);
            this.anchorRow = anchorRow;
            this.anchorColumn = anchorColumn;
            this.extendAnchor = extendAnchor;
            this.reverse = reverse;
            this.vertical = vertical;
            this.wholeRange = wholeRange;
            this.extendColumns = extendColumns;
        }

        /**
         * max is exclusive, so clamp(7, 0, 5) gives 4 and clamp(-3, 0, 5) gives 0. With max 0,
         * when there are no rows or columns, the result is -1.
         */
        private int clamp(int value, int min, int max) {
            return Math.min(Math.max(value, min), max - 1);
        }

        /**
         * With extendAnchor set, this moves the anchor copy and leaves the lead alone; otherwise
         * it moves the lead. Both coordinates are clamped into the table.
         */
        private void moveLeadCell(JTable table, int columnDelta, int rowDelta) {
            if (extendAnchor) {
                anchorRow2 = clamp(anchorRow2 + rowDelta, 0, table.getRowCount());
                anchorColumn2 = clamp(anchorColumn2 + columnDelta, 0, table.getColumnCount());
            } else {
                leadRow = clamp(leadRow + rowDelta, 0, table.getRowCount());
                leadColumn = clamp(leadColumn + columnDelta, 0, table.getColumnCount());
            }
        }

        /**
         * This is the extent from the lowest to the highest selected index, with gaps included. An
         * empty model reports -1 for both ends, which gives 1, so an empty selection counts as a
         * single cell.
         */
        private int getSelectionSize(ListSelectionModel selectionModel) {
            return selectionModel.getMaxSelectionIndex() - selectionModel.getMinSelectionIndex() + 1;
        }

        private int compareToSelection(int value, ListSelectionModel selectionModel) {
            return compareToRange(value, selectionModel.getMinSelectionIndex(), selectionModel.getMaxSelectionIndex() + 1);
        }

        /**
         * max is exclusive: the result is -1 below min, 1 at or past max, and 0 inside.
         */
        private int compareToRange(int value, int min, int max) {
            return (value < min) ?
                    -1 : (value >= max) ?
                    1 : 0;
        }

        /**
         * Moves the lead by (dx, dy) and wraps it. When more than one cell is selected it wraps
         * within the selection's bounding range, otherwise within the whole table. Example: rows 2
         * to 4 are selected, the lead is on row 4 and dy is 1, so the next row is 5, which is past
         * the range, and 5 - 3 gives 2.
         */
        private boolean moveLeadWithin(JTable table, int dx, int dy, boolean recur,
                                       ListSelectionModel rsm, ListSelectionModel csm) {
            int nextLeadRow = leadRow + dy;
            int nextLeadColumn = leadColumn + dx;
            int leadRowCellCountInSelection = getSelectionSize(rsm);
            int leadColumnCellCountInSelection = getSelectionSize(csm);
            int compareRowResult, compareColumnResult;
            boolean leadCellWithinSelection = (leadRowCellCountInSelection * leadColumnCellCountInSelection > 1);
            if (leadCellWithinSelection) {
                /*
                 * The range of cells selected is bigger than one cell. If the
                 * next cell is contained within this range the lead index can
                 * simply be set to the next cell. Otherwise we must wrap to
                 * next row or column.
                 */
                compareRowResult = compareToSelection(nextLeadRow, rsm);
                compareColumnResult = compareToSelection(nextLeadColumn, csm);
            } else {
                /*
                 * The range of cells selected is one cell or less, so the
                 * lead cell wraps within the whole table.
                 */
                leadRowCellCountInSelection = table.getRowCount();
                leadColumnCellCountInSelection = table.getColumnCount();
                compareRowResult = compareToRange(nextLeadRow, 0, leadRowCellCountInSelection);
                compareColumnResult = compareToRange(nextLeadColumn, 0, leadColumnCellCountInSelection);
            }

            // Subtracting one range width brings the index back in from the far side, which holds
            // only while a step is no larger than one range width.
            nextLeadRow -= compareRowResult * leadRowCellCountInSelection;
            nextLeadColumn -= compareColumnResult * leadColumnCellCountInSelection;
            leadRow = nextLeadRow;
            leadColumn = nextLeadColumn;
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("moveWithin: leadRow=" + leadRow + ",leadColumn=" + leadColumn);
            }
            // A wrap on one axis carries into the other. A row wrap is passed as dx, so leaving
            // the bottom moves one column right and leaving the top moves one column left. A
            // column wrap moves one row. The second pass wraps that carry as well and never
            // recurses again. The return value tells whether the wrap used the selection range
            // rather than the whole table.
            if (!recur) {
                return moveLeadWithin(table, compareRowResult, compareColumnResult, true, rsm, csm);
            }
            return leadCellWithinSelection;
        }

        public String getName() {
            return (String) getValue(Action.NAME);
        }

        /**
         * Per-event state lives in the fields, so every call first reloads lead and anchor from
         * the row and column selection models.
         */
        public void actionPerformed(ActionEvent e) {
            // Keys are compared with ==, so the action must be built with these constants or equal
            // literals, which are interned. A name built at run time would match no branch.
            String key = getName();
            currentTable = (JTable) e.getSource();
            // The event source must be a JDataGrid; a plain JTable fails here with
            // ClassCastException.
            JDataGrid grid = (JDataGrid) currentTable;
            boolean leftToRight = currentTable.getComponentOrientation().isLeftToRight();

            ListSelectionModel rsm = currentTable.getSelectionModel();
            ListSelectionModel csm = currentTable.getColumnModel().getSelectionModel();

            leadRow = rsm.getLeadSelectionIndex();
            leadColumn = csm.getLeadSelectionIndex();
            anchorRow2 = rsm.getAnchorSelectionIndex();
            anchorColumn2 = csm.getAnchorSelectionIndex();

            // In right-to-left orientation, scrolling left goes toward higher column indices, so
            // reverse is reset for the horizontal scroll keys. The new value stays on this
            // instance for later events.
            if (!currentTable.getComponentOrientation().isLeftToRight()) {
                if (key == SCROLL_LEFT_CHANGE_SELECTION || key == SCROLL_LEFT_EXTEND_SELECTION) {
                    reverse = true;
                } else if (key == SCROLL_RIGHT_CHANGE_SELECTION || key == SCROLL_RIGHT_EXTEND_SELECTION) {
                    reverse = false;
                }
            }
            CellSpanModel cellSpanModel = grid.getCellSpanModel();
            List<Cell> selectionList = grid.getSelectionList();
            Cell selectedCell = null;
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("leadRow=" + leadRow + ",leadColumn=" + leadColumn);
                logger.fine("anchorRow=" + anchorRow2 + ",anchorColumn=" + anchorColumn2);
                logger.fine("---------------");
            }
            // With no lead in either model (-1), no range is looked up and the span handling below
            // is skipped.
            if (leadRow != -1 && leadColumn != -1) {
                // Walking backwards and overwriting leaves the lowest-index range that contains
                // the lead, so earlier list entries win over later overlapping ones.
                for (int i = selectionList.size() - 1; i >= 0; i--) {
                    Cell cell = selectionList.get(i);
                    if (cell.contains(leadRow, leadColumn)) {
                        selectedCell = cell;
                    }
                }
            }
            // Span handling needs both a selected range holding the lead and a span model.
            if (selectedCell != null && cellSpanModel != null) {
                if (extendAnchor) {
                    if (vertical) {
                        if (reverse) {
                            anchorRow2 = nextRow(leadRow, selectedCell, cellSpanModel);
                        } else {
                            anchorRow2 = previousRow(leadRow, selectedCell, cellSpanModel);
                        }
                    } else {
                        if (reverse ^ leftToRight) {
                            anchorColumn2 = previousColumn(leadColumn, selectedCell, cellSpanModel);
                        } else {
                            anchorColumn2 = nextColumn(leadColumn, selectedCell, cellSpanModel);
                        }
                    }
                } else {
                    // When only moving, a lead inside a span is put on the span's edge in the
                    // direction of travel, so the single step taken below leaves the span instead
                    // of landing on another of its cells. Example: moving down from a span over
                    // rows 3 to 5 puts the lead on row 5, and the step gives row 6.
                    if (cellSpanModel.isSpannedCell(selectedCell)) {
                        if (vertical) {
                            if (reverse) {
                                leadRow = selectedCell.getLastRow();
                            } else {
                                leadRow = selectedCell.getFirstRow();
                            }
                        } else {
                            if (reverse ^ leftToRight) {
                                leadColumn = selectedCell.getFirstColumn();
                            } else {
                                leadColumn = selectedCell.getLastColumn();
                            }
                        }
                    }
                }
            }
            if (key == SCROLL_LEFT_CHANGE_SELECTION ||
                    key == SCROLL_LEFT_EXTEND_SELECTION ||
                    key == SCROLL_RIGHT_CHANGE_SELECTION ||
                    key == SCROLL_RIGHT_EXTEND_SELECTION ||
                    key == SCROLL_UP_CHANGE_SELECTION ||
                    key == SCROLL_UP_EXTEND_SELECTION ||
                    key == SCROLL_DOWN_CHANGE_SELECTION ||
                    key == SCROLL_DOWN_EXTEND_SELECTION ||
                    key == SELECT_FIRST_COLUMN ||
                    key == SELECT_FIRST_COLUMN_EXTEND_SELECTION ||
                    key == SELECT_FIRST_ROW ||
                    key == SELECT_FIRST_ROW_EXTEND_SELECTION ||
                    key == SELECT_LAST_COLUMN ||
                    key == SELECT_LAST_COLUMN_EXTEND_SELECTION ||
                    key == SELECT_LAST_ROW ||
                    key == SELECT_LAST_ROW_EXTEND_SELECTION) {
                // wholeRange uses the full count as the step and lets clamp in moveLeadCell cut it
                // to the edge. For example, 50 rows moving down give a step of 50, which lands on
                // row 49.
                if (wholeRange) {
                    if (vertical) {
                        int rowCount = currentTable.getRowCount();
                        anchorRow = 0;
                        anchorColumn = reverse ? rowCount : -rowCount;
                    } else {
                        int columnCount = currentTable.getColumnCount();
                        anchorRow = reverse ? columnCount : -columnCount;
                        anchorColumn = 0;
                    }
                } else if (currentTable.getParent().getParent() instanceof JScrollPane) {
                    final int negativeMask = reverse ? 1 : -1;
                    // The step is one viewport height or width. Example: with a 200-pixel viewport
                    // and 20-pixel rows, a lead on row 3 sits at y 60, the probe point is at y
                    // 260, which is row 13, so the step is 10.
                    Dimension delta = currentTable.getParent().getSize();
                    int leading = vertical ? leadRow : leadColumn;
                    if (vertical) {
                        Rectangle cellRect = currentTable.getCellRect(leading, 0, true);
                        cellRect.y += negativeMask * delta.height;
                        anchorRow = 0;
                        anchorColumn = currentTable.rowAtPoint(cellRect.getLocation());
                        // Probing past the last row yields -1. Going down, that becomes rowCount
                        // so clamp stops on the last row. Going up past the top, the -1 stays and
                        // the negative step is clamped to row 0.
                        if (anchorColumn == -1 && reverse) {
                            anchorColumn = currentTable.getRowCount();
                        }
                        anchorColumn -= leading;
                    } else {
                        Rectangle cellRect = currentTable.getCellRect(0, leading, true);
                        cellRect.x += negativeMask * delta.width;
                        anchorRow = currentTable.columnAtPoint(cellRect.getLocation());
                        // The same rule applies to columns: past the last column while moving
                        // forward becomes columnCount.
                        if (anchorRow == -1 && reverse) {
                            anchorRow = currentTable.getColumnCount();
                        }
                        anchorRow -= leading;
                        anchorColumn = 0;
                    }
                } else {
                    return;
                }
            }

            if (key == SELECT_NEXT_ROW ||
                    key == SELECT_NEXT_ROW_CELL ||
                    key == SELECT_NEXT_ROW_EXTEND_SELECTION ||
                    key == SELECT_NEXT_ROW_CHANGE_LEAD ||
                    key == SELECT_NEXT_COLUMN ||
                    key == SELECT_NEXT_COLUMN_CELL ||
                    key == SELECT_NEXT_COLUMN_EXTEND_SELECTION ||
                    key == SELECT_NEXT_COLUMN_CHANGE_LEAD ||
                    key == SELECT_PREVIOUS_ROW ||
                    key == SELECT_PREVIOUS_ROW_CELL ||
                    key == SELECT_PREVIOUS_ROW_EXTEND_SELECTION ||
                    key == SELECT_PREVIOUS_ROW_CHANGE_LEAD ||
                    key == SELECT_PREVIOUS_COLUMN ||
                    key == SELECT_PREVIOUS_COLUMN_CELL ||
                    key == SELECT_PREVIOUS_COLUMN_EXTEND_SELECTION ||
                    key == SELECT_PREVIOUS_COLUMN_CHANGE_LEAD ||
                    key == SCROLL_LEFT_CHANGE_SELECTION ||
                    key == SCROLL_LEFT_EXTEND_SELECTION ||
                    key == SCROLL_RIGHT_CHANGE_SELECTION ||
                    key == SCROLL_RIGHT_EXTEND_SELECTION ||
                    key == SCROLL_UP_CHANGE_SELECTION ||
                    key == SCROLL_UP_EXTEND_SELECTION ||
                    key == SCROLL_DOWN_CHANGE_SELECTION ||
                    key == SCROLL_DOWN_EXTEND_SELECTION ||
                    key == SELECT_FIRST_COLUMN ||
                    key == SELECT_FIRST_COLUMN_EXTEND_SELECTION ||
                    key == SELECT_FIRST_ROW ||
                    key == SELECT_FIRST_ROW_EXTEND_SELECTION ||
                    key == SELECT_LAST_COLUMN ||
                    key == SELECT_LAST_COLUMN_EXTEND_SELECTION ||
                    key == SELECT_LAST_ROW ||
                    key == SELECT_LAST_ROW_EXTEND_SELECTION) {

                // An edit the editor refuses to stop aborts the move, so the editor keeps its
                // content.
                if (currentTable.isEditing() && !currentTable.getCellEditor().stopCellEditing()) {
                    return;
                }
                //
                // Adjust the selection
                //
                boolean changeLead = false;
                if (key == SELECT_NEXT_ROW_CHANGE_LEAD ||
                        key == SELECT_PREVIOUS_ROW_CHANGE_LEAD) {
                    // Change-lead keys act only when that axis allows multiple intervals.
                    // Otherwise they fall through to the ordinary move below.
                    changeLead = (rsm.getSelectionMode() ==
                            ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                } else if (key == SELECT_NEXT_COLUMN_CHANGE_LEAD ||
                        key == SELECT_PREVIOUS_COLUMN_CHANGE_LEAD) {
                    changeLead = (csm.getSelectionMode() ==
                            ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                }
                if (changeLead) {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("invoked in changeLead");
                    }
                    moveLeadCell(currentTable, anchorRow, anchorColumn);
                    grid.changeSelection(leadRow, leadColumn, false, false);
                    int nextLeadRow = leadRow;
                    int nextLeadColumn = leadColumn;
                    grid.repaintCell(nextLeadRow, nextLeadColumn);
                } else if (!extendColumns) {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("invoked in not selection");
                    }
                    moveLeadCell(currentTable, anchorRow, anchorColumn);
                    // Extending from a multi-cell range grows the selection to cover the range. On
                    // a vertical move the columns become the range's full width, and the lead row
                    // jumps to the range edge away from the anchor. Horizontal moves do the same
                    // with rows and columns swapped.
                    if (extendAnchor) {
                        if (selectedCell != null && !selectedCell.isSingleCell()) {
                            int oldLeadRow = leadRow;
                            int oldLeadColumn = leadColumn;
                            int oldAnchorRow = anchorRow2;
                            int oldAnchorColumn = anchorColumn2;
                            int firstRow = selectedCell.getFirstRow();
                            int lastRow = selectedCell.getLastRow();
                            int firstColumn = selectedCell.getFirstColumn();
                            int lastColumn = selectedCell.getLastColumn();
                            if (vertical) {
                                anchorColumn2 = firstColumn;
                                leadColumn = lastColumn;
                                if (reverse) {
                                    if (anchorRow2 > lastRow) {
                                        leadRow = firstRow;
                                    } else {
                                        if (anchorRow2 <= leadRow) {
                                            leadRow = lastRow;
                                        }
                                    }
                                } else {
                                    if (anchorRow2 < firstRow) {
                                        leadRow = lastRow;
                                    } else {
                                        if (anchorRow2 >= leadRow) {
                                            leadRow = firstRow;
                                        }
                                    }
                                }
                            } else {
                                anchorRow2 = firstRow;
                                leadRow = lastRow;
                                if (reverse) {
                                    if (anchorColumn2 > lastColumn) {
                                        leadColumn = firstColumn;
                                    } else {
                                        if (anchorColumn2 <= leadColumn) {
                                            leadColumn = lastColumn;
                                        }
                                    }
                                } else {
                                    if (anchorColumn2 < firstColumn) {
                                        leadColumn = lastColumn;
                                    } else {
                                        if (anchorColumn2 >= leadColumn) {
                                            leadColumn = firstColumn;
                                        }
                                    }
                                }
                            }
                            grid.changeSelection(anchorRow2, leadRow, anchorColumn2, leadColumn,
                                    oldAnchorRow, oldLeadRow, oldAnchorColumn, oldLeadColumn, false, extendAnchor, true);
                        } else {
                            extendSelection(grid, anchorRow2, anchorColumn2, false, extendAnchor);
                        }
                    } else {
                        // This uses the same edge rule, but with the span at the new lead, so the
                        // lead lands on the far edge, in the direction of travel, of a span it has
                        // just entered.
                        if (cellSpanModel != null) {
                            Cell cell = cellSpanModel.getCellSpans(leadRow, leadColumn);
                            if (cell != null) {
                                if (vertical) {
                                    if (reverse) {
                                        leadRow = cell.getLastRow();
                                    } else {
                                        leadRow = cell.getFirstRow();
                                    }
                                } else {
                                    if (reverse ^ leftToRight) {
                                        leadColumn = cell.getFirstColumn();
                                    } else {
                                        leadColumn = cell.getLastColumn();
                                    }
                                }
                            }
                        }
                        selectCell(grid, leadRow, leadColumn, false, extendAnchor);
                    }
                } else {
                    // The extendColumns keys cycle the lead through the selected ranges instead of
                    // moving freely. That happens only when something is selected and, for a
                    // single range, when it is larger than one cell, is not a span, and contains
                    // the anchor or there is no anchor.
                    boolean other = true;
                    if (selectionList.isEmpty()) {
                        other = false;
                    } else if (selectionList.size() == 1) {
                        if ((selectedCell.isSingleCell()
                        ) || (cellSpanModel != null && cellSpanModel.isSpannedCell(selectedCell)) ||
                                ((selectedCell != null && anchorRow2 >= 0 && anchorColumn2 >= 0 && !selectedCell.contains(anchorRow2, anchorColumn2)))) {
                            other = false;
                        }
                    }
                    int dx = 1;
                    if (other) {
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine("invoked in other selected");
                            logger.fine("before other selected: leadRow=" + leadRow + ",leadColumn=" + leadColumn);
                        }
                        int oldLeadRow = leadRow;
                        int oldLeadColumn = leadColumn;
                        // Step the lead cell through the selected ranges, skipping inner cells of spans
                        for (; ; ) {
                            if (reverse) {
                                Cell cell = (cellSpanModel == null) ? null : cellSpanModel.getCellSpans(leadRow, leadColumn);
                                if (cell != null && !cell.isSingleColumn()) {
                                    leadColumn = cell.getLastColumn();
                                }
                                leadColumn += dx;
                                if (leadColumn > selectedCell.getLastColumn()) {
                                    leadColumn = selectedCell.getFirstColumn();
                                    leadRow++;
                                }
                                if (leadRow > selectedCell.getLastRow()) {
                                    if (selectionList.size() != 1) {
                                        int index = selectionList.indexOf(selectedCell);
                                        index++;
                                        if (index == selectionList.size()) {
                                            index = 0;
                                        }
                                        selectedCell = selectionList.get(index);
                                        leadRow = selectedCell.getFirstRow();
                                        leadColumn = selectedCell.getFirstColumn();
                                        break;
                                    } else {
                                        leadRow = selectedCell.getFirstRow();
                                    }
                                }
                                cell = (cellSpanModel == null) ? null : cellSpanModel.getCellSpans(leadRow, leadColumn);
                                if (cell == null) {
                                    break;
                                }
                                if (cell.isSingleRow() == true || leadRow == cell.getFirstRow()) {
                                    break;
                                }
                            } else {
                                Cell cell = (cellSpanModel == null) ? null : cellSpanModel.getCellSpans(leadRow, leadColumn);
                                if (cell != null && !cell.isSingleColumn()) {
                                    leadColumn = cell.getFirstColumn();
                                }
                                leadColumn -= dx;
                                if (leadColumn < selectedCell.getFirstColumn()) {
                                    leadColumn = selectedCell.getLastColumn();
                                    leadRow--;
                                }
                                if (leadRow < selectedCell.getFirstRow()) {
                                    if (selectionList.size() != 1) {
                                        int index = selectionList.indexOf(selectedCell);
                                        index--;
                                        if (index == -1) {
                                            index = selectionList.size() - 1;
                                        }
                                        selectedCell = selectionList.get(index);
                                        leadRow = selectedCell.getLastRow();
                                        leadColumn = selectedCell.getLastColumn();
                                        break;
                                    } else {
                                        leadRow = selectedCell.getLastRow();
                                    }
                                }
                                cell = (cellSpanModel == null) ? null : cellSpanModel.getCellSpans(leadRow, leadColumn);
                                if (cell == null) {
                                    break;
                                }
                                if (cell.isSingleRow() == true || leadRow == cell.getLastRow()) {
                                    break;
                                }
                            }
                        }
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine("after other selected: leadRow=" + leadRow + ",leadColumn=" + leadColumn);
                        }
                        // Only the lead and anchor are set here and no selection call is made, so
                        // the selected ranges are left as they are.
                        grid.getCellSelectionModel().setLeadSelectionCell(leadRow, leadColumn);
                        grid.getCellSelectionModel().setAnchorSelectionCell(leadRow, leadColumn);
                    } else {
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine("invoked in other NOT selected");
                            logger.fine("dx=" + anchorRow + ",dy=" + anchorColumn + ",leadRow=" + leadRow + ",leadColumn="
                                    + leadColumn + ",anchorRow=" + anchorRow2 + ",anchorColumn=" + anchorColumn2);
                        }
                        // Both outcomes select the wrapped lead cell; the result changes only the
                        // log message.
                        if (moveLeadWithin(currentTable, anchorRow, anchorColumn, false, rsm, csm)) {
                            if (logger.isLoggable(Level.FINE)) {
                                logger.fine("move with selected range");
                                logger.fine("dx=" + anchorRow + ",dy=" + anchorColumn + ",leadRow=" + leadRow + ",leadColumn="
                                        + leadColumn + ",anchorRow=" + anchorRow2 + ",anchorColumn=" + anchorColumn2);
                            }
                            selectCell(grid, leadRow, leadColumn, false, false);
                        } else {
                            if (logger.isLoggable(Level.FINE)) {
                                logger.fine("NOT move with selected range");
                                logger.fine("dx=" + anchorRow + ",dy=" + anchorColumn + ",leadRow=" + leadRow + ",leadColumn="
                                        + leadColumn + ",anchorRow=" + anchorRow2 + ",anchorColumn=" + anchorColumn2);
                            }
                            selectCell(grid, leadRow, leadColumn, false, false);
                        }
                    }
                }
            } else if (key == CANCEL) {
                currentTable.removeEditor();
            } else if (key == SELECT_ALL) {
                currentTable.selectAll();
            } else if (key == CLEAR_SELECTION) {
                currentTable.clearSelection();
            } else if (key == START_EDITING) {
                // With focus, this starts editing the lead cell and hands focus to the editor
                // component. Without focus, it commits any running edit and takes focus back,
                // unless the editor refuses to stop.
                if (currentTable.hasFocus()) {
                    currentTable.editCellAt(leadRow, leadColumn);
                    Component component = currentTable.getEditorComponent();
                    if (component != null) {
                        component.requestFocus();
                    }
                } else {
                    CellEditor editor = currentTable.getCellEditor();
                    if (editor != null && !editor.stopCellEditing()) {
                        return;
                    }
                    currentTable.requestFocus();
                }
            } else if (key == ADD_TO_SELECTION) {
                selectCell(grid, leadRow, leadColumn, true, false);
            } else if (key == TOGGLE_AND_ANCHOR) {
                selectCell(grid, leadRow, leadColumn, true, false);
            } else if (key == EXTEND_TO) {
                selectCell(grid, leadRow, leadColumn, false, true);
            } else if (key == MOVE_SELECTION_TO) {
                selectCell(grid, leadRow, leadColumn, false, false);
            }
        }
    }

}
