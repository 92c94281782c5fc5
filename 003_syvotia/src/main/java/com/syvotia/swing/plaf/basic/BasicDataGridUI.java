package com.syvotia.swing.plaf.basic;
import com.syvotia.license.LicenseManager;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JLineBar;
import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.plaf.DataGridUI;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.DropTarget;
import java.awt.geom.AffineTransform;
import java.util.logging.Logger;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class BasicDataGridUI extends BasicTableUI implements DataGridUI {

	private Timer scrollTimer;

	private DataGridDragGestureRecognizer dragGestureRecognizer;

	static class ArrowIcon2 implements Icon {

		private static final Icon INSTANCE = new ArrowIcon2();

		private ArrowIcon2() {
		}

		// Paints a right-pointing filled triangle.
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Draws columns from x + 5 outward. The first column is 13 pixels tall, centred on y +
			// 8, and each next one is two shorter, ending at one point at x + 11: a triangle 7
			// wide and 13 tall inside the 16-by-16 icon.
			final int baseHeight = 6;

			Color oldColor = g.getColor();
			g.setColor(c.getForeground());
			g.translate(x, y);
			g.translate(5, 2 + baseHeight);
			int base = 0;
			for (int line = baseHeight; line >= 0; line--) {
				g.drawLine(base, -line, base, line);
				base++;
			}
			// Undoes both translations so the caller's Graphics ends as it was given.
			g.translate(-5, -(2 + baseHeight));
			g.translate(-x, -y);
			g.setColor(oldColor);
		}

		public int getIconWidth() {
			return 16;
		}

		public int getIconHeight() {
			return 16;
		}

	}

	private static final Logger logger = Logger.getLogger(BasicDataGridUI.class.getName());

	private JDataGrid grid;

	private BasicDataGridUI.Handler handler;

	private DragDropHandler dragDropHandler;

	private DropTarget dropTarget;

	private int pressedRow = -1;

	private Stroke borderStroke;

	private Stroke borderStroke2;

	private boolean dragging;

	private HeaderCellRenderer rowHeaderRenderer;

	private HeaderCellRenderer columnHeaderRenderer;

	private boolean dragEnabled;

	private TableCellRenderer savedHeaderRenderer;

	private AbstractCellRenderer savedRowHeaderRenderer;

	public static ComponentUI createUI(final JComponent c) {
		return new BasicDataGridUI();
	}

	@Override
	public void installUI(final JComponent c) {
		// Assigned before super.installUI, because the overridden install steps it calls read this
		// field.
		grid = (JDataGrid) c;

		// Swapped in before super.installUI, so the install steps already see the
		// DefaultTableHeader and give it this grid's header renderer.
		if (!(grid.getTableHeader() instanceof DefaultTableHeader)) {
			JTableHeader h = new DefaultTableHeader(grid.getColumnModel());
			grid.setTableHeader(h);
		}

		super.installUI(c);

		updateModernStyle(grid.getClientProperty("JDataGrid.selectionStyle"));
	}

	@Override
	public void uninstallUI(final JComponent c) {
		super.uninstallUI(c);
		// Cleared only after super.uninstallUI, because the overridden uninstall steps still read
		// this field.
		grid = null;

		if (scrollTimer != null) {
			scrollTimer.stop();
			scrollTimer = null;
		}
	}

	@Override
	protected void installDefaults() {
		super.installDefaults();

		// row header renderer
		rowHeaderRenderer = new HeaderCellRenderer(false);

		// column header renderer
		columnHeaderRenderer = new HeaderCellRenderer(true);

		// border
		if (grid.getClientProperty("DataGrid.columnHeaderCellDefaultBorder") == null) {
			grid.putClientProperty("DataGrid.columnHeaderCellDefaultBorder",
					HeaderCellBorder.HORIZONTAL_START_BORDER);
		}
		if (grid.getClientProperty("DataGrid.columnHeaderCellSelectionBorder") == null) {
			grid.putClientProperty("DataGrid.columnHeaderCellSelectionBorder",
					HeaderCellBorder.HORIZONTAL_CENTER_BORDER);
		}
		if (grid.getClientProperty("DataGrid.columnHeaderCellPressedBorder") == null) {
			grid.putClientProperty("DataGrid.columnHeaderCellPressedBorder",
					HeaderCellBorder.HORIZONTAL_END_BORDER);
		}

		if (grid.getClientProperty("DataGrid.rowHeaderCellDefaultBorder") == null) {
			grid.putClientProperty("DataGrid.rowHeaderCellDefaultBorder",
					HeaderCellBorder.VERTICAL_START_BORDER);
		}
		if (grid.getClientProperty("DataGrid.rowHeaderCellSelectionBorder") == null) {
			grid.putClientProperty("DataGrid.rowHeaderCellSelectionBorder",
					HeaderCellBorder.VERTICAL_CENTER_BORDER);
		}
		if (grid.getClientProperty("DataGrid.rowHeaderCellPressedBorder") == null) {
			grid.putClientProperty("DataGrid.rowHeaderCellPressedBorder",
					HeaderCellBorder.VERTICAL_END_BORDER);
		}

		if (grid.getClientProperty("DataGrid.cornerButtonDefaultBorder") == null) {
			grid.putClientProperty("DataGrid.cornerButtonDefaultBorder",
					HeaderCellBorder.BOTH_START_BORDER);
		}
		if (grid.getClientProperty("DataGrid.cornerButtonSelectionBorder") == null) {
			grid.putClientProperty("DataGrid.cornerButtonSelectionBorder",
					HeaderCellBorder.BOTH_CENTER_BORDER);
		}
		if (grid.getClientProperty("DataGrid.cornerButtonPressedBorder") == null) {
			grid.putClientProperty("DataGrid.cornerButtonPressedBorder",
					HeaderCellBorder.BOTH_END_BORDER);
		}

		if (grid.getClientProperty("DataGrid.rowHeaderArrowIcon") == null) {
			grid.putClientProperty("DataGrid.rowHeaderArrowIcon", ArrowIcon2.INSTANCE);
		}

		if (grid.getClientProperty("DataGrid.defaultCursor") == null) {
			grid.putClientProperty("DataGrid.defaultCursor", createDefaultCursor());
		}
		if (grid.getClientProperty("DataGrid.fillDragCursor") == null) {
			grid.putClientProperty("DataGrid.fillDragCursor", createDragCursor());
		}
		if (grid.getClientProperty("DataGrid.columnHeaderSortAscendingIcon") == null) {
			grid.putClientProperty("DataGrid.columnHeaderSortAscendingIcon",
					new ArrowIcon(0));
		}
		if (grid.getClientProperty("DataGrid.columnHeaderSortDescendingIcon") == null) {
			grid.putClientProperty("DataGrid.columnHeaderSortDescendingIcon",
					new ArrowIcon(1));
		}

		Cursor defaultCursor = (Cursor) grid
				.getClientProperty("DataGrid.defaultCursor");
		grid.setCursor(defaultCursor);

		// column header
		final JTableHeader header = grid.getTableHeader();
		if (header != null) {
			header.setCursor(defaultCursor);
			// Kept so uninstallDefaults can put the previous renderer back.
			savedHeaderRenderer = header.getDefaultRenderer();
			header.setDefaultRenderer(columnHeaderRenderer);
		}

		// row header
		final JLineBar rowHeader = grid.getRowHeader();
		if (rowHeader != null) {
			rowHeader.setCursor(defaultCursor);
			savedRowHeaderRenderer = rowHeader.getCellRenderer();
			rowHeader.setCellRenderer(rowHeaderRenderer);
		}

		// corner button
		AbstractButton cornerButton = grid.getCornerButton();
		if (cornerButton != null) {
			cornerButton.setCursor(defaultCursor);
		}
	}

	@Override
	protected void uninstallDefaults() {

		super.uninstallDefaults();

		grid.setCursor(null);

		final JTableHeader header = grid.getTableHeader();
		if (header != null) {
			header.setDefaultRenderer(savedHeaderRenderer);
		}

		final JLineBar rowHeader = grid.getRowHeader();
		if (rowHeader != null) {
			rowHeader.setCellRenderer(savedRowHeaderRenderer);
		}
	}

	@Override
	protected void installListeners() {

		dragGestureRecognizer = new DataGridDragGestureRecognizer();
		table.addMouseListener(dragGestureRecognizer);
		table.addMouseMotionListener(dragGestureRecognizer);

		dropTarget = new DropTarget(grid, getDragDropHandler());

		this.handler = new BasicDataGridUI.Handler();
		table.addFocusListener(handler);
		table.addMouseListener(handler);
		table.addMouseMotionListener(handler);
		table.addPropertyChangeListener(handler);
	}

	@Override
	protected void uninstallListeners() {

		table.removeMouseListener(dragGestureRecognizer);
		table.removeMouseMotionListener(dragGestureRecognizer);
		dragGestureRecognizer.removeDragGestureListener(dragDropHandler);
		dragGestureRecognizer = null;

		dropTarget.setComponent(null);
		dropTarget.removeDropTargetListener(dragDropHandler);
		dragDropHandler = null;
		dropTarget = null;
		grid.setDropTarget(null);

		table.removeFocusListener(handler);
		table.removeMouseListener(handler);
		table.removeMouseMotionListener(handler);
		table.removePropertyChangeListener(handler);
		handler = null;
	}

	@Override
	protected void installKeyboardActions() {
		ActionMap map = loadActionMap();
		SwingUtilities.replaceUIActionMap(table, map);

		// For right-to-left grids this may return the RTL map chained to the shared table map.
		InputMap inputMap = getAncestorInputMap(
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// add own key bindings
		inputMap.put(KeyStroke.getKeyStroke("ctrl C"), "copy");
		inputMap.put(KeyStroke.getKeyStroke("ctrl V"), "paste");
		inputMap.put(KeyStroke.getKeyStroke("ctrl X"), "cut");
		inputMap.put(KeyStroke.getKeyStroke("COPY"), "copy");
		inputMap.put(KeyStroke.getKeyStroke("PASTE"), "paste");
		inputMap.put(KeyStroke.getKeyStroke("CUT"), "cut");
		inputMap.put(KeyStroke.getKeyStroke("DELETE"), "clear");

		SwingUtilities.replaceUIInputMap(table, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, inputMap);
	}

	InputMap getAncestorInputMap(int condition) {
		if (condition == JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT) {
			InputMap retMap = (InputMap) UIManager.get("Table.ancestorInputMap");

			if (!table.getComponentOrientation().isLeftToRight()) {
				InputMap rtlMap = (InputMap) UIManager.get("Table.ancestorInputMap.RightToLeft");
				if (rtlMap != null) {
					// Chained so any key the right-to-left map does not bind falls through to the
					// normal table bindings.
					rtlMap.setParent(retMap);
					return rtlMap;
				}
			}

			return retMap;
		}
		// Only the ancestor-of-focused condition has a map here; any other condition yields null.
		return null;
	}

	ActionMap loadActionMap() {
		ActionMap map = (ActionMap) UIManager.get("DataGrid.actionMap");
		if (map == null) {
			map = createActionMap();
			if (map != null) {
				// Cached in the look-and-feel defaults, so the map is built once and shared by
				// every grid until the look and feel changes.
				UIManager.getLookAndFeelDefaults().put("DataGrid.actionMap", map);
			}
		}
		return map;
	}

	ActionMap createActionMap() {
		ActionMap map = new ActionMapUIResource();

		map.put("selectNextColumn", new Actions("selectNextColumn", 1, 0, false, true, false, false));
		map.put("selectNextColumnChangeLead", new Actions("selectNextColumnChangeLead", 1, 0, false, true, false, false));
		map.put("selectPreviousColumn", new Actions("selectPreviousColumn", -1, 0, false, false, false, false));
		map.put("selectPreviousColumnChangeLead", new Actions("selectPreviousColumnChangeLead", -1, 0, false, false, false, false));
		map.put("selectNextRow", new Actions("selectNextRow", 0, 1, false, true, true, false));
		map.put("selectNextRowChangeLead", new Actions("selectNextRowChangeLead", 0, 1, false, true, true, false));
		map.put("selectPreviousRow", new Actions("selectPreviousRow", 0, -1, false, false, true, false));
		map.put("selectPreviousRowChangeLead", new Actions("selectPreviousRowChangeLead", 0, -1, false, false, true, false));

		map.put("selectNextColumnExtendSelection", new Actions("selectNextColumnExtendSelection", 1, 0, true, true, false, false));
		map.put("selectPreviousColumnExtendSelection", new Actions("selectPreviousColumnExtendSelection", -1, 0, true, false, false, false));
		map.put("selectNextRowExtendSelection", new Actions("selectNextRowExtendSelection", 0, 1, true, true, true, false));
		map.put("selectPreviousRowExtendSelection", new Actions("selectPreviousRowExtendSelection", 0, -1, true, false, true, false));

		map.put("scrollUpChangeSelection", new Actions("scrollUpChangeSelection", false, false, true, false));
		map.put("scrollDownChangeSelection", new Actions("scrollDownChangeSelection", false, true, true, false));
		map.put("selectFirstColumn", new Actions("selectFirstColumn", false, false, false, true));
		map.put("selectLastColumn", new Actions("selectLastColumn", false, true, false, true));

		map.put("scrollUpExtendSelection", new Actions("scrollUpExtendSelection", true, false, true, false));
		map.put("scrollDownExtendSelection", new Actions("scrollDownExtendSelection", true, true, true, false));
		map.put("selectFirstColumnExtendSelection", new Actions("selectFirstColumnExtendSelection", true, false, false, true));
		map.put("selectLastColumnExtendSelection", new Actions("selectLastColumnExtendSelection", true, true, false, true));
		map.put("selectFirstRow", new Actions("selectFirstRow", false, false, true, true));
		map.put("selectLastRow", new Actions("selectLastRow", false, true, true, true));
		map.put("selectFirstRowExtendSelection", new Actions("selectFirstRowExtendSelection", true, false, true, true));
		map.put("selectLastRowExtendSelection", new Actions("selectLastRowExtendSelection", true, true, true, true));

		map.put("selectNextColumnCell", new Actions("selectNextColumnCell", 1, 0, false, true, false, false, true));
		map.put("selectPreviousColumnCell", new Actions("selectPreviousColumnCell", -1, 0, false, false, false, false, true));
		map.put("selectNextRowCell", new Actions("selectNextRowCell", 0, 1, false, true, true, false, true));
		map.put("selectPreviousRowCell", new Actions("selectPreviousRowCell", 0, -1, false, false, true, false, true));

		map.put("selectAll", new Actions("selectAll"));
		map.put("clearSelection", new Actions("clearSelection"));
		map.put("cancel", new Actions("cancel"));
		map.put("startEditing", new Actions("startEditing"));

		map.put("cut", new Actions2("cut"));
		map.put("copy", new Actions2("copy"));
		map.put("paste", new Actions2("paste"));
		map.put("pasteInto", new Actions2("pasteInto"));
		map.put("clear", new Actions2("clear"));

		map.put("scrollLeftChangeSelection", new Actions("scrollLeftChangeSelection", false, false, false, false));
		map.put("scrollRightChangeSelection", new Actions("scrollRightChangeSelection", false, true, false, false));
		map.put("scrollLeftExtendSelection", new Actions("scrollLeftExtendSelection", true, false, false, false));
		map.put("scrollRightExtendSelection", new Actions("scrollRightExtendSelection", true, true, false, false));

		map.put("addToSelection", new Actions("addToSelection"));
		map.put("toggleAndAnchor", new Actions("toggleAndAnchor"));
		map.put("extendTo", new Actions("extendTo"));
		map.put("moveSelectionTo", new Actions("moveSelectionTo"));
		return map;
	}

	@Override
	protected void uninstallKeyboardActions() {
		SwingUtilities.replaceUIInputMap(table, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
		SwingUtilities.replaceUIActionMap(table, null);
	}

	/**
	 * Compared by identity with ==; the private constructor keeps these four as the only
	 * instances.
	 */
	static class FreezePart {

		public static final FreezePart TOP_LEFT = new FreezePart();

		public static final FreezePart BOTTOM_LEFT = new FreezePart();

		public static final FreezePart TOP_RIGHT = new FreezePart();

		public static final FreezePart BOTTOM_RIGHT = new FreezePart();

		private FreezePart() {
		}
	}

	private Rectangle cellBounds = new Rectangle(0, 0, 0, 0);

	private Point startPoint = new Point();

	private Point bottomRightPoint = new Point();

	private void setCornerPoints(Rectangle bounds, Point topLeftPoint, Point bottomRightPoint) {
		topLeftPoint.x = bounds.x;
		topLeftPoint.y = bounds.y;
		// The bottom-right point is inclusive: bounds (10, 20, 5, 4) give (10, 20) and (14, 23).
		bottomRightPoint.x = bounds.x + bounds.width - 1;
		bottomRightPoint.y = bounds.y + bounds.height - 1;
	}

	@Override
	public void paint(Graphics g, JComponent c) {

		int r = grid.getFreezeRow();
		int c2 = grid.getFreezeColumn();
		// No freezing when both values are 0 or either one is negative or past the last row or
		// column; the grid is then painted in one pass.
		if ((r == 0 && c2 == 0) || (r < 0) || (c2 < 0) || r > grid.getRowCount() - 1
				|| c2 > grid.getColumnCount() - 1) {

			// Freeze row and column are not available.
			paint2(g, c);

		} else {

			// Freeze row and column are available.
			Cell cell0 = null;

			// The grid is split into four blocks. With freeze row 2 and column 3, top-left is rows
			// 0-1, cols 0-2; top-right is rows 0-1, cols 3 to the last; bottom-left is rows 2 to
			// the last, cols 0-2; bottom-right is the rest.
			if (r > 0 && c2 > 0) { // available
				cell0 = new Cell(0, r - 1, 0, c2 - 1);
			}
			Cell cell1 = null;
			if (r > 0) {
				cell1 = new Cell(0, r - 1, c2, grid.getColumnCount() - 1);
			}
			Cell cell2 = null;
			if (c2 > 0) {
				cell2 = new Cell(r, grid.getRowCount() - 1, 0, c2 - 1);
			}
			Cell cell3 = new Cell(r, grid.getRowCount() - 1, c2, grid.getColumnCount() - 1);

			// fr's width and height are the size of the frozen strip; paintFrozenPart and
			// paintFreezeLines offset the scrolling parts by them.
			Rectangle fr = null;

			// frozen rectangle
			if (cell0 != null) {
				fr = grid.getCellRect(cell0, false);
			}
			else if (r > 0) {
				// Only rows frozen: zero width, and the height runs from the grid top to the
				// bottom of row r-1. With 20-pixel rows and r = 3, row 2 has y 40 and height 20,
				// so the height becomes 60.
				fr = grid.getCellRect(r - 1, 0, false);
				fr.width = 0;
				fr.height += fr.y;
			}
			else { // (c2 > 0) {
				// Only columns frozen: zero height, and the width runs from the grid's left edge
				// to the right edge of column c2-1.
				fr = grid.getCellRect(0, c2 - 1, false);
				fr.height = 0;
				fr.width += fr.x;
			}

			c.getVisibleRect();

			final Rectangle[] bounds = new Rectangle[4];

			if (cell0 != null) {
				bounds[0] = paintFrozenPart(g, c, cell0, FreezePart.TOP_LEFT, fr);
			}
			if (cell1 != null) {
				bounds[1] = paintFrozenPart(g, c, cell1, FreezePart.TOP_RIGHT, fr);
			}
			if (cell2 != null) {
				bounds[2] = paintFrozenPart(g, c, cell2, FreezePart.BOTTOM_LEFT, fr);
			}
			// The bottom-right block always exists, because r and c2 are within the row and column
			// counts here.
			bounds[3] = paintFrozenPart(g, c, cell3, FreezePart.BOTTOM_RIGHT, fr);

			paintFreezeLines(g, c, fr);

			paintEditor(g, c, cell0, cell1, cell2, cell3, fr, bounds);
		}

		if (!LicenseManager.getInstance().containsLibrary("coregrid")) {
			// Without the "coregrid" library, a 30% translucent notice is drawn over the visible
			// area at about 60% of its width and height.
			Graphics2D gd = (Graphics2D)g;
		    Composite oldComp = gd.getComposite();
			Color oldColor = g.getColor();
			AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
			gd.setComposite(ac);
			g.setColor(Color.BLACK);
			Rectangle visibleRect = c.getVisibleRect();
			g.drawString("License Not Found", visibleRect.x + (int)(visibleRect.width / 1.68), visibleRect.y + (int)(visibleRect.height / 1.68));
			gd.setComposite(oldComp);
			g.setColor(oldColor);
		}
	}

	private void paintEditor(Graphics g, JComponent c, Cell cell0, Cell cell1, Cell cell2,
			Cell cell3, Rectangle fr, Rectangle[] bounds) {
		// The parts are tried in a fixed order; the first one holding the editing cell positions
		// the editor.
		if (grid.isEditing()) {
			int editingRow = grid.getEditingRow();
			int editingColumn = grid.getEditingColumn();

			boolean painted = false;

			painted = paintEditingPart(painted, cell0, editingRow, editingColumn, g,
					bounds[0], FreezePart.TOP_LEFT);

			painted = paintEditingPart(painted, cell1, editingRow, editingColumn, g,
					bounds[1], FreezePart.TOP_RIGHT);

			painted = paintEditingPart(painted, cell2, editingRow, editingColumn, g,
					bounds[2], FreezePart.BOTTOM_LEFT);

			painted = paintEditingPart(painted, cell3, editingRow, editingColumn, g,
					bounds[3], FreezePart.BOTTOM_RIGHT);

			// No part showed the editing cell, so the editor is shrunk to zero size rather than
			// left at an old spot.
			if (!painted) {
				Component editor = grid.getEditorComponent();
				editor.setSize(0, 0);
				editor.validate();
			}
		}
	}

	private boolean paintEditingPart(boolean painted, Cell cell, int editingRow,
			int editingColumn, Graphics g, Rectangle bounds, FreezePart part) {

		if (!painted && cell != null) {
			if (cell.contains(editingRow, editingColumn)) {
				painted = paintCell(g, editingRow, editingColumn, bounds, part);
			}
		}
		return painted;
	}

	private boolean paintCell(Graphics g, int row, int column, Rectangle topLeftBounds,
			FreezePart part) {
		boolean painted = false;

		final boolean bord = grid.isSelectionBorderPainted();

		Rectangle rect = grid.getCellRect(row, column, false, true);

		// Grown by one pixel on each side so the selection border lies inside the tested area.
		if (bord) {
			int left = 1;
			int top = 1;
			int right = 1;
			int bottom = 1;
			rect.x -= left;
			rect.y -= top;
			rect.width += left + right;
			rect.height += top + bottom;
		}

		if (topLeftBounds != null) {
			int correctPoint_x = 0;
			int correctPoint_y = 0;

			if (part == FreezePart.TOP_LEFT || part == FreezePart.TOP_RIGHT) {
				// In case the Top-Left part or Top-Right part is painted, the position Y
				// needs to be corrected.
				correctPoint_y = topLeftBounds.y;
			}					
			if (part == FreezePart.TOP_LEFT || part == FreezePart.BOTTOM_LEFT) {
				// In case the Top-Left part or Bottom-Left part is painted, the position X
				// needs to be corrected.
				correctPoint_x = topLeftBounds.x;
			}
			
			rect.y += correctPoint_y;
			rect.x += correctPoint_x;
		}

		// These mutate the rectangle paintFrozenPart returned for this paint. The extra pixel lets
		// a cell reaching one pixel past the part's edge still count as inside.
		topLeftBounds.width++;
		topLeftBounds.height++;

		// The editor is placed only if the whole cell, border included, falls inside this part's
		// on-screen area.
		if (topLeftBounds.contains(rect)) {
			scaleRectangle(rect);
			positionEditor(g, rect);
			painted = true;
		}

		return painted;
	}

	/**
	 * Paints the whole grid through a clip covering one block and returns that block's on-screen
	 * rectangle for the editor placement.
	 */
	private Rectangle paintFrozenPart(Graphics g, JComponent c, Cell cell, FreezePart part,
			Rectangle fr) {

		Rectangle rect = grid.getCellRect(cell, false);

		Rectangle vr = c.getVisibleRect();

		Rectangle oldClip = g.getClipBounds();

		Graphics2D g2 = (Graphics2D) g;
		AffineTransform oldTransform = g2.getTransform();

		// Translating by the visible origin pins a frozen block to the view. Top blocks cancel
		// vertical scroll, left blocks cancel horizontal scroll, and bottom-right stays in place.
		int sdx = 0;
		int sdy = 0;

		int tdx = 0;
		int tdy = 0;

		int x;
		int y;

		if (part == FreezePart.TOP_LEFT) {
			sdx = vr.x;
			sdy = vr.y;

			x = vr.x;
			y = vr.y;

		}
		else if (part == FreezePart.BOTTOM_LEFT) {

			sdx = vr.x;

			x = vr.x;
			// Bottom blocks start below the frozen rows, right blocks to the right of the frozen
			// columns, both measured from the visible rectangle.
			y = vr.y + fr.height;

		}
		else if (part == FreezePart.TOP_RIGHT) {

			sdy = vr.y;

			x = vr.x + fr.width;
			y = vr.y;

		}
		else { // must be FreezePart.BOTTOM_RIGHT

			x = vr.x + fr.width;
			y = vr.y + fr.height;
		}

		// The clip is one block's size at its on-screen position, so each pass draws only its own
		// block.
		g.clipRect(x, y, rect.width, rect.height);
		g.translate(sdx, sdy);
		paint2(g, c);
		// Transform and clip are restored so the next block starts from the caller's state.
		g2.setTransform(oldTransform);
		g.setClip(oldClip);

		return new Rectangle(x, y, rect.width, rect.height);
	}

	private void paintFreezeLines(Graphics g, JComponent c, Rectangle fr) {

		// Freeze lines are on-screen only and are not printed.
		if (grid.isPrinting()) {
			return;
		}

		Rectangle vr = c.getVisibleRect();
		Color oldColor = g.getColor();
		Color lineColor = grid.getFreezeLineColor();
		// A null line color falls back to black.
		if (lineColor == null) {
			lineColor = Color.BLACK;
		}
		g.setColor(lineColor);

		final int width = grid.getWidth();
		final int height = grid.getHeight();

		final int x1 = vr.x + fr.width;
		final int y1 = vr.y + fr.height;

		// A zero width means no columns are frozen, so no vertical line; the same holds for height
		// and rows.
		if (fr.width != 0) {
			g.drawLine(x1, vr.y, x1, vr.y + vr.height);
		}
		if (fr.height != 0) {
			g.drawLine(vr.x, y1, vr.x + vr.width, y1);
		}

		g.setColor(oldColor);
	}

}
