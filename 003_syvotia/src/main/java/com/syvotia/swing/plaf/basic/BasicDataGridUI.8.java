package com.syvotia.swing.plaf.basic;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.model.DefaultColumnSorter;
import com.syvotia.swing.plaf.DataGridUI;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table UI for JDataGrid that adds a zoomable header with a frozen-column split and a fill handler
 * that extends values from a source block into a target block.
 */
public class BasicDataGridUI extends BasicTableUI implements DataGridUI {
	
	private static final Logger logger = Logger.getLogger(BasicDataGridUI.class.getName());
	
	private JDataGrid grid;

	private DragDropHandler dragDropHandler;
	
	private int pressedRow = -1;
	
	private boolean dragging;
	
	private FillHandler fillHandler;
	
	interface FillHandler {
		public void setGrid(JDataGrid grid);
		public void fill(TableModel model, Cell source, Cell target);
		public void setFilling(boolean filling);
	}
	
	/**
	 * Header that handles its own resizing, sorting and column selection. Every other mouse
	 * listener is stripped in updateUI.
	 */
	static class DefaultTableHeader extends JTableHeader implements MouseInputListener{
        
        private int resizingColumnIndex = -1;
        
        public DefaultTableHeader(TableColumnModel columnModel){
            super(columnModel);
            setReorderingAllowed(false);
            setRequestFocusEnabled(false);
            addMouseListener(this);
            addMouseMotionListener(this);
        }
        
        /**
         * super.updateUI lets the look and feel install its own header mouse listeners. Removing
         * every listener but this one keeps resizing, sorting and selection from being handled
         * twice.
         */
        public void updateUI(){
            super.updateUI();
            MouseMotionListener[] mouseMotionListeners = getListeners(MouseMotionListener.class);
            int len = mouseMotionListeners.length;
            for (int i = 0; i < len; i++) {
                if(mouseMotionListeners[i] != this)
                    this.removeMouseMotionListener(mouseMotionListeners[i]);
            }
            MouseListener[] mouseListeners = getListeners(MouseListener.class);
            len = mouseListeners.length;
            for (int i = 0; i < len; i++) {
                if(mouseListeners[i] != this)
                    removeMouseListener(mouseListeners[i]);
            }
        }
        
        private JDataGrid getGrid() {
        	if (getTable() instanceof JDataGrid)
        		return (JDataGrid) getTable();
        	
        	return null;
        }
        
        /**
         * Only x is scaled while painting, so header text keeps its height. scaleSize, in
         * contrast, scales both the width and the height of the reported sizes.
         */
        private void scaleForZoom(Graphics g) {
        	JDataGrid grid = getGrid();
        	if (grid != null) {
        		double zoomFactor = grid.getZoomFactor();
        		if (zoomFactor > 0 && zoomFactor != 1D)
        			((Graphics2D) g).scale(zoomFactor, 1D);
        	}
        }

        protected void paintComponent(Graphics g) {
        	JDataGrid grid = getGrid();
        	if (grid != null) {
        		int freezeColumn = grid.getFreezeColumn();
        		// A split applies only for freeze columns 1 to columnCount - 1. Zero or the last
        		// column paints the header as one piece.
        		if (freezeColumn > 0 && freezeColumn <= grid.getColumnCount() - 1)
        			paintFrozenColumn(grid, freezeColumn, g);
        		else
        			paintScaled(g);
        	}
        	else
        		paintScaled(g);
        }
        
        /**
         * Two passes. The first paints the columns left of freezeRect.x pinned to the left edge of
         * the visible area. The second paints the rest at their normal scrolled position.
         * Transform and clip are restored after each pass so the second pass starts clean.
         */
        private void paintFrozenColumn(JDataGrid grid, int freezeColumn,
				Graphics g) {
        	Rectangle freezeRect = getHeaderRect(freezeColumn);
        	Rectangle visibleRect = getVisibleRect();
        	Graphics2D graphics2d = (Graphics2D) g;
        	AffineTransform graphics2dAT = graphics2d.getTransform();
        	Rectangle graphicsClip = g.getClipBounds();
        	Rectangle clip = new Rectangle(visibleRect.x, visibleRect.y, freezeRect.x, visibleRect.height);
        	g.clipRect(clip.x, clip.y, clip.width, clip.height);
        	// Shifting by the visible origin keeps the frozen columns in place while the header
        	// scrolls horizontally. translateFrozenEvent undoes this shift for mouse events.
        	g.translate(clip.x, clip.y);
        	paintScaled(g);
        	graphics2d.setTransform(graphics2dAT);
        	g.setClip(graphicsClip);
        	
        	clip = new Rectangle(visibleRect.x + freezeRect.x, visibleRect.y, visibleRect.width - freezeRect.x, visibleRect.height);
        	graphics2dAT = graphics2d.getTransform();
        	graphicsClip = g.getClipBounds();
        	g.clipRect(clip.x, clip.y, clip.width, clip.height);
        	paintScaled(g);
        	graphics2d.setTransform(graphics2dAT);
        	g.setClip(graphicsClip);
		}

		/**
		 * The transform is restored in finally so an exception from the look-and-feel painter
		 * cannot leave the Graphics scaled.
		 */
		private void paintScaled(Graphics g) {
			Graphics2D graphics2d = (Graphics2D) g;
			AffineTransform graphics2dAT = graphics2d.getTransform();
			try {
				scaleForZoom(g);
				super.paintComponent(g);
			}
			finally {
				graphics2d.setTransform(graphics2dAT);
			}
		}
		
		/**
		 * int *= double truncates. For example, 101 * 1.25 = 126.25 becomes 126.
		 */
		private void scaleSize(Dimension size) {
			JDataGrid grid = getGrid();
			if (grid != null) {
				double zoomFactor = grid.getZoomFactor();
				if (zoomFactor > 0 && zoomFactor != 1D) {
					size.width *= zoomFactor;
					size.height *= zoomFactor;
				}
			}
		}
		
		/**
		 * A header height of -1 means keep the default. An override is set before zooming, so it
		 * is zoomed too.
		 */
		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			JDataGrid grid = getGrid();
			if (grid != null) {
				int columnHeaderHeight = grid.getColumnHeaderHeight();
				if (columnHeaderHeight != -1)
					size.height = columnHeaderHeight;
			}
			scaleSize(size);
			return size;
		}
		
		public Dimension getMinimumSize() {
			Dimension size = super.getMinimumSize();
			scaleSize(size);
			return size;
		}
		
		public Dimension getMaximumSize() {
			Dimension size = super.getMaximumSize();
			scaleSize(size);
			return size;
		}
		
		/**
		 * The frozen shift is applied to the raw x first, then x is divided by the zoom. At zoom
		 * 1.5, x = 300 becomes 200 in unscaled column space.
		 */
		private void translateZoomedEvent(MouseEvent event) {
			translateFrozenEvent(event);
			JDataGrid grid = getGrid();
			if (grid != null) {
				double zoomFactor = grid.getZoomFactor();
				if (zoomFactor > 0 && zoomFactor != 1D) {
					int x_ = (int) (event.getX() / zoomFactor);
					event.translatePoint(x_ - event.getX(), 0);
				}
			}
		}
		
        /**
         * A point inside the frozen strip is moved left by visibleRect.x, mirroring the translate
         * in paintFrozenColumn. This makes columnAtPoint find the pinned column instead of the one
         * scrolled under it.
         */
        private void translateFrozenEvent(MouseEvent event) {
			JDataGrid grid = getGrid();
			if (grid != null) {
				int freezeColumn = grid.getFreezeColumn();
				if (!(freezeColumn > 0 && freezeColumn <= grid.getColumnCount() - 1))
	    			return;
	        	Rectangle freezeRect = getHeaderRect(freezeColumn);
	        	Rectangle visibleRect = getVisibleRect();
	        	Rectangle clip = new Rectangle(visibleRect.x, visibleRect.y, freezeRect.x, visibleRect.height);
	        	if (clip.contains(event.getX(), event.getY()))
	        		event.translatePoint(-visibleRect.x, 0);
			}
		}
        
		/**
		 * The event itself is rewritten before any listener, including this one, sees it.
		 */
		protected void processMouseEvent(MouseEvent event) {
			translateZoomedEvent(event);
			super.processMouseEvent(event);
		}
		
		protected void processMouseMotionEvent(MouseEvent event) {
			translateZoomedEvent(event);
			super.processMouseMotionEvent(event);
		}
		
		protected void processMouseWheelEvent(MouseWheelEvent event) {
			super.processMouseWheelEvent(event);
		}
		
        /**
         * Requires the header's table to be a JDataGrid. The view index is kept so the adjusting
         * flag can still be cleared once the column is set back to null.
         */
        public void setResizingColumn(TableColumn column){
            super.setResizingColumn(column);
            if (column != null)
            {
            	int resizingColumnIndexView = getGrid().convertColumnIndexToView(column.getModelIndex());
            	getGrid().setColumnWidthIsAdjusting(resizingColumnIndexView, true);
            	resizingColumnIndex = resizingColumnIndexView;
            }
            else if (resizingColumnIndex != -1)
            {
            	getGrid().setColumnWidthIsAdjusting(resizingColumnIndex, false);
            	resizingColumnIndex = -1;
            }
        }
        
        private Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
        /**
         * Starting with the resize cursor means the first swapCursor installs it and saves
         * whatever cursor was showing.
         */
        private Cursor previousCursor = resizeCursor;
        private int dragStartX;
        private int pressedColumn;
        
        /**
         * A double click on a resizable column edge sizes that column to fit. The variable row
         * holds a column index here.
         */
        public void mouseClicked(MouseEvent e) {
            if(e.isPopupTrigger() || !SwingUtilities.isLeftMouseButton(e))
                return;
            Point click = e.getPoint();
            int column = columnAtPoint(click);
            int row = -1;
            if (column != -1) {
                row = findResizeIndex(click, column);
                if (row != -1) {
                    if(canResize(getColumnModel().getColumn(row))) {
	                    if(e.getClickCount() >= 2) {
	                        getGrid().sizeColumnWidthToFit(row);
	                        pressedColumn = -1;
	                    }
                    }
                }
            }
        }

        /**
         * Precedence on a left press: a resize edge wins, then sorting, then column selection.
         */
        public void mousePressed(MouseEvent e){
            JTableHeader th = (JTableHeader)e.getSource();
            JTable  table = th.getTable();
            if(!SwingUtilities.isLeftMouseButton(e))
                return;
            if(!th.isEnabled())
                return;
            if(!th.hasFocus() && th.isRequestFocusEnabled())
                th.requestFocus();
            
            Point click = e.getPoint();
            int column = th.columnAtPoint(click);
            if(column != -1){
                TableColumn columnM = findResizeColumnAt(click, column);
                if(canResize(columnM)){
                    th.setResizingColumn(columnM);
                    // With this, width = x - dragStartX. A click at 250 on a 100-wide column gives
                    // 150, so dragging to 270 gives width 120.
                    if(th.getComponentOrientation().isLeftToRight())
                        dragStartX = click.x - columnM.getWidth();
                    else
                        dragStartX = click.x + columnM.getWidth();
                } else if(isColumnSortingEnabled() && (th.getTable().getModel() instanceof DefaultColumnSorter)
                				&& th.getTable().getRowCount() > 0) { 
                    boolean shiftDown = e.isShiftDown();
                    int modelColumn = table.convertColumnIndexToModel(column);
                    DefaultColumnSorter columnSorter = (DefaultColumnSorter) table.getModel();
					// Order cycles: unsorted -> TRUE -> FALSE -> unsorted when
					// switchUnsortedOrderEnabled, otherwise FALSE -> TRUE.
					Boolean sortOrderObject = columnSorter.getSortOrderObject(modelColumn);
					Boolean sortOrder = null;
					if (sortOrderObject == null) {
						sortOrder = Boolean.TRUE;
					} else {
						if (Boolean.TRUE.equals(sortOrderObject)) {
							sortOrder = Boolean.FALSE;
						}
						else if (isSwitchUnsortedOrderEnabled()) {
							sortOrder = null;
						}
						else {
							sortOrder = Boolean.TRUE;
						}
					}
					columnSorter.sortColumn(modelColumn, sortOrder, shiftDown);
					th.repaint();
				}
				else if (getGrid().getColumnSelectionAllowed()) { // do column selection
					 boolean ctrlDown = e.isControlDown();
					 boolean shiftDown = e.isShiftDown();
		             int _leadRow = getGrid().getSelectionModel().getLeadSelectionIndex();
		             int leadColumn = getGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();
		             // A plain or ctrl press makes the pressed column the lead and takes the lead
		             // row from the top visible row. Shift alone extends from the existing lead
		             // column.
		             if (ctrlDown || !shiftDown) {
		            	 leadColumn = column;
		            	 if (table.getParent() instanceof JViewport) {
		            		 _leadRow = table.rowAtPoint(((JViewport)table.getParent()).getViewPosition());
		            	 }
		             }
		             if (!ctrlDown && shiftDown) {
		            	 int minColumn = Math.min(leadColumn, column);
		            	 int maxColumn = Math.max(leadColumn, column);
						 // Column selection always spans rows 0 to rowCount - 1.
						 getGrid().changeSelection(0, getGrid().getRowCount() - 1, minColumn, maxColumn,
								 _leadRow, _leadRow, leadColumn, leadColumn, ctrlDown, shiftDown, false);
					}
					else
						getGrid().changeSelection(0, getGrid().getRowCount() - 1, column, column,
								_leadRow, _leadRow, leadColumn, leadColumn, ctrlDown, shiftDown, false);
            	}
            }    			
            // Recorded even after a resize or sort press, but mouseDragged reads it only when no
            // column is resizing.
            pressedColumn = column;
        }

        public void mouseReleased(MouseEvent e){
            // Also clears the grid's column-width adjusting flag through setResizingColumn.
            setResizingColumn(null);
            pressedColumn = -1;
        }
        
        public void mouseEntered(MouseEvent e) {
        }
        
        public void mouseExited(MouseEvent e) {
        }

        public void mouseDragged(MouseEvent e){
            int drag = e.getX();
            TableColumn activeColumn = getResizingColumn();
            boolean headerLeftToRight = getComponentOrientation().isLeftToRight();
            if(activeColumn != null) {
                int previousWidth = activeColumn.getWidth();
                int newWidth;
                if(headerLeftToRight)
                    newWidth = drag - dragStartX;
                else newWidth = dragStartX - drag;
                activeColumn.setWidth(newWidth);
                Container container;
                // The header normally sits in a column-header viewport inside a JScrollPane, two
                // levels up.
                if(getParent() == null || (container = getParent()
						.getParent()) == null || !(container instanceof JScrollPane))
                    return;
                // The table and view correction below applies only when both the header and the
                // scroll pane are right-to-left.
                if(container.getComponentOrientation().isLeftToRight() || headerLeftToRight)
                    return;
                JTable t = getTable();
                if(t != null){
                    JViewport viewport = ((JScrollPane)container).getViewport();
                    int viewportWidth = viewport.getWidth();
                    int diff = newWidth - previousWidth;
                    int newHeaderWidth = t.getWidth() + diff;
                    Dimension tableSize = t.getSize();
                    tableSize.width += diff;
                    t.setSize(tableSize);
                    // Auto-resize mode 0 is JTable.AUTO_RESIZE_OFF.
                    if(newHeaderWidth >= viewportWidth && t.getAutoResizeMode() == 0) {
                        Point p = viewport.getViewPosition();
                        // Clamped to 0 to newHeaderWidth - viewportWidth. dragStartX moves by the
                        // same diff so the next width is measured against the shifted view.
                        p.x = Math.max(0, Math.min(newHeaderWidth - viewportWidth, p.x + diff));
                        viewport.setViewPosition(p);
                        dragStartX += diff;
                    }
                }
            } else {
            	// Dragging off a pressed column selects all rows from pressedColumn to the column
            	// under the pointer, as an extend.
            	if (pressedColumn != -1 && getGrid().getColumnSelectionAllowed()) {
                	int column = columnAtPoint(e.getPoint());
					if (column == -1)
						return;
					 int _leadRow = getGrid().getSelectionModel().getLeadSelectionIndex();
		             int leadColumn = getGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();
					 getGrid().changeSelection(0, getGrid().getRowCount() - 1, pressedColumn, column,
							 _leadRow, _leadRow, leadColumn, leadColumn, false, true, false);
            	}
            } 
        }

        public void mouseMoved(MouseEvent e) {
            // The cursor is swapped only when resize-ability disagrees with whether the resize
            // cursor is showing, so it toggles once per edge crossing.
            if(canResize(findResizeColumn(e.getPoint())) != (getCursor() == resizeCursor))
                swapCursor();
        }

        private void swapCursor(){
            Cursor tmp = getCursor();
            setCursor(previousCursor);
            previousCursor = tmp;
        }

        private boolean canResize(TableColumn column) {
            return column != null && getResizingAllowed() && column.getResizable();
        }

        private TableColumn findResizeColumn(Point p) {
            int column = columnAtPoint(p);
            return findResizeColumnAt(p, column);
        }
        
        /**
         * @see {@link #findResizeIndex(Point, int)}
         */
        private TableColumn findResizeColumnAt(Point p, int column)
        {
        	if(column == -1)
        		return null;
        	Rectangle r = getHeaderRect(column);
        	r.grow(-3, 0);
        	if(r.contains(p))
        		return null;
        	int midPoint = r.x + r.width / 2;
        	if(getComponentOrientation().isLeftToRight())
        		column = p.x >= midPoint ? column : column - 1;
        	else
        		column = p.x >= midPoint ? column - 1 : column;
        	if(column == -1)
        		return null;
        	else
        	    return getColumnModel().getColumn(column);
        }

        /**
         * Returns the index of the column whose edge lies under the point, or -1.
         */
        private int findResizeIndex(Point p, int column) {
            if(column == -1) {
                return -1;
            }
            Rectangle r = getHeaderRect(column);
            r.grow(-3, 0);
            if(r.contains(p))
                return -1;
            int midPoint = r.x + r.width/2;
            int columnIndex;
            if(getComponentOrientation().isLeftToRight())
                columnIndex = p.x >= midPoint ? column : column - 1;
            else
                columnIndex = p.x >= midPoint ? column - 1 : column;
            return columnIndex;
        }
        
		private boolean isColumnSortingEnabled() {
			// Only Boolean.TRUE enables this. An absent or other value means off.
			return Boolean.TRUE.equals(getTable().getClientProperty("JDataGrid.columnSortingEnabled"));
		}
        
		private boolean isSwitchUnsortedOrderEnabled() {
			return Boolean.TRUE.equals(getTable().getClientProperty("JDataGrid.switchUnsortedOrderEnabled"));
		}
        
    }
	
	/**
	 * Created lazily and bound to the grid present at first use.
	 */
	private FillHandler getFillHandler() {
		if (fillHandler == null)
		{
			fillHandler = new DefaultFillHandler();
			fillHandler.setGrid(grid);
		}
		
		return fillHandler;
	}
	
	static class DefaultFillHandler implements FillHandler
	{
        public DefaultFillHandler() {
		}
		
		public void setGrid(JDataGrid grid) {
			this.grid = grid;
		}

		private JDataGrid grid;
		
		private boolean ascending;
		
		private static Calendar calendar;
		
		private static final int [] CALENDAR_FIELDS = {Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
		
		static class ValueType {
			private static final ValueType INTEGER = new ValueType("INTEGER");
			private static final ValueType DOUBLE = new ValueType("DOUBLE");
			private static final ValueType DATE = new ValueType("DATE");
			private static final ValueType STRING = new ValueType("STRING");
			private static final ValueType OTHER = new ValueType("OTHER");
			
			private String name;
			private ValueType(String name) {
				this.name = name;
			}
			
			public String toString() {
				return name;
			}
			
			/**
			 * Integer is tested first, so any other Number counts as DOUBLE. Null is OTHER.
			 */
			private static ValueType classify(Object object) {
				ValueType valueType = null;
				if (object instanceof Integer)
					valueType = INTEGER;
				else if (object instanceof Double || object instanceof Number)
					valueType = DOUBLE;
				else if (object instanceof Date)
					valueType = DATE;
				else if (object instanceof String)
					valueType = STRING;
				else
					valueType = OTHER;
				return valueType;
			}
		}
		
		static class FillType {
			private static final FillType SAME_DIFFERENCE = new FillType("SAME_DIFFERENCE");
			private static final FillType SAME_TIMES = new FillType("SAME_TIMES");
			private static final FillType LOOP = new FillType("LOOP");
			
			private String name;
			private FillType(String name) {
				this.name = name;
			}
			
			public String toString() {
				return name;
			}
		}
		
		/**
		 * Analysis of one source row or column. A field of -1 means no calendar field was found.
		 */
		static class Type {
			private ValueType valueType;
			private FillType fillType;
			private Number init;
			private Number diffFactor;
			private Number timesFactor;
			private String prefix;
			private String suffix;
			private int field = -1;
			private boolean up;
			
			private String fieldName() {
				switch (field) {
				case Calendar.YEAR:
					return "YEAR";
				case Calendar.MONTH:
					return "MONTH";
				case Calendar.DAY_OF_MONTH:
					return "DAY_OF_MONTH";
				case Calendar.HOUR_OF_DAY:
					return "HOUR_OF_DAY";
				case Calendar.MINUTE:
					return "MINUTE";
				case Calendar.SECOND:
					return "SECOND";
				default:
					break;
				}
				return null;
			}
			
			public String toString() {
				return "valueType=" + valueType
							 + ",fillType=" + fillType
							 + ",init=" + init
							 + ",diffFactor=" + diffFactor
							 + ",timesFactor=" + timesFactor
							 + ",prefix=" + prefix
							 + ",suffix=" + suffix
							 + ",field=" + fieldName()
							 + ",up=" + up;
			}
		}
		
		public void setFilling(boolean filling) {
			ascending = filling;
		}
		
		public void fill(TableModel model, Cell source, Cell target) {
			// Equal heights mean a horizontal fill across columns. Otherwise the fill is vertical.
			boolean reverseFill = source.getHeight() == target.getHeight();
			List fillTypes = collectFillTypes(model, source, target, reverseFill);
			if (logger.isLoggable(Level.FINE))
				logger.fine("fill types:" + fillTypes);
			Cell dest = null;
			boolean ascending;
			if (reverseFill) {
				ascending = target.getLastColumn() > source.getLastColumn();
				// fill horizontally
				if (ascending)
					dest = new Cell(target.getFirstRow(), target.getLastRow(), source.getLastColumn() + 1, target.getLastColumn());
				else
					dest = new Cell(target.getFirstRow(), target.getLastRow(), target.getFirstColumn(), source.getFirstColumn() - 1);
			}
			else {
				// Source rows 2-3 with target rows 2-6 give dest rows 4-6. Target rows 0-3 give
				// dest rows 0-1, so the source cells are never rewritten.
				ascending = target.getLastRow() > source.getLastRow();
				// fill vertically
				if (ascending)
					dest = new Cell(source.getLastRow() + 1, target.getLastRow(), target.getFirstColumn(), target.getLastColumn());
				else
					dest = new Cell(target.getFirstRow(), source.getFirstRow() - 1, target.getFirstColumn(), target.getLastColumn());
			}
			fillModel(model, source, dest, fillTypes, reverseFill, ascending);
		}

		/**
		 * One Type per source row for a horizontal fill, one per source column for a vertical
		 * fill, in source order.
		 */
		private List collectFillTypes(TableModel model, Cell source, Cell target, boolean reverseFill) {
			List fillTypes = null;
			if (reverseFill)
				fillTypes = new ArrayList(source.getHeight());
			else
				fillTypes = new ArrayList(source.getWidth());
			if (reverseFill) {
				int firstColumn = source.getFirstColumn();
				int lastColumn = source.getLastColumn();
				for (int row = source.getFirstRow(), lastRow = source.getLastRow(); row <= lastRow; row++) {
					fillTypes.add(analyzeFillType(model, row, firstColumn, lastColumn));
				}				
			} else {
				int firstRow = source.getFirstRow();
				int lastRow = source.getLastRow();
				for (int column = source.getFirstColumn(), lastColumn = source.getLastColumn(); column <= lastColumn; column++) {
					fillTypes.add(analyzeColumnFillType(model, column, firstRow, lastRow));
				}
			}
			return fillTypes;
		}

		/**
		 * The type comes from the first cell. Mixing INTEGER and DOUBLE promotes the type to
		 * DOUBLE, and any other mismatch forces OTHER with LOOP. Scanning stops as soon as LOOP is
		 * set.
		 */
		private Type analyzeFillType(TableModel model, int row, int startColumn,
				int endColumn) {
			Object previousObject = model.getValueAt(row, startColumn);
			Type type = new Type();
			type.valueType = ValueType.classify(previousObject);
			if (type.valueType == ValueType.OTHER) {
				type.fillType = FillType.LOOP;
			}
			else {
				Object object = previousObject;
				for (int column = startColumn + 1; column <= endColumn; column++) {
					object = model.getValueAt(row, column);
					ValueType valueType_ = ValueType.classify(object);
					if (type.valueType == valueType_) {
						accumulate(type, previousObject, object);
						previousObject = object;
						if (type.fillType == FillType.LOOP)
							break;
					}
					else if ((type.valueType == ValueType.INTEGER && valueType_ == ValueType.DOUBLE) ||
										(type.valueType == ValueType.DOUBLE && valueType_ == ValueType.INTEGER)) {
						type.valueType = ValueType.DOUBLE;
						accumulate(type, previousObject, object);
						previousObject = object;
						if (type.fillType == FillType.LOOP)
							break;
					}
					else {
						type.valueType = ValueType.OTHER;
						type.fillType = FillType.LOOP;
						break;
					}
				}
			}
			// A one-column source has no pairs to compare, so diffFactor stays null and field
			// stays -1, and the fill type falls to LOOP.
			if (type.fillType == null) {
				if (type.valueType == ValueType.INTEGER || type.valueType == ValueType.DOUBLE) {
					if (type.diffFactor != null)
						type.fillType = FillType.SAME_DIFFERENCE;
					else
						type.fillType = FillType.LOOP;
				} else {
					if (type.valueType == ValueType.STRING) {
						if (type.diffFactor != null)
							type.fillType = FillType.SAME_DIFFERENCE;
						else
							type.fillType = FillType.LOOP;
					} else if (type.valueType == ValueType.DATE) {
						if (type.field != -1)
							type.fillType = FillType.SAME_DIFFERENCE;
						else
							type.fillType = FillType.LOOP;
					} else
						type.fillType = FillType.LOOP;
				}
			}
			return type;
		}

	}
}
