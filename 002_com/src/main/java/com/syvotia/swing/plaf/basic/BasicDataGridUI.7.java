package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.MouseEvent;
import java.util.TooManyListenersException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableModel;

/**
 * A basic look and feel implementation of {@code DataGridUI}.
 */
public class BasicDataGridUI extends BasicTableUI
        implements DataGridUI{

    private static final Logger logger = SwingUtils.getLogger();

    /** the owner of this UI instance */
    JDataGrid grid;

    /** responsible for controlling event handling */
    private Handler handler;

    /** responsible for drag and drop */
    private DragDropHandler dragDropHandler;

    /** Accepts drag and drop */
    private DropTarget dropTarget;

    private Stroke dashedStroke;

    private boolean dragging;

    private HeaderCellRenderer headerCellRenderer;

    /**
     * Fills a target range of cells from a source range.
     */
    interface FillHandler {

        void setDataGrid(JDataGrid grid);

        void fill(TableModel model, Cell sourceCell, Cell targetCell);

        void setFillCellValueOnly(boolean fillCellValueOnly);
    }

    /**
     * Drags the selected cell range and drops transferred data into the grid.
     */
    static class DragDropHandler implements DragGestureListener, DragSourceListener, DropTargetListener {

        /** the grid the drag started from */
        private JDataGrid sourceGrid;

        /** the dragged cell range */
        private Cell dragCell;

        /** top-left corner of the dragged cell range */
        private Point dragCellOrigin;

        /** top-left corner of the dragged cell under the drag origin */
        private Point dragPointOrigin;

        /** the model whose undoable edit is open during a move inside the same grid */
        private AbstractDataGridModel undoModel;

        /** whether the current drag offers a supported flavor */
        private boolean canImport;

        /** the selection before the drag entered, restored when the drop fails */
        private Cell previousSelection;

        /** shows the drop target range */
        private GlassPane glassPane;

        /**
         * Maps a location so that it points to where the top-left corner of the dragged range would go.
         */
        private Point toDragCellLocation(JDataGrid grid, Point point) {
            // The offset applies only while dropping into the grid the drag started from. It keeps
            // the pointer on the same cell of the range that was grabbed. Example: range origin
            // (100,40), grabbed cell origin (180,60), pointer at (300,200) gives (220,180). For
            // any other grid the point is returned unchanged.
            if (sourceGrid == grid && dragCell != null && dragPointOrigin != null && dragCellOrigin != null) {
                Point location = new Point();
                location.x = dragCellOrigin.x + point.x - dragPointOrigin.x;
                location.y = dragCellOrigin.y + point.y - dragPointOrigin.y;
                return location;
            }
            return point;
        }

        public void dragGestureRecognized(DragGestureEvent dge) {
            JDataGrid component = (JDataGrid) dge.getComponent();
            Cell selectedCell = component.getSelectedCell();
            if (selectedCell != null) {
                Transferable transferable = BasicDataGridUI.createTransferable(component.getModel(), selectedCell);
                try {
                    dge.startDrag(null, transferable, this);
                    // Drag state is recorded only after startDrag returns. If startDrag throws,
                    // the fields keep their earlier values, which the last dragDropEnd reset to
                    // null.
                    sourceGrid = component;
                    dragCell = selectedCell;
                    if (sourceGrid != null && dragCell != null) {
                        Rectangle cellRect = sourceGrid.getCellRect(dragCell.getFirstRow(), dragCell.getFirstColumn(),
                                false);
                        dragCellOrigin = new Point(cellRect.x, cellRect.y);
                    } else {
                        dragCellOrigin = null;
                    }
                    Point dragOrigin = dge.getDragOrigin();
                    if (dragOrigin != null && sourceGrid != null && dragCell != null) {
                        // clamp the cell under the drag origin to the dragged range
                        int rowAtPoint = sourceGrid.rowAtPoint(dragOrigin);
                        int columnAtPoint = sourceGrid.columnAtPoint(dragOrigin);
                        // Clamp the cell under the drag origin into the dragged range. A press on
                        // the border just outside the range still maps to a cell inside it, so the
                        // offset used in toDragCellLocation stays within the range.
                        int row = Math.min(Math.max(rowAtPoint, dragCell.getFirstRow()), dragCell.getLastRow());
                        int column = Math.min(Math.max(columnAtPoint, dragCell.getFirstColumn()),
                                dragCell.getLastColumn());
                        Rectangle cellRect = sourceGrid.getCellRect(row, column, false);
                        dragPointOrigin = new Point(cellRect.x, cellRect.y);
                    } else {
                        dragPointOrigin = null;
                    }
                } catch (RuntimeException e) {
                    if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                        SwingUtils.getLogger().log(Level.FINER, null, e);
                    }
                }
            }
        }

        public void dragEnter(DragSourceDragEvent dsde) {}

        public void dragOver(DragSourceDragEvent dsde) {}

        public void dropActionChanged(DragSourceDragEvent dsde) {}

        public void dragExit(DragSourceEvent dse) {}

        public void dragDropEnd(DragSourceDropEvent dsde) {
            boolean dropSuccess = dsde.getDropSuccess();
            int dropAction = dsde.getDropAction();
            // The source range is cleared only after a successful move. A copy or a failed drop
            // leaves it intact.
            if (dropSuccess && dropAction == DnDConstants.ACTION_MOVE) {
                BasicDataGridUI.clearCells(sourceGrid, sourceGrid.getModel(), dragCell);
            }
            // The undo edit opened in drop is closed after the source cells are cleared, so a move
            // within one grid undoes as one edit.
            if (undoModel != null) {
                undoModel.endUndoableEdit();
            }
            if (glassPane != null) {
                glassPane.removeFromDataGrid();
            }
            // Reset every piece of per-drag state, so the next drag starts with no offset, no
            // source and no open edit.
            glassPane = null;
            sourceGrid = null;
            dragCell = null;
            dragPointOrigin = null;
            dragCellOrigin = null;
            undoModel = null;
        }

        private void restoreSelection(JDataGrid grid) {
            if (previousSelection != null) {
                grid.selectCell(previousSelection);
                previousSelection = null;
            }
        }

        private void showDropCell(JDataGrid grid, Cell cell) {
            // The glass pane is created lazily, on the first non-null range, and stays attached
            // until dragDropEnd removes it.
            if (cell != null && glassPane == null) {
                glassPane = BasicDataGridUI.createGlassPane(grid);
                glassPane.addToDataGrid();
            }
            if (glassPane != null) {
                glassPane.setDropCell(cell);
            }
        }

        public void dragEnter(DropTargetDragEvent e) {
            DataFlavor[] currentDataFlavors = e.getCurrentDataFlavors();
            if (BasicDataGridUI.hasSupportedFlavor(currentDataFlavors)) {
                canImport = true;
            } else {
                canImport = false;
            }
            int dropAction = e.getDropAction();
            if (canImport && isActionSupported(dropAction)) {
                e.acceptDrag(dropAction);
                JDataGrid component = (JDataGrid) e.getDropTargetContext().getComponent();
                // Save the current selection so dragExit or a failed drop can put it back.
                previousSelection = component.getSelectedCell();
                return;
            }
            e.rejectDrag();
        }

        public void dragOver(DropTargetDragEvent e) {
            int dropAction = e.getDropAction();
            if (canImport && isActionSupported(dropAction)) {
                e.acceptDrag(dropAction);
                try {
                    JDataGrid component = (JDataGrid) e.getDropTargetContext().getComponent();
                    Point point = toDragCellLocation(component, e.getLocation());
                    int columnAtPoint = component.columnAtPoint(point);
                    int rowAtPoint = component.rowAtPoint(point);
                    if (columnAtPoint != -1 && rowAtPoint != -1) {
                        // A drag carrying a known range previews a target of the same size. Any
                        // other drag just moves the selection to the cell under the pointer.
                        if (dragCell != null) {
                            showDropCell(component,
                                    new Cell(rowAtPoint, rowAtPoint + dragCell.getHeight() - 1, columnAtPoint,
                                    columnAtPoint + dragCell.getWidth() - 1));
                            return;
                        }
                        component.selectCell(rowAtPoint, columnAtPoint, true);
                    }
                    return;
                } catch (RuntimeException ex) {
                    return;
                }
            }
            e.rejectDrag();
        }

        public void dropActionChanged(DropTargetDragEvent e) {
            int dropAction = e.getDropAction();
            if (canImport && isActionSupported(dropAction)) {
                e.acceptDrag(dropAction);
                return;
            }
            e.rejectDrag();
        }

        public void dragExit(DropTargetEvent e) {
            restoreSelection((JDataGrid) e.getDropTargetContext().getComponent());
        }

        public void drop(DropTargetDropEvent dtde) {
            int dropAction = dtde.getDropAction();
            if (canImport && isActionSupported(dropAction)) {
                dtde.acceptDrop(dropAction);
                try {
                    JDataGrid component = (JDataGrid) dtde.getDropTargetContext().getComponent();
                    TableModel model = BasicDataGridUI.getTransferModel(dtde.getTransferable());
                    Cell cell = null;
                    Point point = toDragCellLocation(component, dtde.getLocation());
                    int columnAtPoint = component.columnAtPoint(point);
                    int rowAtPoint = component.rowAtPoint(point);
                    // The target range takes the dragged range's height and width, anchored at the
                    // mapped cell. Without a dragged range the cell stays null, and the drop is
                    // completed as failed.
                    if (columnAtPoint != -1 && rowAtPoint != -1 && dragCell != null) {
                        cell = new Cell(rowAtPoint, rowAtPoint + dragCell.getHeight() - 1, columnAtPoint,
                                columnAtPoint + dragCell.getWidth() - 1);
                    }
                    if (model == null || cell == null) {
                        dtde.dropComplete(false);
                        restoreSelection(component);
                        return;
                    }
                    TableModel targetModel = component.getModel();
                    // An undoable edit is opened only for a drop back into the source grid's own
                    // model. dragDropEnd closes it after the source is cleared.
                    if (sourceGrid == component && targetModel instanceof AbstractDataGridModel) {
                        ((AbstractDataGridModel) targetModel).startUndoableEdit(dragCell, cell);
                        undoModel = (AbstractDataGridModel) targetModel;
                    }
                    Cell pastedCell = BasicDataGridUI.pasteModel(component, targetModel, cell, model, false);
                    if (pastedCell != null) {
                        // Passing null to showDropCell hides the target preview before the pasted
                        // range is selected.
                        showDropCell(component, (Cell) null);
                        component.selectCell(pastedCell, true);
                    }
                    dtde.dropComplete(true);
                } catch (RuntimeException e) {
                    if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                        SwingUtils.getLogger().log(Level.FINER, null, e);
                    }
                    dtde.dropComplete(false);
                    restoreSelection(sourceGrid);
                }
            } else {
                dtde.rejectDrop();
                restoreSelection(sourceGrid);
            }
            // The saved selection is dropped on every path, so a later dragExit cannot restore it.
            previousSelection = null;
        }

        private static boolean isActionSupported(int action) {
            // Any copy, move or link bit in the action is enough to accept it.
            if ((action & (DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK)) != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Recognizes drags on the selection border and on the fill handle of the selected cell.
     * <p>
     * Hit codes: -1 nothing, 0 selection border, 1 fill handle.
     */
    class DataGridDragGestureRecognizer extends MouseDragGestureRecognizer {

        /** the press on the selection border that may start a drag */
        private MouseEvent pressedEvent;

        /** whether the fill handle is being dragged */
        private boolean filling;

        /** the selection when the fill handle was pressed */
        private Cell fillSourceCell;

        /** the grid's own cursor */
        private Cursor defaultCursor;

        /** shows the fill target range */
        private GlassPane glassPane;

        public DataGridDragGestureRecognizer() {
            super(DragSource.getDefaultDragSource(), BasicDataGridUI.this.grid);
            // If the handler cannot be added because another listener is registered, the exception
            // is ignored and that listener stays.
            try {
                addDragGestureListener(BasicDataGridUI.this.getDragDropHandler());
            } catch (TooManyListenersException e) {
                // a listener is already registered
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {}

        @Override
        public void mousePressed(MouseEvent e) {
            // Clear the pending press first, so a press that misses the border cannot reuse an
            // older press to start a drag.
            pressedEvent = null;
            if (SwingUtilities.isLeftMouseButton(e)) {
                int hit = hitTest(e);
                if (hit == 0) {
                    pressedEvent = e;
                } else if (hit == 1) {
                    filling = true;
                    fillSourceCell = grid.getSelectedCell();
                }
                // Presses on the border or the fill handle are consumed, marking them handled.
                if (hit == 0 || hit == 1) {
                    e.consume();
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (filling) {
                e.consume();
                filling = false;
                if (glassPane != null) {
                    glassPane.removeFromDataGrid();
                }
                glassPane = null;
                Cell cell = getFillCell(e);
                if (cell != null) {
                    // A fill runs only when the target differs from the source range. The target
                    // is selected either way.
                    if (fillSourceCell != null && !fillSourceCell.equals(cell)) {
                        FillHandler fillHandler = getFillHandler();
                        fillHandler.setFillCellValueOnly(
                                Boolean.TRUE.equals(grid.getClientProperty("JDataGrid.fillCellValueOnly")));
                        fillHandler.fill(grid.getModel(), fillSourceCell, cell);
                    }
                    grid.selectCell(cell);
                }
            }
            // Restore the cursor and clear press state after every release, whether or not a fill
            // happened.
            updateCursor(-1);
            pressedEvent = null;
            fillSourceCell = null;
        }

        @Override
        public void mouseEntered(MouseEvent e) {}

        @Override
        public void mouseExited(MouseEvent e) {}

        @Override
        public void mouseDragged(MouseEvent e) {
            if (pressedEvent != null) {
                e.consume();
                int action = DnDConstants.ACTION_MOVE;
                // Holding Control copies instead of moving. Both actions stay allowed as source
                // actions.
                if (e.isControlDown()) {
                    action = DnDConstants.ACTION_COPY;
                }
                int dx = Math.abs(e.getX() - pressedEvent.getX());
                int dy = Math.abs(e.getY() - pressedEvent.getY());
                // The pointer must move more than 3 px on either axis before a drag starts. The
                // pending press is then cleared, so one press fires at most one gesture.
                if (dx > 3 || dy > 3) {
                    Component source = (Component) e.getSource();
                    setComponent(source);
                    setSourceActions(DnDConstants.ACTION_COPY_OR_MOVE);
                    appendEvent(pressedEvent);
                    fireDragGestureRecognized(action, pressedEvent.getPoint());
                    pressedEvent = null;
                }
                return;
            }
            if (filling) {
                e.consume();
                Cell cell = getFillCell(e);
                if (cell != null && glassPane == null) {
                    glassPane = BasicDataGridUI.createGlassPane(grid);
                    glassPane.addToDataGrid();
                }
                if (glassPane != null) {
                    glassPane.setDropCell(cell);
                }
                if (glassPane != null) {
                    Cursor cursor = cursorFor(1);
                    if (glassPane.getCursor() != cursor) {
                        glassPane.setCursor(cursor);
                    }
                }
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            updateCursor(hitTest(e));
        }

        /**
         * Returns the fill source range extended towards the mouse along the dominant direction.
         */
        private Cell getFillCell(MouseEvent event) {
            Point point = event.getPoint();
            int columnAtPoint = grid.columnAtPoint(point);
            int rowAtPoint = grid.rowAtPoint(point);
            if (columnAtPoint != -1 && rowAtPoint != -1 && fillSourceCell != null) {
                Rectangle cellRect = grid.getCellRect(fillSourceCell, false);
                int centerX = (int) cellRect.getCenterX();
                int centerY = (int) cellRect.getCenterY();
                int dx = point.x - centerX;
                int dy = point.y - centerY;
                if (dx == 0 && dy == 0) {
                    return null;
                }
                // A pointer still inside the source range yields no fill range, so the glass pane
                // shows nothing and a release there only reselects nothing.
                if (cellRect.contains(point)) {
                    return null;
                }
                // 1 right, -1 left, 2 down, -2 up
                int direction;
                // With no horizontal offset, or a zero-height range, the direction is vertical.
                // With no vertical offset, or a zero-width range, it is horizontal.
                if (dx != 0 && cellRect.height != 0) {
                    if (dy != 0 && cellRect.width != 0) {
                        // Compares the pointer's slope with the aspect ratio of the source range,
                        // so a wide range doesn't favour vertical fills. Example: a 100x20 range
                        // with dx=50 and dy=15 gives (15/50)/(20/100)=1.5, which is above 1, so
                        // the fill goes down.
                        double ratio = 1.0 * Math.abs(dy) / Math.abs(dx) / (1.0 * cellRect.height / cellRect.width);
                        direction = ratio > 1.0
                                ? point.y > centerY ? 2 : -2 : point.x > centerX ? 1 : -1;
                    } else {
                        direction = point.x > centerX ? 1 : -1;
                    }
                } else {
                    direction = point.y > centerY ? 2 : -2;
                }
                if (direction == 0) {
                    return null;
                }
                Cell cell = null;
                // Only the edge facing the pointer moves, to the pointer's row or column. The
                // opposite edge stays at the source range.
                if (direction == 1) {
                    cell = new Cell(fillSourceCell.getFirstRow(), fillSourceCell.getLastRow(),
                            fillSourceCell.getFirstColumn(), columnAtPoint);
                } else if (direction == -1) {
                    cell = new Cell(fillSourceCell.getFirstRow(), fillSourceCell.getLastRow(), columnAtPoint,
                            fillSourceCell.getLastColumn());
                } else if (direction == 2) {
                    cell = new Cell(fillSourceCell.getFirstRow(), rowAtPoint, fillSourceCell.getFirstColumn(),
                            fillSourceCell.getLastColumn());
                } else if (direction == -2) {
                    cell = new Cell(rowAtPoint, fillSourceCell.getLastRow(), fillSourceCell.getFirstColumn(),
                            fillSourceCell.getLastColumn());
                }
                return cell;
            }
            return null;
        }

        private void updateCursor(int hit) {
            Cursor cursor = cursorFor(hit);
            if (grid.getCursor() != cursor) {
                grid.setCursor(cursor);
            }
        }

        private Cursor cursorFor(int hit) {
            // The grid's cursor is captured on the first call, before this class ever changes it,
            // and is used whenever the pointer is over nothing.
            if (defaultCursor == null) {
                defaultCursor = grid.getCursor();
            }
            Cursor cursor;
            if (hit == 0) {
                cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
            } else if (hit == 1) {
                // The fill cursor comes from a client property and may be null if none is set.
                cursor = (Cursor) grid.getClientProperty("DataGrid.fillDragCursor");
            } else {
                cursor = defaultCursor;
            }
            return cursor;
        }

        private int hitTest(MouseEvent event) {
            if (dragging) {
                return -1;
            }
            Cell selectedCell;
            int hit;
            if (!dragging && (selectedCell = grid.getSelectedCell()) != null) {
                int x = event.getX();
                int y = event.getY();
                Rectangle cellRect = grid.getCellRect(selectedCell, true);
                // The fill handle is a 5x5 square around the bottom-right corner, from 3 px inside
                // to 1 px outside. It is tested before the edges, so it wins at that corner.
                Rectangle fillHandleRect = new Rectangle(cellRect.x + cellRect.width - 3,
                        cellRect.y + cellRect.height - 3, 5, 5);
                if (fillHandleRect.contains(x, y)) {
                    hit = 1;
                } else {
                    // top and bottom edges
                    Rectangle edge = new Rectangle(cellRect);
                    // Each edge band is 3 px thick, starting 1 px outside the edge. Example: a
                    // range at y=40 with height 20 gives top rows 39-41 and bottom rows 59-61.
                    edge.y--;
                    edge.height = 3;
                    if (edge.contains(x, y)) {
                        hit = 0;
                    } else {
                        edge.y += cellRect.height;
                        if (edge.contains(x, y)) {
                            hit = 0;
                        } else {
                            // left and right edges
                            edge.setBounds(cellRect);
                            edge.x--;
                            edge.width = 3;
                            if (edge.contains(x, y)) {
                                hit = 0;
                            } else {
                                edge.x += cellRect.width;
                                if (edge.contains(x, y)) {
                                    hit = 0;
                                } else {
                                    hit = -1;
                                }
                            }
                        }
                    }
                }
            } else {
                hit = -1;
            }
            // A border or handle that is not painted cannot be grabbed.
            if (hit == 0 && !grid.isSelectionBorderPainted()) {
                return -1;
            }
            if (hit == 1 && !grid.isFillHandlePainted()) {
                return -1;
            }
            return hit;
        }
    }
}
