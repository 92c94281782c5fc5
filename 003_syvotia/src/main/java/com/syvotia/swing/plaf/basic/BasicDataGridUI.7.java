package com.syvotia.swing.plaf.basic;
import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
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
import java.util.logging.Logger;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableModel;

public class BasicDataGridUI
		extends BasicTableUI
		implements DataGridUI
{

	private static final Logger logger = Logger.getLogger(BasicDataGridUI.class.getName());

	private JDataGrid grid;

	private Handler handler;

	private DragDropHandler dragDropHandler;

	private DropTarget dropTarget;

	private int pressedRow = -1;

	private Stroke borderStroke;

	private Stroke borderStroke2;

	private boolean dragging;

	private FillHandler fillHandler;

	interface FillHandler
	{

		void setGrid(JDataGrid grid);

		void fill(TableModel tableModel, Cell first, Cell current);

		void setFilling(boolean filling);

	}


	/**
	 * 填充句柄和选择边框拖动
	 *
	 */
	class DataGridDragGestureRecognizer extends MouseDragGestureRecognizer
	{

		private MouseEvent pressEvent;

		private boolean dragging;

		private Cell sourceCell;

		private static final int NO_HIT = -1;

		private static final int SELECTION_BORDER_HIT = 0;

		private static final int FILL_HANDLE_HIT = 1;

		/**
		 * The grid's cursor before the first change, shown again where nothing is hit.
		 */
		private Cursor defaultCursor;

		private GlassPane glassPane;

		public DataGridDragGestureRecognizer()
		{
			super(DragSource.getDefaultDragSource(), grid);
			try
			{
				addDragGestureListener(getDragDropHandler());
			}
			catch (TooManyListenersException ex)
			{
				// a new recognizer has no listener yet
			}
		}

		@Override
		public void mouseClicked(MouseEvent event)
		{
		}

		@Override
		public void mousePressed(MouseEvent event)
		{
			pressEvent = null;
			if (SwingUtilities.isLeftMouseButton(event))
			{
				int hit = hitTest(event);
				if (hit == SELECTION_BORDER_HIT)
				{
					// The press is kept as the drag origin. It is cleared once a drag starts, so
					// one press starts at most one drag.
					pressEvent = event;
				}
				else if (hit == FILL_HANDLE_HIT)
				{
					dragging = true;
					sourceCell = grid.getSelectedCell();
				}
				// Only presses on the selection border or the fill handle are consumed. Other
				// presses are left for normal cell selection.
				if (hit == SELECTION_BORDER_HIT || hit == FILL_HANDLE_HIT)
				{
					event.consume();
				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent event)
		{
			if (dragging)
			{
				event.consume();
				// The glass pane is removed before the fill and reselection. The cursor and press
				// state are reset on every release, not only after a fill drag.
				dragging = false;
				if (glassPane != null)
				{
					glassPane.uninstall();
				}
				glassPane = null;
				Cell targetCell = findTargetCell(event);
				if (targetCell != null)
				{
					fillRange(sourceCell, targetCell);
					grid.selectCell(targetCell);
				}
			}
			updateCursor(NO_HIT);
			pressEvent = null;
			sourceCell = null;
		}

		@Override
		public void mouseEntered(MouseEvent event)
		{
		}

		@Override
		public void mouseExited(MouseEvent event)
		{
		}

		@Override
		public void mouseDragged(MouseEvent event)
		{
			if (pressEvent != null)
			{
				event.consume();
				// Moves by default, and copies while Control is held. The source actions allow
				// both, so the drop side may change the action.
				int action = DnDConstants.ACTION_MOVE;
				if (event.isControlDown())
				{
					action = DnDConstants.ACTION_COPY;
				}
				int x = Math.abs(event.getX() - pressEvent.getX());
				int y = Math.abs(event.getY() - pressEvent.getY());
				// a drag starts once the pointer has moved more than 3 pixels
				if (x > 3 || y > 3)
				{
					startDrag((Component) event.getSource(), pressEvent, DnDConstants.ACTION_COPY_OR_MOVE, action);
					pressEvent = null;
				}
			}
			else if (dragging)
			{
				event.consume();
				Cell targetCell = findTargetCell(event);
				updateGlassPane(grid, targetCell);
				// While installed, the glass pane lies over the grid, so the fill cursor is set on
				// it and not on the grid.
				if (glassPane != null)
				{
					Cursor cursor = getCursorFor(FILL_HANDLE_HIT);
					if (glassPane.getCursor() != cursor)
					{
						glassPane.setCursor(cursor);
					}
				}
			}
		}

		@Override
		public void mouseMoved(MouseEvent event)
		{
			updateCursor(hitTest(event));
		}

		private void fillRange(Cell sourceCell, Cell targetCell)
		{
			if (sourceCell == null || targetCell == null)
			{
				return;
			}
			if (sourceCell.equals(targetCell))
			{
				return;
			}
			FillHandler fillHandler = getFillHandler();
			// Only Boolean.TRUE turns filling on. A missing property or any other value passes
			// false.
			fillHandler.setFilling(Boolean.TRUE.equals(grid.getClientProperty("JDataGrid.fillCellValueOnly")));
			fillHandler.fill(grid.getModel(), sourceCell, targetCell);
		}

		private Cell findTargetCell(MouseEvent event)
		{
			Point point = event.getPoint();
			int columnIndex = grid.columnAtPoint(point);
			int rowIndex = grid.rowAtPoint(point);
			if (columnIndex == -1 || rowIndex == -1)
			{
				return null;
			}
			if (sourceCell == null)
			{
				return null;
			}
			Rectangle rect = grid.getCellRect(sourceCell, false);
			int originX = (int) rect.getCenterX();
			int originY = (int) rect.getCenterY();
			int deltaX = point.x - originX;
			int deltaY = point.y - originY;
			if (deltaX == 0 && deltaY == 0)
			{
				return null;
			}
			// A pointer still inside the source cell yields no target, so releasing there fills
			// nothing.
			if (rect.contains(point))
			{
				return null;
			}
			// 1/-1: extend right/left, 2/-2: extend down/up
			int outer;
			// With no horizontal offset, or a cell of zero height, the fill extends vertically.
			// With no vertical offset, or zero width, it extends horizontally.
			if (deltaX != 0 && rect.height != 0)
			{
				if (deltaY != 0 && rect.width != 0)
				{
					// Vertical wins when the pointer's slope from the centre is steeper than the
					// cell's own diagonal, so the extension follows the edge the pointer has
					// crossed. For an 80x20 cell and a pointer at deltaX 100, deltaY 30, the ratio
					// is (30/100)/(20/80) = 1.2, which is above 1, so the fill extends down.
					if (1.0 * Math.abs(deltaY) / Math.abs(deltaX) / (1.0 * rect.height / rect.width) > 1)
					{
						outer = point.y > originY ? 2 : -2;
					}
					else
					{
						outer = point.x > originX ? 1 : -1;
					}
				}
				else
				{
					outer = point.x > originX ? 1 : -1;
				}
			}
			else
			{
				outer = point.y > originY ? 2 : -2;
			}
			if (outer == 0)
			{
				return null;
			}
			Cell targetCell = null;
			if (outer == 1)
			{
				targetCell = new Cell(sourceCell.getFirstRow(), sourceCell.getLastRow(), sourceCell.getFirstColumn(), columnIndex);
			}
			else if (outer == -1)
			{
				targetCell = new Cell(sourceCell.getFirstRow(), sourceCell.getLastRow(), columnIndex, sourceCell.getLastColumn());
			}
			else if (outer == 2)
			{
				targetCell = new Cell(sourceCell.getFirstRow(), rowIndex, sourceCell.getFirstColumn(), sourceCell.getLastColumn());
			}
			else if (outer == -2)
			{
				targetCell = new Cell(rowIndex, sourceCell.getLastRow(), sourceCell.getFirstColumn(), sourceCell.getLastColumn());
			}
			return targetCell;
		}

		/**
		 * When the user clicks the component this object listens to and drags it, the gesture
		 * should result in a drag operation of some sort.  If it does, this method sets everything
		 * in motion.
		 *
		 * @param component     component where mouse is held
		 * @param event         event that drag as started from
		 * @param sourceActions operations supported on the drag
		 * @param action        action to perform
		 */
		void startDrag(Component component, MouseEvent event, int sourceActions, int action)
		{
			setComponent(component);
			setSourceActions(sourceActions);
			appendEvent(event);
			fireDragGestureRecognized(action, event.getPoint());
		}

		private void updateCursor(int hit)
		{
			Cursor cursor = getCursorFor(hit);
			if (grid.getCursor() != cursor)
			{
				grid.setCursor(cursor);
			}
		}

		private Cursor getCursorFor(int hit)
		{
			// The grid's cursor is captured on the first call, before this class changes it. The
			// fill-handle cursor comes from a client property and can be null.
			if (defaultCursor == null)
			{
				defaultCursor = grid.getCursor();
			}
			Cursor cursor = null;
			if (hit == SELECTION_BORDER_HIT)
			{
				cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
			}
			else if (hit == FILL_HANDLE_HIT)
			{
				cursor = (Cursor) grid.getClientProperty("DataGrid.fillDragCursor");
			}
			else
			{
				cursor = defaultCursor;
			}
			return cursor;
		}

		private int hitTest(MouseEvent event)
		{
			if (isTemporarilySelected())
			{
				return NO_HIT;
			}
			int hit = hitTestSelection(event);
			// The border and handle count as hits only while they are painted. Nothing is hit
			// while the grid is temporarily selected.
			if (hit == SELECTION_BORDER_HIT && !grid.isSelectionBorderPainted())
			{
				return NO_HIT;
			}
			if (hit == FILL_HANDLE_HIT && !grid.isFillHandlePainted())
			{
				return NO_HIT;
			}
			return hit;
		}

		private int hitTestSelection(MouseEvent event)
		{
			if (isTemporarilySelected())
			{
				return NO_HIT;
			}
			Cell cell = grid.getSelectedCell();
			if (cell != null)
			{
				int x = event.getX();
				int y = event.getY();
				Rectangle rect = grid.getCellRect(cell, true);
				// A 5x5 square around the selection's bottom-right corner, from 3 px before it to
				// 1 px past it. It is tested before the edges, so where the two overlap the fill
				// handle wins.
				Rectangle handle = new Rectangle(rect.x + rect.width - 3, rect.y + rect.height - 3, 5, 5);
				if (handle.contains(x, y))
				{
					return FILL_HANDLE_HIT;
				}

				// top and bottom edges
				Rectangle edge = new Rectangle(rect);
				// A band 3 px high that starts 1 px above the top edge. For y 20 and height 16 it
				// covers rows 19 to 21, and after the shift below it covers rows 35 to 37.
				edge.y--;
				edge.height = 3;
				if (edge.contains(x, y))
				{
					return SELECTION_BORDER_HIT;
				}
				edge.y += rect.height;
				if (edge.contains(x, y))
				{
					return SELECTION_BORDER_HIT;
				}

				// left and right edges
				edge.setBounds(rect);
				edge.x--;
				edge.width = 3;
				if (edge.contains(x, y))
				{
					return SELECTION_BORDER_HIT;
				}
				edge.x += rect.width;
				if (edge.contains(x, y))
				{
					return SELECTION_BORDER_HIT;
				}
			}
			return NO_HIT;
		}

		private void updateGlassPane(JDataGrid component, Cell highlightCell)
		{
			// The pane is created and installed lazily, on the first non-null highlight. A null
			// highlight with no pane does nothing.
			if (highlightCell != null && glassPane == null)
			{
				glassPane = createGlassPane(component);
				glassPane.install();
			}
			if (glassPane != null)
			{
				glassPane.setHighlightCell(highlightCell);
			}
		}

	}

	private DragDropHandler getDragDropHandler()
	{
		// Created once and then reused. The recognizer's gesture listener and every later call
		// share this handler's drag state.
		if (dragDropHandler == null)
		{
			dragDropHandler = new DragDropHandler();
		}
		return dragDropHandler;
	}

	/**
	 * Implementation of drag drop.
	 * Drag
	 * - starts from the selected cell; the source cells are cleared after a successful move
	 * Drop
	 * - accepts only supported DataFlavors and copy, move or link actions
	 * - pastes the transferred model at the drop location, the target cell having the
	 * size of the source cell
	 * - while dragging, a glasspane paints the shadow of the target cell
	 * - a drop that originated from this JDataGrid is made undoable
	 *
	 */
	static class DragDropHandler implements DragGestureListener, DragSourceListener,
														 DropTargetListener
	{

		/**
		 * Our DataGrid - set to that of the DragGestureEvent.
		 */
		private JDataGrid grid;

		/**
		 * Our source Cell as reported on dragGesture.
		 */
		private Cell sourceCell;

		/**
		 * at drag start, the origin of the source cell.
		 */
		private Point grabOffset;

		/**
		 * at drag start, the origin of the grid cell under the drag origin, kept inside the source cell.
		 */
		private Point pressPoint;

		/**
		 * The model whose undoable edit is ended when the drag ends.
		 */
		private AbstractDataGridModel undoableModel;

		/**
		 * property to remember if flavor is accepted
		 */
		private boolean flavorAccepted;

		/**
		 * the selection cell which was active before entering the widget. Needed
		 * to restore it after the drag leaves or the drop fails.
		 */
		private Cell savedSelection;

		/**
		 * The glass pane.
		 */
		private GlassPane glassPane;

		private Point translatePoint(JDataGrid component, Point location)
		{
			if (grid != component || sourceCell == null
					|| pressPoint == null || grabOffset == null)
			{
				return location;
			}
			Point p = new Point();
			// Shifts the pointer so it refers to the source cell's top-left corner and not to
			// where the drag was grabbed. With the source origin at (100,40), the press snapped to
			// (180,40) and the pointer at (300,60), this gives (220,60). This only happens inside
			// the grid that started the drag.
			p.x = grabOffset.x + location.x - pressPoint.x;
			p.y = grabOffset.y + location.y - pressPoint.y;
			return p;
		}

		private Point getCellOrigin()
		{
			if (grid == null || sourceCell == null)
			{
				return null;
			}
			Rectangle r = grid.getCellRect(sourceCell.getFirstRow(), sourceCell.getFirstColumn(), false);
			return new Point(r.x, r.y);
		}

		private Point snapToCell(Point location)
		{
			if (location == null || grid == null || sourceCell == null)
			{
				return null;
			}
			int row = grid.rowAtPoint(location);
			int column = grid.columnAtPoint(location);
			// Clamps the pressed row and column into the source cell. A press on the border just
			// outside the cell, or a -1 from rowAtPoint or columnAtPoint, still maps to a cell of
			// the source.
			row = Math.min(Math.max(row, sourceCell.getFirstRow()), sourceCell.getLastRow());
			column = Math.min(Math.max(column, sourceCell.getFirstColumn()), sourceCell.getLastColumn());

			Rectangle r = grid.getCellRect(row, column, false);
			return new Point(r.x, r.y);
		}

		//------ dragGestureListener
		/**
		 * Starts the drag from the selected cell.
		 */
		public void dragGestureRecognized(DragGestureEvent dge)
		{
			JDataGrid comp = (JDataGrid) dge.getComponent();
			Cell cell = comp.getSelectedCell();
			if (cell != null)
			{
				Transferable transferable = toTransferable(comp.getModel(), cell);
				try
				{
					dge.startDrag(null, transferable, this);
					// The drag state is stored only after startDrag returns. If it throws, the
					// handler keeps no source cell and later points are not translated.
					grid = comp;
					sourceCell = cell;
					grabOffset = getCellOrigin();
					pressPoint = snapToCell(dge.getDragOrigin());
				}
				catch (RuntimeException ex)
				{
					ex.printStackTrace();
				}
			}
		}

		//-------- dragSource listener
		public void dragEnter(DragSourceDragEvent dsde)
		{
		}

		public void dragOver(DragSourceDragEvent dsde)
		{
		}

		public void dropActionChanged(DragSourceDragEvent dsde)
		{
		}


		public void dragExit(DragSourceEvent dse)
		{
		}

		/**
		 * Clears the source cells after a successful move, ends the undoable edit
		 * and resets the drag state.
		 */
		public void dragDropEnd(DragSourceDropEvent dsde)
		{
			boolean success = dsde.getDropSuccess();
			int action = dsde.getDropAction();
			if (success && action == DnDConstants.ACTION_MOVE)
			{
				// The source cells are cleared only after a successful move. This runs before
				// endUndoableEdit, so on a drop within the same grid the clearing falls into the
				// same undoable edit as the paste.
				clearCells(grid.getModel(), sourceCell);
			}
			// The edit is ended whether or not the drop succeeded, and reset then clears all drag
			// state.
			if (undoableModel != null)
			{
				// notify model.endUndoableEdit
				undoableModel.endUndoableEdit();
			}
			reset();
		}


		/**
		 * called on dragEnd
		 */
		private void reset()
		{
			if (glassPane != null)
			{
				glassPane.uninstall();
			}
			glassPane = null;
			grid = null;
			sourceCell = null;
			pressPoint = null;
			grabOffset = null;
			undoableModel = null;
		}

		// ----------- drag target listener

		private void saveSelection(JDataGrid component)
		{
			savedSelection = component.getSelectedCell();
		}

		private void restoreSelection(JDataGrid component)
		{
			if (savedSelection != null)
			{
				component.selectCell(savedSelection);
				savedSelection = null;
			}
		}

		private void updateGlassPane(JDataGrid component, Cell highlightCell)
		{
			if (highlightCell != null && glassPane == null)
			{
				glassPane = createGlassPane(component);
				glassPane.install();
			}
			if (glassPane != null)
			{
				glassPane.setHighlightCell(highlightCell);
			}
		}

		private void clearSavedSelection()
		{
			savedSelection = null;
		}

		// ------- drop target listener


		public void dragEnter(DropTargetDragEvent dtde)
		{
			if (isSupportedFlavor(dtde.getCurrentDataFlavors()))
			{
				flavorAccepted = true;
			}
			else
			{
				flavorAccepted = false;
			}
			int action = dtde.getDropAction();
			if (flavorAccepted && isAcceptedAction(action))
			{
				dtde.acceptDrag(action);
				// The selection is saved only when the drag is accepted, so dragExit and a failed
				// drop have something to restore.
				saveSelection((JDataGrid) dtde.getDropTargetContext().getComponent());
			}
			else
			{
				dtde.rejectDrag();
			}
		}

		public void dragOver(DropTargetDragEvent dtde)
		{
			int action = dtde.getDropAction();
			if (flavorAccepted && isAcceptedAction(action))
			{
				// remain as we are
				dtde.acceptDrag(action);
				try
				{
					JDataGrid component = (JDataGrid) dtde.getDropTargetContext().getComponent();
					Point location = translatePoint(component, dtde.getLocation());
					int column = component.columnAtPoint(location);
					int row = component.rowAtPoint(location);
					if (column != -1 && row != -1)
					{
						if (sourceCell != null)
						{
							// The target keeps the source's size, anchored at the cell under the
							// translated pointer. With getHeight 3 and getWidth 2 and the pointer
							// at row 5, column 4, it spans rows 5 to 7 and columns 4 to 5.
							int lastRow = row + sourceCell.getHeight() - 1;
							int lastColumn = column + sourceCell.getWidth() - 1;
							Cell highlightCell = new Cell(row, lastRow, column, lastColumn);
							// selecting the target cell is switched off; the glass pane shows it instead
							if (false)
							{
								component.selectCell(highlightCell, true);
							}
							else
							{
								updateGlassPane(component, highlightCell);
							}
						}
						else
						{
							// without a source cell, select the cell under the pointer
							component.selectCell(row, column, true);
						}
					}
				}
				catch (RuntimeException ex)
				{
					// ignored
				}
			}
			else
			{
				dtde.rejectDrag();
			}
		}

		public void dropActionChanged(DropTargetDragEvent dtde)
		{
			int action = dtde.getDropAction();
			if (flavorAccepted && isAcceptedAction(action))
			{
				dtde.acceptDrag(action);
			}
			else
			{
				dtde.rejectDrag();
			}
		}

		public void dragExit(DropTargetEvent dte)
		{
			restoreSelection((JDataGrid) dte.getDropTargetContext().getComponent());
		}

		/**
		 * Performs the drop:
		 * transfers the contents of the source jdatagrid to the target jdatagrid.
		 */
		public void drop(DropTargetDropEvent dtde)
		{
			int action = dtde.getDropAction();
			if (flavorAccepted && isAcceptedAction(action))
			{
				dtde.acceptDrop(action);
				try
				{
					JDataGrid component = (JDataGrid) dtde.getDropTargetContext().getComponent();
					// try to get tableModel
					TableModel model = extractTableModel(dtde.getTransferable());
					Cell targetCell = null;
					// taking the selection as target is switched off
					if (false)
					{
						targetCell = component.getSelectedCell();
					}
					else
					{
						Point location = translatePoint(component, dtde.getLocation());
						int column = component.columnAtPoint(location);
						int row = component.rowAtPoint(location);
						if (column != -1 && row != -1 && sourceCell != null)
						{
							int lastRow = row + sourceCell.getHeight() - 1;
							int lastColumn = column + sourceCell.getWidth() - 1;
							targetCell = new Cell(row, lastRow, column, lastColumn);
						}
					}
					if (model == null || targetCell == null)
					{
						dtde.dropComplete(false);
						restoreSelection(component);
					}
					else
					{
						TableModel dataModel = component.getModel();
						// make a drop within the same grid undoable
						if (grid == component && dataModel instanceof AbstractDataGridModel)
						{
							((AbstractDataGridModel) dataModel).startUndoableEdit(sourceCell, targetCell);
							undoableModel = (AbstractDataGridModel) dataModel;
						}
						Cell newDropCell = pasteModel(dataModel, targetCell, model, false);
						if (newDropCell != null)
						{
							updateGlassPane(component, null);
							component.selectCell(newDropCell, true);
						}
						dtde.dropComplete(true);

					}
				}
				catch (RuntimeException ex)
				{
					ex.printStackTrace();
					dtde.dropComplete(false);
					restoreSelection(grid);
				}
			}
			else
			{
				dtde.rejectDrop();
				restoreSelection(grid);
			}
			// The saved selection is dropped after every drop, whether it succeeded or not.
			clearSavedSelection();
		}

		/**
		 * returns true if a copy, move or link action was requested.
		 */
		private boolean isAcceptedAction(int action)
		{
			// Any action containing the copy, move or link bit is accepted.
			return ((action & (DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK)) != 0);
		}
	}

	private static GlassPane createGlassPane(JDataGrid grid)
	{
		return new GlassPane(grid);
	}

	/**
	 * A pane whose only purpose is to paint the cell highlighting border
	 * during a drag operation.
	 * Works only by virtue of being added to the grid's rootPane.
	 *
	 */
	static class GlassPane extends JPanel
	{
		private JDataGrid grid;

		private Cell highlightCell;

		/**
		 * The pane installed into the RootPane prior to this GlassPane install.
		 */
		private Component savedGlassPane;

		/**
		 * The isVisible value on the glassPane prior to this GlassPane install.
		 */
		private boolean savedVisible;

		public GlassPane(JDataGrid grid)
		{
			super(null);  // no layout manager necessary
			setOpaque(false);
			this.grid = grid;
		}

		/**
		 * Installs this pane as the rootPane's glass pane, remembering the previous one.
		 */
		public void install()
		{
			JRootPane rootPane = SwingUtilities.getRootPane(grid);
			if (rootPane != null)
			{
				// The previous glass pane and its visibility are kept so that uninstall can put
				// them back.
				savedGlassPane = rootPane.getGlassPane();
				savedVisible = savedGlassPane.isVisible();
				rootPane.setGlassPane(this);
				rootPane.getGlassPane().setVisible(true);
			}
		}

		public void uninstall()
		{
			JRootPane rootPane = SwingUtilities.getRootPane(grid);
			// Uninstall restores the previous pane only after an install has saved one. Otherwise
			// it does nothing, and calling it twice is harmless.
			if (rootPane != null && savedGlassPane != null)
			{
				rootPane.setGlassPane(savedGlassPane);
				rootPane.getGlassPane().setVisible(savedVisible);
				savedGlassPane = null;
				savedVisible = false;
			}
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			if (highlightCell != null)
			{
				paintCellBorder(g, highlightCell);
			}
		}

		/**
		 * Sets the cell to paint the shadow for.
		 * Repaints the scaled (if any) area of the old and the new highlightCell
		 * if the cell changed.
		 *
		 * @param cell the cell to paint the shadow for.
		 */
		private void setHighlightCell(Cell cell)
		{
			// The new cell is stored before the comparison, so nothing is repainted when it equals
			// the old one or when both are null.
			Cell old = highlightCell;
			highlightCell = cell;
			if (old == null && cell == null || old != null && old.equals(cell))
			{
				return;
			}
			Rectangle dirty = null;
			if (old != null)
			{
				dirty = grid.getCellRect(old, true);
				dirty.x -= 2;
				dirty.y -= 2;
				// The padding matches the outermost rectangle drawn by paintCellBorder, from x-2
				// to x+width. Old and new areas are joined so that one repaint both erases and
				// draws.
				dirty.width += 3;
				dirty.height += 3;
			}
			if (cell != null)
			{
				Rectangle next = grid.getCellRect(cell, true);
				next.x -= 2;
				next.y -= 2;
				next.width += 3;
				next.height += 3;
				if (dirty != null)
				{
					dirty.add(next);
				}
				else
				{
					dirty = next;
				}
			}
			if (dirty != null)
			{
				// honor the grid's zoom
				scaleByZoom(dirty);
				repaint(SwingUtilities.convertRectangle(grid, dirty, this));
			}
		}

		/**
		 * Scales the given rect by grid's zoom factor if scalable.
		 * Does nothing if not scalable.
		 *
		 * @param r the rect to update
		 */
		private void scaleByZoom(Rectangle r)
		{
			double zoom = grid.getZoomFactor();
			if (zoom > 0 && zoom != 1)
			{
				// The fields are ints, so each product is truncated. At zoom 1.5, an x of 11
				// becomes 16. A zoom of zero, a negative zoom or a zoom of 1 leaves the rectangle
				// unchanged.
				r.x *= zoom;
				r.y *= zoom;
				r.width *= zoom;
				r.height *= zoom;
			}
		}

		/**
		 * Paints the dropCell's border.
		 *
		 * @param g          the Graphics object to draw on
		 * @param drawCell   the cell to draw the outlined selection for.
		 */
		private void paintCellBorder(Graphics g, Cell drawCell)
		{
			Color oldColor = g.getColor();
			Rectangle r = grid.getCellRect(drawCell, true);
			scaleByZoom(r);
			r = SwingUtilities.convertRectangle(grid, r, this);
			g.setColor(Color.gray);
			// Three nested rectangles draw a gray frame 3 px thick, from x-2 to x on the left and
			// from x+width-2 to x+width on the right.
			g.drawRect(r.x - 2, r.y - 2, r.width + 2, r.height + 2);
			g.drawRect(r.x - 1, r.y - 1, r.width, r.height);
			g.drawRect(r.x, r.y, r.width - 2, r.height - 2);
			g.setColor(oldColor);
		}
	}

	static class ArrowIcon2 implements Icon
	{

		private static final Icon INSTANCE = new ArrowIcon2();

		private ArrowIcon2()
		{
		}

		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			int r = 6;
			Color oldColor = g.getColor();
			g.setColor(c.getForeground());
			g.translate(x, y);
			// The origin moves to (x+5, y+8). The loop draws 7 vertical lines whose half-height
			// shrinks from 6 to 0, forming a right-pointing triangle that spans x+5 to x+11 and
			// y+2 to y+14 within the 16x16 icon.
			g.translate(5, 2 + r);
			int step = 0;
			for (int h = r; h >= 0; h--)
			{
				g.drawLine(step, -h, step, h);
				step++;
			}
			// The translations are undone in reverse order, so the caller's Graphics origin is
			// left as it was.
			g.translate(-5, -(2 + r));
			g.translate(-x, -y);
			g.setColor(oldColor);
		}

		@Override
		public int getIconWidth()
		{
			return 16;
		}

		@Override
		public int getIconHeight()
		{
			return 16;
		}
	}

}
