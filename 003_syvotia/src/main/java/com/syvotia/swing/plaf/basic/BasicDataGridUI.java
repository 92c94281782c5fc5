/*
 * Paints and drives a JDataGrid on top of BasicTableUI. installUI swaps in its own header,
 * installDefaults seeds borders, icons and cursors as client properties, and installListeners
 * wires a drag-gesture recognizer, a drop target sharing one DragDropHandler, and a Handler for
 * focus, mouse and property events. paint splits a frozen grid into up to four blocks, each
 * painted by paintGrid under its own clip and translation, and then places the cell editor.
 * Keyboard Actions move the lead cell across selections and spans; clipboard actions and
 * drag-and-drop carry cell blocks as TableModels through DefaultTransferable; fill-handle drags
 * run DefaultFillHandler to extend series or repeat values.
 */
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
import com.syvotia.swing.CellSpanModel;
import com.syvotia.swing.cell.CellStyle;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import com.syvotia.formula.FormulaFactory;
import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.cell.StringCellRenderer;
import java.awt.BasicStroke;
import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.logging.Level;
import javax.swing.CellEditor;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;
import java.awt.Dimension;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import com.syvotia.swing.EmptyIcon;
import com.syvotia.swing.GroupIcon;
import com.syvotia.swing.cell.AttributesProvider;
import com.syvotia.swing.cell.ObjectCellRenderer;
import com.syvotia.swing.model.DefaultColumnSorter;
import java.awt.Font;
import java.awt.Insets;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.ModelIO;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.util.TooManyListenersException;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import java.awt.Container;
import java.awt.event.MouseWheelEvent;
import java.util.Calendar;
import java.util.Date;
import javax.swing.JViewport;
import javax.swing.event.MouseInputListener;

public class BasicDataGridUI extends BasicTableUI implements DataGridUI {

	/**
	 * Holds the repeating blink timer that makes the dashed selection border move. It is created
	 * on the first switch to the "TemporarySelected" border style and restarted on later switches.
	 * It is stopped when the style changes back, and stopped and dropped in uninstallUI so no
	 * repaint is scheduled for a grid the UI no longer owns.
	 */
	private Timer scrollTimer;

	/**
	 * Mouse listener that claims presses on the selection border or the fill handle before Handler
	 * sees them; it is created and attached in installListeners and detached and dropped in
	 * uninstallListeners.
	 */
	private DataGridDragGestureRecognizer dragGestureRecognizer;

	/**
	 * Singleton 16x16 icon used as the default "DataGrid.rowHeaderArrowIcon"; the row header
	 * renderer shows it beside the lead row when arrow icons are turned on.
	 */
	static class ArrowIcon2 implements Icon {

		private static final Icon INSTANCE = new ArrowIcon2();

		private ArrowIcon2() {
		}

		// Paints a right-pointing filled triangle.
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// With baseHeight 6 the loop draws seven vertical lines whose half-height shrinks from
			// 6 to 0 while x moves from 0 to 6, giving a right-pointing triangle 13 pixels tall.
			// The translate by (5, 8) centres it vertically, so it spans y 2 to 14 inside the
			// 16-pixel icon.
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
			// The translations are undone in reverse order and the colour is restored, so the
			// caller's Graphics is left as it was handed in.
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

	/**
	 * The installed component cast to JDataGrid; it is the same object as the inherited table
	 * field. It is set first in installUI and cleared in uninstallUI, so every method that reads
	 * it requires the UI to be installed.
	 */
	private JDataGrid grid;

	private BasicDataGridUI.Handler handler;

	/**
	 * Created lazily by getDragDropHandler and shared by the gesture recognizer, as its gesture
	 * listener, and the drop target, so drag-source and drop-target callbacks see the same
	 * sourceCell and offsets.
	 */
	private DragDropHandler dragDropHandler;

	private DropTarget dropTarget;

	/**
	 * Holds the click count required before a click starts editing, copied from the
	 * "JDataGrid.clickCountToStartsEdit" property; -1 means any click count may start editing.
	 */
	private int pressedRow = -1;

	/**
	 * Dashed strokes built on the first paint of the temporary selection border. The second uses
	 * dash phase 2, so swapping between them on each blink shifts the dashes and the border
	 * appears to move.
	 */
	private Stroke borderStroke;

	private Stroke borderStroke2;

	/**
	 * True while "JDataGrid.selectionBorderStyle" is "TemporarySelected". It switches the
	 * selection border to the dashed blinking style and makes the recognizer's hit tests report no
	 * hit, so the border and the fill handle cannot be dragged meanwhile.
	 */
	private boolean dragging;

	/**
	 * Shared renderers for row and column header cells, created in installDefaults and also handed
	 * to headers that are set later through propertyChange.
	 */
	private HeaderCellRenderer rowHeaderRenderer;

	private HeaderCellRenderer columnHeaderRenderer;

	/**
	 * True when "JDataGrid.selectionStyle" is "Modern"; paintGrid tints selected ranges and
	 * repaints the lead cell only in that style.
	 */
	private boolean dragEnabled;

	/**
	 * The renderers that were on the headers before installation; uninstallDefaults puts them
	 * back.
	 */
	private TableCellRenderer savedHeaderRenderer;

	private AbstractCellRenderer savedRowHeaderRenderer;

	/**
	 * Each component needs its own instance because the UI keeps per-grid state such as the grid,
	 * the timers and the drag handlers.
	 */
	public static ComponentUI createUI(final JComponent c) {
		return new BasicDataGridUI();
	}

	@Override
	public void installUI(final JComponent c) {
		// The grid must be assigned before super.installUI, because BasicTableUI.installUI calls
		// installDefaults, installListeners and installKeyboardActions, which all read this field.
		grid = (JDataGrid) c;

		// The header is swapped before the inherited installation so that the installed header is
		// the zoom- and freeze-aware DefaultTableHeader; an existing DefaultTableHeader is kept as
		// it is.
		if (!(grid.getTableHeader() instanceof DefaultTableHeader)) {
			JTableHeader h = new DefaultTableHeader(grid.getColumnModel());
			grid.setTableHeader(h);
		}

		super.installUI(c);

		// The selection style is read once here; later changes arrive through
		// Handler.propertyChange.
		updateModernStyle(grid.getClientProperty("JDataGrid.selectionStyle"));
	}

	@Override
	public void uninstallUI(final JComponent c) {
		// super.uninstallUI runs uninstallDefaults and uninstallListeners, which still use the
		// grid, so the field is cleared only afterwards. The blink timer is stopped so it cannot
		// repaint a grid the UI no longer owns.
		super.uninstallUI(c);
		grid = null;

		if (scrollTimer != null) {
			scrollTimer.stop();
			scrollTimer = null;
		}
	}

	@Override
	protected void installDefaults() {
		// Each client property below is filled only when absent, so borders, icons and cursors put
		// on the grid before installation take precedence over these defaults; the header
		// renderers are replaced unconditionally.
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

		// Both cursors are drawn into images at the toolkit's preferred cursor size.
		// createDragCursor reads the grid's toolkit, so the grid field must already be set.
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

		// The cursor stored above, or one the application supplied beforehand, is shared by the
		// grid, the column header, the row header and the corner button.
		Cursor defaultCursor = (Cursor) grid
				.getClientProperty("DataGrid.defaultCursor");
		grid.setCursor(defaultCursor);

		// column header
		final JTableHeader header = grid.getTableHeader();
		if (header != null) {
			header.setCursor(defaultCursor);
			// The previous renderer is kept only here; a header replaced later through the
			// "tableHeader" property does not update this saved value.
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

		// Only the cursor and the two header renderers are reverted. The borders, icons and
		// cursors written into client properties stay on the grid, and the next installDefaults
		// reuses them because they are no longer null.
		super.uninstallDefaults();

		// A null cursor makes the grid show its parent's cursor again, as AWT defines for
		// Component.setCursor(null).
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

		// The inherited installListeners is not called, so BasicTableUI's own mouse and focus
		// handling is replaced by Handler. The recognizer is added before Handler, so it sees each
		// mouse event first and can consume presses on the selection border or the fill handle;
		// Handler then skips cell selection for a consumed press.
		dragGestureRecognizer = new DataGridDragGestureRecognizer();
		table.addMouseListener(dragGestureRecognizer);
		table.addMouseMotionListener(dragGestureRecognizer);

		// The DropTarget constructed with the grid becomes the grid's drop target and reports to
		// the same handler the recognizer was given, so a drop in this grid can tell that its drag
		// started here.
		dropTarget = new DropTarget(grid, getDragDropHandler());

		this.handler = new BasicDataGridUI.Handler();
		table.addFocusListener(handler);
		table.addMouseListener(handler);
		table.addMouseMotionListener(handler);
		table.addPropertyChangeListener(handler);
	}

	@Override
	protected void uninstallListeners() {

		// The recognizer is detached before dragDropHandler is cleared, because
		// removeDragGestureListener needs the same handler object. The drop target is likewise
		// disconnected from both the component and the handler before the fields are dropped.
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
		// The inherited keyboard installation is not called. The action map comes from
		// loadActionMap and the ancestor input map from the look-and-feel table bindings, which
		// are extended with the clipboard and clear keys below.
		ActionMap map = loadActionMap();
		SwingUtilities.replaceUIActionMap(table, map);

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

	/**
	 * For right-to-left grids, the right-to-left map, when the look and feel has one, gets the
	 * left-to-right map as its parent, so keys it does not bind fall back to the normal table
	 * bindings. Conditions other than WHEN_ANCESTOR_OF_FOCUSED_COMPONENT yield null.
	 */
	InputMap getAncestorInputMap(int condition) {
		if (condition == JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT) {
			InputMap retMap = (InputMap) UIManager.get("Table.ancestorInputMap");

			if (!table.getComponentOrientation().isLeftToRight()) {
				InputMap rtlMap = (InputMap) UIManager.get("Table.ancestorInputMap.RightToLeft");
				if (rtlMap != null) {
					rtlMap.setParent(retMap);
					return rtlMap;
				}
			}

			return retMap;
		}
		return null;
	}

	/**
	 * The map is built once and then stored in the look-and-feel defaults under
	 * "DataGrid.actionMap", so every grid installed under the same look and feel shares these
	 * action instances. Actions therefore reloads its lead and anchor fields on every event.
	 */
	ActionMap loadActionMap() {
		ActionMap map = (ActionMap) UIManager.get("DataGrid.actionMap");
		if (map == null) {
			map = createActionMap();
			if (map != null) {
				UIManager.getLookAndFeelDefaults().put("DataGrid.actionMap", map);
			}
		}
		return map;
	}

	/**
	 * For the numeric Actions constructors the first int is the column step and the second the row
	 * step, as actionPerformed passes them to moveLeadCell. The booleans are extendAnchor,
	 * reverse, vertical and wholeRange, where reverse is true for next, down and right moves. For
	 * example "selectNextRow" steps one row down without extending.
	 */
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

		// The four-boolean constructor leaves both steps at 0. actionPerformed computes them on
		// each event, from the viewport size for scroll keys or from the row or column count for
		// first and last keys.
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

		// The trailing true sets extendColumns, which sends these cell actions into the branch
		// that cycles the lead cell inside the current selection instead of moving the selection.
		map.put("selectNextColumnCell", new Actions("selectNextColumnCell", 1, 0, false, true, false, false, true));
		map.put("selectPreviousColumnCell", new Actions("selectPreviousColumnCell", -1, 0, false, false, false, false, true));
		map.put("selectNextRowCell", new Actions("selectNextRowCell", 0, 1, false, true, true, false, true));
		map.put("selectPreviousRowCell", new Actions("selectPreviousRowCell", 0, -1, false, false, true, false, true));

		map.put("selectAll", new Actions("selectAll"));
		map.put("clearSelection", new Actions("clearSelection"));
		map.put("cancel", new Actions("cancel"));
		map.put("startEditing", new Actions("startEditing"));

		// Clipboard and clear commands are handled by Actions2, which reads the system clipboard
		// and the grid's model.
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
		// Passing null removes the UI-level maps installed above from this grid only; the shared
		// action map stays in the look-and-feel defaults.
		SwingUtilities.replaceUIInputMap(table, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
		SwingUtilities.replaceUIActionMap(table, null);
	}

	/**
	 * Identity constants for the four blocks a frozen grid is split into; paintFrozenPart and
	 * paintCell compare them with == to choose the translation.
	 */
	static class FreezePart {

		public static final FreezePart TOP_LEFT = new FreezePart();

		public static final FreezePart BOTTOM_LEFT = new FreezePart();

		public static final FreezePart TOP_RIGHT = new FreezePart();

		public static final FreezePart BOTTOM_RIGHT = new FreezePart();

		private FreezePart() {
		}
	}

	/**
	 * Scratch objects that paintGrid reuses on every paint so that no objects are allocated per
	 * repaint; their values only mean something during a single paintGrid call.
	 */
	private Rectangle cellBounds = new Rectangle(0, 0, 0, 0);

	private Point startPoint = new Point();

	private Point bottomRightPoint = new Point();

	/**
	 * The bottom-right point is inclusive: bounds (10, 20, 30, 40) give corners (10, 20) and (39,
	 * 59).
	 */
	private void setCornerPoints(Rectangle bounds, Point topLeftPoint, Point bottomRightPoint) {
		topLeftPoint.x = bounds.x;
		topLeftPoint.y = bounds.y;
		bottomRightPoint.x = bounds.x + bounds.width - 1;
		bottomRightPoint.y = bounds.y + bounds.height - 1;
	}

	/**
	 * The plain path is taken when nothing is frozen, when either freeze index is negative, or
	 * when it points past the last row or column; otherwise the grid is painted as up to four
	 * blocks. For example freezeRow 0 and freezeColumn 3 in a 10-column grid gives only the left
	 * band and the scrolling remainder.
	 */
	@Override
	public void paint(Graphics g, JComponent c) {

		int freezeRow = grid.getFreezeRow();
		int freezeColumn = grid.getFreezeColumn();
		if ((freezeRow == 0 && freezeColumn == 0) || (freezeRow < 0) || (freezeColumn < 0) || freezeRow > grid.getRowCount() - 1
				|| freezeColumn > grid.getColumnCount() - 1) {

			// Freeze row and column are not available.
			paintGrid(g, c);

		} else {

			// Freeze row and column are available.
			Cell cell0 = null;

			// Block 0 is the top-left corner frozen both ways, block 1 the frozen rows to its
			// right, block 2 the frozen columns below it, and block 3 the part that scrolls both
			// ways.
			if (freezeRow > 0 && freezeColumn > 0) { // available
				cell0 = new Cell(0, freezeRow - 1, 0, freezeColumn - 1);
			}
			Cell cell1 = null;
			if (freezeRow > 0) {
				cell1 = new Cell(0, freezeRow - 1, freezeColumn, grid.getColumnCount() - 1);
			}
			Cell cell2 = null;
			if (freezeColumn > 0) {
				cell2 = new Cell(freezeRow, grid.getRowCount() - 1, 0, freezeColumn - 1);
			}
			Cell cell3 = new Cell(freezeRow, grid.getRowCount() - 1, freezeColumn, grid.getColumnCount() - 1);

			Rectangle fr = null;

			// frozen rectangle
			if (cell0 != null) {
				// With both frozen, fr is the whole top-left block, so its width and height equal
				// the total width of the frozen columns and the total height of the frozen rows.
				fr = grid.getCellRect(cell0, false);
			}
			else if (freezeRow > 0) {
				// Only rows frozen: zero width, and the height runs from the grid top to the
				// bottom of row freezeRow-1. With 20-pixel rows and freezeRow = 3, row 2 has y 40 and height 20,
				// so the height becomes 60.
				fr = grid.getCellRect(freezeRow - 1, 0, false);
				fr.width = 0;
				fr.height += fr.y;
			}
			else { // (freezeColumn > 0) {
				// Only columns frozen: zero height, and the width runs from the grid's left edge
				// to the right edge of column freezeColumn-1.
				fr = grid.getCellRect(0, freezeColumn - 1, false);
				fr.height = 0;
				fr.width += fr.x;
			}

			c.getVisibleRect();

			final Rectangle[] bounds = new Rectangle[4];

			if (cell0 != null) {
				// Each block is painted through paintFrozenPart, which returns the screen
				// rectangle the block occupied; those rectangles later decide where the editor can
				// be shown.
				bounds[0] = paintFrozenPart(g, c, cell0, FreezePart.TOP_LEFT, fr);
			}
			if (cell1 != null) {
				bounds[1] = paintFrozenPart(g, c, cell1, FreezePart.TOP_RIGHT, fr);
			}
			if (cell2 != null) {
				bounds[2] = paintFrozenPart(g, c, cell2, FreezePart.BOTTOM_LEFT, fr);
			}
			// The bottom-right block always exists, because freezeRow and freezeColumn are within the row and column
			// counts here.
			bounds[3] = paintFrozenPart(g, c, cell3, FreezePart.BOTTOM_RIGHT, fr);

			// Freeze lines are drawn after all blocks so that cell content never covers them. The
			// editor is positioned last because it needs the block rectangles collected above.
			paintFreezeLines(g, c, fr);

			paintEditor(g, c, cell0, cell1, cell2, cell3, fr, bounds);
		}

		// When the LicenseManager does not report the required library, a notice is drawn over the
		// visible area at 30% opacity, and the composite and colour are restored afterwards. For
		// an 840x420 visible rectangle at the origin, the text starts at (500, 250).
		if (!LicenseManager.getInstance().containsLibrary("coregrid")) {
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

	/**
	 * Blocks are tried in the order top-left, top-right, bottom-left, bottom-right, and the first
	 * that contains the editing cell positions the editor. If none fully contains it, for example
	 * when the cell is scrolled under a frozen band, the editor is shrunk to 0x0 so it does not
	 * appear in the wrong place.
	 */
	private void paintEditor(Graphics g, JComponent c, Cell cell0, Cell cell1, Cell cell2,
			Cell cell3, Rectangle fr, Rectangle[] bounds) {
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

			if (!painted) {
				Component editor = grid.getEditorComponent();
				editor.setSize(0, 0);
				editor.validate();
			}
		}
	}

	/**
	 * Once a block has placed the editor, later blocks are skipped; blocks that do not exist (null
	 * cell) are skipped too.
	 */
	private boolean paintEditingPart(boolean painted, Cell cell, int editingRow,
			int editingColumn, Graphics g, Rectangle bounds, FreezePart part) {

		if (!painted && cell != null) {
			if (cell.contains(editingRow, editingColumn)) {
				painted = paintCell(g, editingRow, editingColumn, bounds, part);
			}
		}
		return painted;
	}

	/**
	 * The editing cell's rectangle is grown one pixel per side when the selection border is
	 * painted, so (100, 40, 80, 20) becomes (99, 39, 82, 22). For top blocks the block's y is then
	 * added and for left blocks its x, mirroring the translation paintFrozenPart applied.
	 */
	private boolean paintCell(Graphics g, int row, int column, Rectangle topLeftBounds,
			FreezePart part) {
		boolean painted = false;

		final boolean bord = grid.isSelectionBorderPainted();

		Rectangle rect = grid.getCellRect(row, column, false, true);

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

		// The block rectangle is enlarged by one pixel in place, so the entry in the caller's
		// bounds array changes. The editor is placed only if the whole cell rectangle fits inside
		// the block.
		topLeftBounds.width++;
		topLeftBounds.height++;

		if (topLeftBounds.contains(rect)) {
			scaleRectangle(rect);
			positionEditor(g, rect);
			painted = true;
		}

		return painted;
	}

	/**
	 * The block is clipped to a rectangle of its own size at the visible corner, offset by the
	 * frozen size, and translated so that frozen rows or columns stay pinned while the view
	 * scrolls. With the visible rect at (300, 200) and a 120x60 frozen area, the top-left block is
	 * translated by (300, 200), so row 0 and column 0 appear at the viewport's corner. The
	 * bottom-right block is only clipped, starting at (420, 260).
	 */
	private Rectangle paintFrozenPart(Graphics g, JComponent c, Cell cell, FreezePart part,
			Rectangle fr) {

		Rectangle rect = grid.getCellRect(cell, false);

		Rectangle vr = c.getVisibleRect();

		Rectangle oldClip = g.getClipBounds();

		Graphics2D g2 = (Graphics2D) g;
		AffineTransform oldTransform = g2.getTransform();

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

		g.clipRect(x, y, rect.width, rect.height);
		// After the translate, the clip bounds paintGrid reads are shifted back by the same
		// amount, so for a pinned block paintGrid picks the frozen rows and columns rather than
		// the scrolled ones.
		g.translate(sdx, sdy);
		paintGrid(g, c);
		// Transform and clip are restored before the next block, so each block starts from the
		// caller's original Graphics state.
		g2.setTransform(oldTransform);
		g.setClip(oldClip);

		return new Rectangle(x, y, rect.width, rect.height);
	}

	/**
	 * Freeze lines are omitted while printing. A vertical line is drawn only when columns are
	 * frozen and a horizontal one only when rows are frozen, both relative to the visible
	 * rectangle. With a 60-pixel frozen height and the view scrolled to y 400, the horizontal line
	 * lies at y 460.
	 */
	private void paintFreezeLines(Graphics g, JComponent c, Rectangle fr) {

		if (grid.isPrinting()) {
			return;
		}

		Rectangle vr = c.getVisibleRect();
		Color oldColor = g.getColor();
		Color lineColor = grid.getFreezeLineColor();
		if (lineColor == null) {
			lineColor = Color.BLACK;
		}
		g.setColor(lineColor);

		final int width = grid.getWidth();
		final int height = grid.getHeight();

		final int x1 = vr.x + fr.width;
		final int y1 = vr.y + fr.height;

		if (fr.width != 0) {
			g.drawLine(x1, vr.y, x1, vr.y + vr.height);
		}
		if (fr.height != 0) {
			g.drawLine(vr.x, y1, vr.x + vr.width, y1);
		}

		g.setColor(oldColor);
	}

    /**
     * Strategy for filling a dragged range: getFillHandler calls setGrid once, and fillRange calls
     * setFilling and then fill for each fill-handle drag.
     */
    interface FillHandler {
        void setGrid(JDataGrid grid);
        void fill(TableModel model, Cell source, Cell destination);
        void setFilling(boolean filling);
    }

    /**
     * The clip is mapped to a row and column range. A -1 from rowAtPoint or columnAtPoint becomes
     * the first or last index, so a clip reaching past the table still paints up to its edge.
     * Painting then goes grid lines, cells, spans over them, translucent selection, the lead cell,
     * the fill handle and finally the editor's bounds.
     */
    private void paintGrid(Graphics g, JComponent c) {
        cellBounds = g.getClipBounds(cellBounds);

        // Compute the corner points of the clipping bounds.
        setCornerPoints(cellBounds, startPoint, bottomRightPoint);

        // The startPoint is the top-left corner of clipping bounds.
        // The bottomRightPoint is the bottom-right corner of clipping bounds.
        int startRow = table.rowAtPoint(startPoint);
        int endRow = table.rowAtPoint(bottomRightPoint);
        if (startRow == -1) {
            startRow = 0;
        }
        if (endRow == -1) {
            endRow = table.getRowCount() - 1;
        }

        // Some useful facts: In left-to-right mode startPoint will be
        // top-left and bottomRightPoint will be bottom-right.
        // In right-to-left mode, startPoint will be top-right and
        // bottomRightPoint will be bottom-left.
        boolean ltor = table.getComponentOrientation().isLeftToRight();

        // Paint the visible portion of the table for each column
        int startColumn = table.columnAtPoint(ltor ? startPoint : bottomRightPoint);
        int endColumn = table.columnAtPoint(ltor ? bottomRightPoint : startPoint);
        if (startColumn == -1) {
            startColumn = 0;
        }
        if (endColumn == -1) {
            endColumn = table.getColumnCount() - 1;
        }

        // Paint the grid lines
        paintGridLines(g, startRow, endRow, startColumn, endColumn);

        //paintCells
        paintCellRange(g, startRow, endRow, startColumn, endColumn);

        // Spans, selection and editor are painted only for a non-empty range
        if (startRow <= endRow && startColumn <= endColumn) {
            // Paint the cells with column span
            CellSpanModel cellSpanModel = grid.getCellSpanModel();
            // Spans are painted after the ordinary cells, and paintCells fills each span's
            // background first, hiding the content the covered cells painted underneath.
            if (cellSpanModel != null) {
                Cell cellSpans[] = cellSpanModel.getCellSpans(startRow, endRow,
                    startColumn, endColumn);
                paintCells(g, cellSpans);
            }

            // Paint the cell-range selection
            if (!grid.isPrinting() && dragEnabled) {
                // Item selection - get all selections in visible region
                List list = null;
                List selectionList = grid.getSelectionList();
                Cell selection;
                int m = selectionList.size();
                for (int i = 0; i < m; ++i) {
                    selection = (Cell) selectionList.get(i);
                    if (selection.intersects(startRow, endRow, startColumn,
                        endColumn)) {
                        if (list == null) {
                            list = new ArrayList(m);
                        }
                        list.add(selection);
                    }
                }

                if (list != null) {
                    paintSelection(g, list);
                }

                // Paint the lead cell on top
                int leadRow = grid.getSelectionModel().getLeadSelectionIndex();
                int leadColumn = grid.getColumnModel().getSelectionModel().getLeadSelectionIndex();

                if ((leadRow >= startRow) && (leadRow <= endRow) &&
                    (leadColumn >= startColumn) && (leadColumn <= endColumn)) {
                    int startRow2 = leadRow;
                    int startColumn2 = leadColumn;

                    if (cellSpanModel != null) {
                        Cell cell = cellSpanModel.getCellSpans(startRow2,
                                startColumn2);

                        if (cell != null) {
                            startRow2 = cell.getFirstRow();
                            startColumn2 = cell.getFirstColumn();
                        }
                    }

                    // Paint cell contents
                    Rectangle r = grid.getCellRect(startRow2, startColumn2, false,
                            true);
                    paintCell(g, r, startRow2, startColumn2);

                    // Paint cell border
                    rendererPane.removeAll();
                    r = grid.getCellRect(startRow2, startColumn2, true, true);
                    paintCellBorders(g, r, startRow2, startColumn2);
                }
            }

            // Paint the fill handle of the selected cell
            final Cell selectedCell = grid.getSelectedCell();
            boolean selectionBorderPainted = grid.isSelectionBorderPainted();
            if (!grid.isPrinting() && selectionBorderPainted && (selectedCell != null)) {
                paintFillHandle(g, selectedCell);
            }

            // The editor's bounds are set during painting, from the zoomed cell rectangle, rather
            // than by a layout manager; this happens only when the editing cell lies inside the
            // painted range.
            if (grid.isEditing()) {
                int editingRow = grid.getEditingRow();
                int editingColumn = grid.getEditingColumn();

                // Position the editor of the cell being edited
                if ((editingRow >= startRow) && (editingRow <= endRow) &&
                        (editingColumn >= startColumn) &&
                        (editingColumn <= endColumn)) {
                    paintSelectionBorder(g, editingRow, editingColumn);
                }
            }
        }
    }

    /**
     * The editor rectangle is grown one pixel per side when the selection border is painted and
     * then scaled by zoom: (50, 20, 80, 20) at zoom 1.5 becomes (49, 19, 82, 22) and then (73, 28,
     * 123, 33).
     */
    private void paintSelectionBorder(Graphics g, int editingRow,
        int editingColumn) {
        boolean selectionBorderPainted = grid.isSelectionBorderPainted();
        Rectangle r = grid.getCellRect(editingRow, editingColumn, false, true);

        if (selectionBorderPainted) {
            // Grow the rectangle to cover the selection border
            --r.x;
            --r.y;
            r.width += 2;
            r.height += 2;
        }

        scaleRectangle(r);
        positionEditor(g, r);
    }

    /**
     * Factors of zero or less and exactly 1 leave the rectangle unchanged. Each compound
     * assignment truncates, so 49 * 1.5 gives 73.
     */
    private void scaleRectangle(Rectangle r) {
        double factor = grid.getZoomFactor();

        if ((factor > 0.0) && (factor != 1.0)) {
            r.x *= factor;
            r.y *= factor;
            r.width *= factor;
            r.height *= factor;
        }
    }

    /**
     * Paint the grid lines within <I>aRect</I>, using the grid
     * color set with <I>setGridColor</I>. Paints vertical lines
     * if <code>getShowVerticalLines()</code> returns true and paints
     * horizontal lines if <code>getShowHorizontalLines()</code>
     * returns true.
     */
    private void paintGridLines(Graphics g, int startRow, int endRow,
        int startColumn, int endColumn) {
        // Horizontal lines are drawn on the last pixel row of each row, accumulated from the
        // range's top with per-row heights. Vertical lines run from y 0 down to the range's
        // bottom. In right-to-left order the loop stops before endColumn and the final line is
        // drawn at x rather than x - 1.
        g.setColor(table.getGridColor());
        // Get bound.
        Rectangle rect = table.getCellRect(startRow, startColumn, true);
        rect = rect.union(table.getCellRect(endRow, endColumn, true));
        grid.getFreezeRow();
        grid.getFreezeColumn();

        if (table.getShowHorizontalLines()) {
            int tableWidth = rect.x + rect.width;
            int y = rect.y;

            for (int row = startRow; row <= endRow; row++) {
                y += table.getRowHeight(row);
                g.drawLine(rect.x, y - 1, tableWidth - 1, y - 1);
            }
        }

        if (table.getShowVerticalLines()) {
            TableColumnModel cm = table.getColumnModel();

            int tableHeight = rect.y + rect.height;

            int x;

            if (table.getComponentOrientation().isLeftToRight()) {
                x = rect.x;

                for (int column = startColumn; column <= endColumn; column++) {
                    x += cm.getColumn(column).getWidth();
                    g.drawLine(x - 1, 0, x - 1, tableHeight - 1);
                }
            } else {
                x = rect.x + rect.width;

                for (int column = startColumn; column < endColumn; column++) {
                    x -= cm.getColumn(column).getWidth();
                    g.drawLine(x - 1, 0, x - 1, tableHeight - 1);
                }

                x -= cm.getColumn(endColumn).getWidth();
                g.drawLine(x, 0, x, tableHeight - 1);
            }
        }
    }

    /**
     * Linear identity search over the column model; -1 means the column is not in the model.
     */
    private int getColumnIndex(TableColumn aColumn) {
        TableColumnModel columnModel = table.getColumnModel();

        for (int column = 0;
                column < columnModel.getColumnCount();
                column++) {
            if (columnModel.getColumn(column) == aColumn) {
                return column;
            }
        }

        return -1;
    }

    /**
     * Each row starts with cellRect at startColumn and advances it by every column's full width,
     * while its width is set to the column width minus the margin. With widths 80 and 60 and
     * margin 1, the cells are at x 0 (79 wide) and x 80 (59 wide). The border rectangle is fetched
     * per cell, and a column being dragged in the header is skipped here and painted afterwards.
     */
    private void paintCellRange(Graphics g, int startRow, int endRow,
        int startColumn, int endColumn) {
        JTableHeader header = table.getTableHeader();
        TableColumn draggedColumn = (header == null) ? null
                                                     : header.getDraggedColumn();
        TableColumnModel cm = table.getColumnModel();
        int columnMargin = cm.getColumnMargin();
        Rectangle cellRect = null;
        Rectangle borderRect = null;
        TableColumn aColumn;
        int columnWidth;

        if (table.getComponentOrientation().isLeftToRight()) {
            for (int row = startRow; row <= endRow; row++) {
                cellRect = grid.getCellRect(row, startColumn, false, cellRect);
                

                for (int column = startColumn; column <= endColumn; column++) {
                    aColumn = cm.getColumn(column);
                    columnWidth = aColumn.getWidth();
                    cellRect.width = columnWidth - columnMargin;

                    borderRect = grid.getCellRect(row, column, true, borderRect);

                    if (aColumn != draggedColumn) {
                        paintCell(g, cellRect,row, column);
                        paintCellBorders(g, borderRect, row, column);
                    }
                    cellRect.x += columnWidth;
                }
            }
        } else {
            // In right-to-left order the first column is painted separately, and each following
            // column's rectangle is moved left by that column's width.
            for (int row = startRow; row <= endRow; row++) {
                cellRect = grid.getCellRect(row, startColumn, false, cellRect);
                aColumn = cm.getColumn(startColumn);

                if (aColumn != draggedColumn) {
                    columnWidth = aColumn.getWidth();
                    cellRect.width = columnWidth - columnMargin;
                    borderRect = grid.getCellRect(row, startColumn, true,
                            borderRect);


                    paintCell(g, cellRect, row, startColumn);
                    paintCellBorders(g, borderRect, row, startColumn);
                }

                for (int column = startColumn + 1; column <= endColumn;
                        column++) {
                    aColumn = cm.getColumn(column);
                    columnWidth = aColumn.getWidth();
                    cellRect.width = columnWidth - columnMargin;

                    cellRect.x -= columnWidth;

                    borderRect = grid.getCellRect(row, column, true, borderRect);

                    if (aColumn != draggedColumn) {
                        paintCell(g, cellRect, row, column);
                        paintCellBorders(g, borderRect, row, column);
                    }
                }
            }
        }

        // Paint the dragged column if we are dragging
        if (draggedColumn != null) {
            // The dragged column is painted last, shifted by the header's drag distance, so it
            // appears on top of its neighbours.
            paintDraggedColumn(g, startRow, endRow, draggedColumn,
                header.getDraggedDistance());
        }

        // Remove any renderers that may be left in the rendererPane.
        rendererPane.removeAll();
    }

    /**
     * Paint a cell that is being dragged.
     * @param g the graphics to paint to
     * @param startRow the first selected row in the cell drag event
     * @param endRow the last selected row in the cell drag event
     * @param draggedColumn the column being dragged.
     * @param distance the distance the column has been dragged, accounting
     *                 for the initial drag point.
     */
    private void paintDraggedColumn(Graphics g, int startRow, int endRow,
        TableColumn draggedColumn, int distance) {
        // The column's original place is filled with the parent's background as a gap. The column
        // is then painted again at x plus distance, with its own background, side lines and
        // per-row bottom lines.
        int draggedColumnIndex = getColumnIndex(draggedColumn);
        Rectangle oneRectangle = table.getCellRect(startRow,
                draggedColumnIndex, true);
        Rectangle draggedRectangle = table.getCellRect(endRow,
                draggedColumnIndex, true);
        Rectangle draggedColumnRectangle = oneRectangle.union(draggedRectangle);

        // Draw a gray well in place of the moving column.
        g.setColor(table.getParent().getBackground());
        g.fillRect(draggedColumnRectangle.x, draggedColumnRectangle.y,
            draggedColumnRectangle.width, draggedColumnRectangle.height);

        draggedColumnRectangle.x += distance;

        // Fill the background.
        g.setColor(table.getBackground());
        g.fillRect(draggedColumnRectangle.x, draggedColumnRectangle.y,
            draggedColumnRectangle.width, draggedColumnRectangle.height);

        if (table.getShowVerticalLines()) {
            g.setColor(table.getGridColor());

            int x1 = draggedColumnRectangle.x;
            int y1 = draggedColumnRectangle.y;
            int x2 = x1 + draggedColumnRectangle.width - 1;
            int y2 = y1 + draggedColumnRectangle.height - 1;

            // Left
            g.drawLine(x1 - 1, y1, x1 - 1, y2);

            // Right
            g.drawLine(x2, y1, x2, y2);
        }

        Rectangle cellRect = null;
        Rectangle borderRect = null;
        Rectangle gridLineRect = null;

        for (int row = startRow; row <= endRow; row++) {
            cellRect = grid.getCellRect(row, draggedColumnIndex, false,
                    cellRect);

            cellRect.x += distance;

            borderRect = grid.getCellRect(row, draggedColumnIndex, true, borderRect);

            borderRect.x += distance;

            // Paint cell.
            paintCell(g, cellRect,row, draggedColumnIndex);

            // Paint border.
            paintCellBorders(g, borderRect, row, draggedColumnIndex);

            if (table.getShowHorizontalLines()) {
                g.setColor(table.getGridColor());

                gridLineRect = grid.getCellRect(row, draggedColumnIndex,
                        true, gridLineRect);
                gridLineRect.x += distance;

                int x1 = gridLineRect.x;
                int y1 = gridLineRect.y;
                int x2 = x1 + gridLineRect.width - 1;
                int y2 = y1 + gridLineRect.height - 1;
                g.drawLine(x1, y2, x2, y2);
            }
        }
    }

    /**
     * This is the overload that takes a rectangle; the editor overload with a FreezePart is
     * separate. When the Graphics transform scales below 1, one-pixel grid lines around the cell
     * can vanish, so they are drawn again in the current colour on each side.
     */
    private void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
        // Paint cell content.
        TableCellRenderer renderer = table.getCellRenderer(row, column);
        Component c = table.prepareRenderer(renderer, row, column);
        rendererPane.paintComponent(g, c, table, cellRect.x, cellRect.y,
            cellRect.width, cellRect.height, true);

        // If the grid is zoom out then the line may not paint correctly,
        // so draw the grid line by using zoom level previously.
        if (table.getShowVerticalLines() && (((Graphics2D) g).getTransform().getScaleX() < 1.0)) {
            g.drawLine(cellRect.x - 1, cellRect.y, cellRect.x - 1,
                cellRect.y + cellRect.height - 1);
            g.drawLine(cellRect.x + cellRect.width, cellRect.y,
                cellRect.x + cellRect.width, cellRect.y + cellRect.height - 1);
        }

        if (table.getShowHorizontalLines() && (((Graphics2D) g).getTransform().getScaleY() < 1.0)) {
            g.drawLine(cellRect.x, cellRect.y - 1, cellRect.x + cellRect.width - 1,
                cellRect.y - 1);
            g.drawLine(cellRect.x, cellRect.y + cellRect.height,
                cellRect.x + cellRect.width - 1, cellRect.y + cellRect.height);
        }
    }

    /**
     * The cell's own top border wins; otherwise the bottom border of the cell above is used, so a
     * line set on either side of the shared edge is drawn. Row 0 has no neighbour above. The other
     * three resolvers mirror this for the bottom, left and right edges.
     */
    private CellStyle.Border resolveTopBorder(int row, int column,
        AttributeSet attr) {
        CellStyle.Border topBorder = null;

        if (attr != null) {
            topBorder = CellStyle.getTopBorder(attr);
        }

        if ((topBorder == null) && (row > 0)) {
            attr = grid.getCellAttributes(row - 1, column);

            if (attr != null) {
                topBorder = CellStyle.getBottomBorder(attr);
            }
        }

        return topBorder;
    }

    private CellStyle.Border resolveBottomBorder(int row, int column,
        AttributeSet attr) {
        CellStyle.Border bottomBorder = null;

        if (attr != null) {
            bottomBorder = CellStyle.getBottomBorder(attr);
        }

        // The last row has no neighbour below, so only its own bottom border applies.
        if ((bottomBorder == null) && (row < (grid.getRowCount() - 1))) {
            attr = grid.getCellAttributes(row + 1, column);

            if (attr != null) {
                bottomBorder = CellStyle.getTopBorder(attr);
            }
        }

        return bottomBorder;
    }

    private CellStyle.Border resolveLeftBorder(int row, int column,
        AttributeSet attr) {
        CellStyle.Border leftBorder = null;

        if (attr != null) {
            leftBorder = CellStyle.getLeftBorder(attr);
        }

        if ((leftBorder == null) && (column > 0)) {
            attr = grid.getCellAttributes(row, column - 1);

            if (attr != null) {
                leftBorder = CellStyle.getRightBorder(attr);
            }
        }

        return leftBorder;
    }

    private CellStyle.Border resolveRightBorder(int row, int column,
        AttributeSet attr) {
        CellStyle.Border rightBorder = null;

        if (attr != null) {
            rightBorder = CellStyle.getRightBorder(attr);
        }

        if ((rightBorder == null) &&
                (column < (grid.getColumnCount() - 1))) {
            attr = grid.getCellAttributes(row, column + 1);

            if (attr != null) {
                rightBorder = CellStyle.getLeftBorder(attr);
            }
        }

        return rightBorder;
    }

    /**
     * The rectangle passed in is shifted in place, so callers must not reuse it
     * afterwards without recomputing it. Paint and stroke are restored after each edge, but only
     * when that edge changed them.
     */
    private void paintCellBorders(Graphics g, Rectangle r, int row, int column) {
        // Attributes may be null; the neighbour lookups still run, so a border defined on a
        // neighbour is drawn on this cell's edge.
        AttributeSet attr = grid.getCellAttributes(row, column);

        // Reduce the rect.
        --r.x;
        // Shifting the origin up and left by one pixel puts the top and left edges on the
        // grid-line pixels shared with the previous row and column. A border rectangle (80, 20,
        // 80, 20) draws its top edge at y 19 from x 79 to 159 and its right edge at x 159.
        --r.y;

        Graphics2D g2 = (Graphics2D) g;
        Stroke oldStroke = g2.getStroke();
        Paint oldPaint = g2.getPaint();
        CellStyle.Border border = null;

        // Top
        border = resolveTopBorder(row, column, attr);

        // Paint and stroke are set only if the border defines them; otherwise the edge uses the
        // Graphics' current settings. Whatever was changed is restored before the next edge.
        if (border != null) {
            if (border.getPaint() != null) {
                g2.setPaint(border.getPaint());
            }

            if (border.getStroke() != null) {
                g2.setStroke(border.getStroke());
            }

            g2.drawLine(r.x, r.y, r.x + r.width, r.y);

            if (border.getPaint() != null) {
                g2.setPaint(oldPaint);
            }

            if (border.getStroke() != null) {
                g2.setStroke(oldStroke);
            }
        }

        // Left
        border = resolveLeftBorder(row, column, attr);

        if (border != null) {
            if (border.getPaint() != null) {
                g2.setPaint(border.getPaint());
            }

            if (border.getStroke() != null) {
                g2.setStroke(border.getStroke());
            }

            g2.drawLine(r.x, r.y, r.x, r.y + r.height);

            if (border.getPaint() != null) {
                g2.setPaint(oldPaint);
            }

            if (border.getStroke() != null) {
                g2.setStroke(oldStroke);
            }
        }

        // Bottom
        border = resolveBottomBorder(row, column, attr);

        if (border != null) {
            if (border.getPaint() != null) {
                g2.setPaint(border.getPaint());
            }

            if (border.getStroke() != null) {
                g2.setStroke(border.getStroke());
            }

            g2.drawLine(r.x, r.y + r.height, r.x + r.width, r.y + r.height);

            if (border.getPaint() != null) {
                g2.setPaint(oldPaint);
            }

            if (border.getStroke() != null) {
                g2.setStroke(oldStroke);
            }
        }

        // Right
        border = resolveRightBorder(row, column, attr);

        if (border != null) {
            if (border.getPaint() != null) {
                g2.setPaint(border.getPaint());
            }

            if (border.getStroke() != null) {
                g2.setStroke(border.getStroke());
            }

            g2.drawLine(r.x + r.width, r.y, r.x + r.width, r.y + r.height);

            if (border.getPaint() != null) {
                g2.setPaint(oldPaint);
            }

            if (border.getStroke() != null) {
                g2.setStroke(oldStroke);
            }
        }
    }

    /**
     * setBounds followed by validate lays the editor's children out at the new size.
     */
    private void positionEditor(Graphics g, Rectangle clipBounds) {
        Component editor = grid.getEditorComponent();
        editor.setBounds(clipBounds);
        editor.validate();
    }

    /**
     * For each span, r and br are reused across iterations. The border rectangle is cleared to the
     * grid background, then the span is rendered at its first row and column and its borders are
     * drawn.
     */
    private void paintCells(Graphics g, Cell[] cellSpans) {
        Rectangle r = null;
        Rectangle br = null;

        for (int i = 0; i < cellSpans.length; i++) {
            Cell cell = cellSpans[i];
            r = grid.getCellRect(cell, false, r);
            br = grid.getCellRect(cell, true, br);

            // Fill background to overwrite default column text.
            fillCellBackground(g, br);
            paintCell(g, r, cell.getFirstRow(), cell.getFirstColumn());
            paintCellBorders(g, br, cell.getFirstRow(), cell.getFirstColumn());
        }

        rendererPane.removeAll();
    }

    /**
     * One pixel is left unfilled at the right and bottom so the grid lines on those edges survive
     * the fill.
     */
    private void fillCellBackground(Graphics g, Rectangle rect) {
        Color c = g.getColor();
        g.setColor(grid.getBackground());
        g.fillRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
        g.setColor(c);
    }

    //---------------------------------------------------------------------------
    // Selection & Fill Handle paint
    //---------------------------------------------------------------------------
    private Composite selectionComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
            0.5f);

    private static final int AUTO_SCROLL_DELAY = 300;
    private static final int AUTO_SCROLL_INTERVAL = 300;
    private boolean blinkOn;
    private FillHandler fillHandler;

    /**
     * Every selected range is filled with the selection background through selectionComposite, a
     * 50% SRC_OVER composite, so cell content stays visible under the tint. Colour and composite
     * are restored afterwards.
     */
    private void paintSelection(Graphics g, List selections) {
        Graphics2D g2 = (Graphics2D) g;
        Color oldColor = g2.getColor();
        Composite oldComposite = g2.getComposite();
        g2.setColor(grid.getSelectionBackground());
        g2.setComposite(selectionComposite);

        Rectangle rect = null;
        Cell selection;
        int m = selections.size();

        for (int i = 0; i < m; ++i) {
            selection = (Cell) selections.get(i);
            rect = grid.getCellRect(selection, false, rect);
            g2.fillRect(rect.x, rect.y, rect.width, rect.height);
        }

        g2.setColor(oldColor); //recover color
        g2.setComposite(oldComposite);
    }

    /**
     * During a temporary selection the dashed focus style is drawn. Otherwise the frame with a
     * fill handle is drawn when the grid paints the fill handle.
     */
    private void paintFillHandle(Graphics g, Cell selectedCell) {
        paintSelectionBorder(g, selectedCell, isTemporarilySelected(), grid.isFillHandlePainted());
    }

    /**
     * Paint a indicator to show the selected cell
     */
    private void paintSelectionBorder(Graphics graphics, Cell selectionCell,
            boolean focusRect, boolean drawFillHandle)
    {
        // Three styles are drawn: a dashed blinking rectangle for a temporary selection, a
        // three-pixel frame with a fill-handle square, or a three-pixel stroke without a handle.
        // The selection border colour defaults to black when the grid has none.
        Color oldColor = graphics.getColor();
        java.awt.Graphics2D graphics2D = (Graphics2D) graphics;
        java.awt.Stroke oldStroke = graphics2D.getStroke();
        Rectangle rect = grid.getCellRect(selectionCell, true);
        Color originalColor = grid.getSelectionBorderColor();
        Color color = originalColor != null ? originalColor : Color.black;
        graphics.setColor(color);
        if (focusRect)
        {
            if (borderStroke == null)
            {
                borderStroke = new BasicStroke(1, BasicStroke.CAP_SQUARE,
                        BasicStroke.JOIN_MITER, 10f, new float[] { 2 }, 0);
                borderStroke2 = new BasicStroke(1, BasicStroke.CAP_SQUARE,
                        BasicStroke.JOIN_MITER, 10f, new float[] { 2 }, 2);
            }
            // The rectangle is shrunk by 2 so the dashed outline, which draw places on x and x +
            // width, stays inside the cell's border rectangle.
            rect.width -= 2;
            rect.height -= 2;
            // alternate the dash phase to animate the border
            if (blinkOn)
            {
                graphics2D.setStroke(borderStroke);
            }
            else
            {
                graphics2D.setStroke(borderStroke2);
            }
            graphics2D.draw(rect);
            graphics2D.setStroke(oldStroke);
        }
        else if (drawFillHandle)
        {
            // draw selection border first
            graphics.drawLine(rect.x - 2, rect.y - 2, rect.x + rect.width,
                    rect.y - 2);
            graphics.drawLine(rect.x - 1, rect.y - 1, rect.x + rect.width - 1,
                    rect.y - 1);
            graphics.drawLine(rect.x, rect.y, rect.x + rect.width - 2, rect.y);
            graphics.drawLine(rect.x - 2, rect.y - 2, rect.x - 2, rect.y
                    + rect.height);
            graphics.drawLine(rect.x - 1, rect.y - 1, rect.x - 1, rect.y
                    + rect.height - 1);
            graphics.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height - 2);
            // bottom
            graphics.drawLine(rect.x - 2, rect.y + rect.height, rect.x
                    + rect.width - 5, rect.y + rect.height);
            graphics.drawLine(rect.x - 1, rect.y + rect.height - 1, rect.x
                    + rect.width - 1 - 4, rect.y + rect.height - 1);
            graphics.drawLine(rect.x, rect.y + rect.height - 2, rect.x
                    + rect.width - 2 - 3, rect.y + rect.height - 2);
            // right
            graphics.drawLine(rect.x + rect.width, rect.y - 2, rect.x
                    + rect.width, rect.y + rect.height - 5);
            graphics.drawLine(rect.x + rect.width - 1, rect.y - 1, rect.x
                    + rect.width - 1, rect.y + rect.height - 1 - 4);
            graphics.drawLine(rect.x + rect.width - 2, rect.y, rect.x
                    + rect.width - 2, rect.y + rect.height - 2 - 3);

            // paint fill handle
            Color fillHandleColor = grid.getFillHandleColor();
            Color oldColor2 = graphics2D.getColor();
            if (fillHandleColor != null)
            {
                graphics2D.setColor(fillHandleColor);
            }
            // The handle is a 5x5 square on the frame's bottom-right corner. For a border
            // rectangle (100, 40, 80, 20) it covers x 177 to 181 and y 57 to 61, the same
            // rectangle hitTestSelection tests, so the area that is painted is the area that can
            // be grabbed.
            graphics2D.fillRect(rect.x + rect.width - 3,
                    rect.y + rect.height - 3, 5, 5);
            if (fillHandleColor != null)
            {
                graphics2D.setColor(oldColor2);
            }
        }
        else
        {
            // The origin moves one pixel up and left before the three-pixel stroke, which is
            // centred on the outline, is drawn.
            rect.x--;
            rect.y--;
            graphics2D.setStroke(new BasicStroke(3f));
            graphics2D.draw(rect);
            graphics2D.setStroke(oldStroke);
        }
        graphics.setColor(oldColor);
    }

    private boolean isTemporarilySelected()
    {
        return dragging;
    }

    /**
     * Repeating timer with a 300 ms period and initial delay. Each tick flips blinkOn and repaints
     * only the selected range's border rectangle, so the dash phase alternates.
     */
    private Timer createBlinkTimer()
    {
        Timer timer = new Timer(300, new ActionListener()
        {
            /**
             * toggles the blink state and repaints the selected cell.
             */
            public void actionPerformed(ActionEvent e)
            {
                BasicDataGridUI.this.blinkOn = !BasicDataGridUI.this.blinkOn;
                Cell selectionCell = grid.getSelectedCell();
                if (selectionCell != null)
                {
                    grid.repaint(grid.getCellRect(selectionCell, true));
                }
            }
        });
        timer.setInitialDelay(300);
        return timer;
    }

    /**
     * Any new value other than "TemporarySelected", including null, ends the temporary style. The
     * selected range is repainted at once so the new style shows before the first blink tick.
     */
    private void onTemporarySelectionChanged(PropertyChangeEvent evt)
    {
        if ("TemporarySelected".equals(evt.getNewValue()))
        {
            dragging = true;
        }
        else
        {
            // restore selectionBorder style indicator
            dragging = false;
        }
        Cell selectionCell = grid.getSelectedCell();
        if (selectionCell != null)
        {
            grid.repaint(grid.getCellRect(selectionCell, true));
        }
        if (dragging)
        {
            if (scrollTimer == null)
            {
                scrollTimer = createBlinkTimer();
                scrollTimer.start();
            }
            else
            {
                scrollTimer.restart();
            }
        }
        else
        {
            if (scrollTimer != null)
            {
                scrollTimer.stop();
            }
        }

    }

    /**
     * Updates the modern style flag from the value of
     * <code>JDataGrid.selectionStyle</code>.
     */
    private void updateModernStyle(Object newValue)
    {
        // Any value other than "Modern", including null, turns the modern style off.
        if ("Modern".equals(newValue))
        {
            dragEnabled = true;
        }
        else
        {
            dragEnabled = false;
        }
    }

    /**
     * Applies a change of <code>JDataGrid.selectionStyle</code> and repaints
     * the grid.
     */
    private void onStylePropertyChanged(PropertyChangeEvent evt)
    {
        updateModernStyle(evt.getNewValue());
        grid.repaint();
    }

    /**
     * Handles the focus, mouse and property change events of the grid: cell
     * editing and selection, forwarding mouse events to the cell editor and
     * hyperlink activation.
     */
    private class Handler
            implements
                FocusListener,
                MouseListener,
                MouseMotionListener,
                PropertyChangeListener
    {
        /**
         * The component of the cell editor under the mouse, if the table is
         * editing.
         */
        private Component editorComponent;

        /**
         * Set to true if the mouse press selected the cell.
         */
        private boolean pressHandled;

        /**
         * Set when a press with the activation modifiers landed on a hyperlink. While it is set,
         * mouseReleased and mouseDragged do nothing, and mouseClicked fires ACTIVATED if the click
         * lands on an equal hyperlink. It is reset on the next press.
         */
        private boolean hyperlinkPressed;

        private CellStyle.Hyperlink pressedHyperlink;

        /**
         * The hand cursor shown over hyperlinks; savedCursor keeps the cursor that was there
         * before, so it can be put back when the pointer leaves the link.
         */
        private Cursor handCursor = Cursor
                .getPredefinedCursor(Cursor.HAND_CURSOR);

        private Cursor savedCursor;

        /** The hyperlink the mouse entered last */
        private CellStyle.Hyperlink hoveredHyperlink;

        /**
         * Repaints only when both lead indices are inside the table, so an empty grid or a
         * selection model with no lead (-1) repaints nothing.
         */
        private void repaintLeadCell()
        {
            int rowCount = table.getRowCount();
            int colCount = table.getColumnCount();

            int leadRow = table.getSelectionModel().getLeadSelectionIndex();
            int leadColumn = table.getColumnModel().getSelectionModel()
                    .getLeadSelectionIndex();

            boolean rowLeadOK = (leadRow >= 0) && (leadRow < rowCount);
            boolean colLeadOK = (leadColumn >= 0) && (leadColumn < colCount);

            if (rowLeadOK && colLeadOK)
            {
                grid.repaintCell(leadRow, leadColumn);
            }
        }

        /**
         * Focus changes repaint the lead cell so any focus-dependent rendering of it is refreshed.
         */
        public void focusGained(FocusEvent e)
        {
            repaintLeadCell();
        }

        public void focusLost(FocusEvent e)
        {
            repaintLeadCell();
        }

        /**
         * Sets the <code>editorComponent</code> instance variable to the
         * deepest component of the cell editor under the mouse.
         */
        private void updateEditorComponent(MouseEvent e)
        {
            Component editor = table.getEditorComponent();
            Point p = e.getPoint();
            // The point is scaled by the zoom first because positionEditor placed the editor at
            // zoomed coordinates; at zoom 2 a press at (40, 10) is looked up at (80, 20). When the
            // point is outside the editor, no component is found and forwardToEditor does nothing.
            scalePoint(p);
            // the editor component lives in the editor's coordinates.
            Point pp = SwingUtilities.convertPoint(table, p, editor);
            editorComponent = SwingUtilities.getDeepestComponentAt(editor, pp.x,
                    pp.y);
        }

        /**
         * Scales the target point's position by the zoom factor.
         */
        private void scalePoint(Point p)
        {
            // Both branches multiply by the factor; factors of zero or less and exactly 1 leave
            // the point unchanged, and results are truncated.
            double zoomFactor = grid.getZoomFactor();
            if (zoomFactor > 0 && zoomFactor != 1)
            {
                if (zoomFactor > 1)
                {
                    p.x = (int) (zoomFactor * p.x);
                    p.y = (int) (zoomFactor * p.y);
                }
                else
                {
                    p.x = (int) (zoomFactor * p.x);
                    p.y = (int) (zoomFactor * p.y);
                }

            }
        }

        /**
         * The event is changed in place, so code reading this event object afterwards sees the
         * zoomed coordinates.
         */
        private void translateEvent(MouseEvent e)
        {
            Point p = e.getPoint();
            scalePoint(p);
            e.translatePoint(p.x - e.getX(), p.y - e.getY());
        }

        /**
         * Returns false without touching the event when no editor component was found under the
         * mouse or the table is not editing. Otherwise the event is zoomed, converted to the
         * editor component's coordinates and dispatched directly to it.
         */
        private boolean forwardToEditor(MouseEvent e)
        {
            if (editorComponent == null || !table.isEditing())
            {
                return false;
            }
            // translate the event's coordinate to the
            // editor's component coordinate space.
            translateEvent(e);
            MouseEvent e2 = SwingUtilities.convertMouseEvent(table, e,
                    editorComponent);
            editorComponent.dispatchEvent(e2);
            return true;
        }

        private void setAdjusting(boolean isAdjusting)
        {
            grid.getCellSelectionModel().setValueIsAdjusting(isAdjusting);
        }

        /**
         * Returns true if the mouse event should be ignored: it is consumed,
         * it is not a left button event, or the table is disabled.
         */
        private boolean shouldIgnore(MouseEvent e)
        {
            // A consumed event counts as ignored; this is how presses claimed by the drag gesture
            // recognizer skip selection.
            return e.isConsumed()
                    || !SwingUtilities.isLeftMouseButton(e)
                    || !table.isEnabled();
        }

        /**
         * Starts editing and updates the selection for the cell under the
         * mouse.
         */
        private void handleCellClick(MouseEvent e)
        {
            // Called for presses, for releases whose press was consumed elsewhere, and for clicks
            // that activated a hyperlink. It may start editing, forward the event to the editor,
            // and then update the selection.
            if (shouldIgnore(e))
            {
                return;
            }
            Point point = e.getPoint();
            int row = table.rowAtPoint(point);
            int column = table.columnAtPoint(point);
            // The autoscroller can generate drag events outside the table's
            // range.
            if ((column == -1) || (row == -1))
            {
                return;
            }

            // cell start edit behavior
            boolean editCell = true;
            // With a required count of 2, a single click leaves editCell false and only selects,
            // while a double click may start editing; -1 never blocks editing.
            if (pressedRow != -1
                    && e.getClickCount() < pressedRow)
            {
                editCell = false;
            }

            boolean editing = true;
            // editing becomes false when the click hits the cell already being edited, or a span
            // containing it, so that edit simply continues.
            if (table.isEditing())
            {
                if (table.getEditingRow() == row
                        && table.getEditingColumn() == column)
                    editing = false;
                // the clicked cell spans over the editing cell
                CellSpanModel spanModel = grid.getCellSpanModel();
                if (spanModel != null)
                {
                    Cell cellSpans = spanModel.getCellSpans(row, column);
                    if (cellSpans != null
                            && cellSpans.contains(table.getEditingRow(), table
                                    .getEditingColumn()))
                    {
                        editing = false;
                    }
                }
                // stop editing the cell
                if (editing && !editCell)
                {
                    // When the click should not start editing, the running edit is committed; it
                    // is cancelled instead when the editor refuses to stop, for example on an
                    // invalid value.
                    if (!table.getCellEditor().stopCellEditing())
                    {
                        table.getCellEditor().cancelCellEditing();
                    }
                }
            }
            // When no new edit is wanted or editCellAt declines, the table takes focus. When an
            // edit starts, the same event is forwarded to the new editor's component under the
            // mouse.
            if (editing && (!editCell || !table.editCellAt(row, column, e)))
            {
                if (table.isRequestFocusEnabled())
                {
                    table.requestFocus();
                }
            }
            else
            {
                updateEditorComponent(e);
                forwardToEditor(e);
            }
            CellEditor editor = table.getCellEditor();
            // Shift without ctrl extends the selection from the current lead; any other
            // combination goes through changeCellSelection, where ctrl may toggle the cell off.
            if (editor == null || editor.shouldSelectCell(e))
            {
                // If the isAdjusting property is set during a click-release
                // pair then it causes the ListeningSelectionModel to issue a
                // single event for the pair rather than two distinct events
                setAdjusting(e.getID() == MouseEvent.MOUSE_PRESSED);
                // extend the selection box or add selection value
                boolean toggle = e.isControlDown();
                boolean extend = e.isShiftDown();
                if (!toggle && extend)
                {
                    extendSelection(row, column, toggle, extend);
                }
                else
                {
                    changeCellSelection(row, column, toggle, extend);
                }
            }
        }

        /**
         * Invoked when a mouse button has been clicked on a cell.
         */
        public void mouseClicked(MouseEvent e)
        {
            // A click that ends a hyperlink press on the same link fires ACTIVATED and selects the
            // cell. Otherwise an ordinary click is forwarded to the editor, and editorComponent is
            // cleared after each forward.
            if (hyperlinkPressed)
            {
                CellStyle.Hyperlink hyperlink = findHyperlink(e);
                if (hyperlink != null && hyperlink.equals(pressedHyperlink))
                {
                    fireHyperlinkEvent(HyperlinkEvent.EventType.ACTIVATED,
                            hyperlink);
                    pressedHyperlink = null;
                    handleCellClick(e);
                    return;
                }
            }
            if (shouldIgnore(e))
            {
                return;
            }
            if (table.getEditorComponent() != null)
            {
                updateEditorComponent(e);
                forwardToEditor(e);
                editorComponent = null;
            }
        }

        /**
         * Invoked when a mouse button has been pressed on a component.
         */
        public void mousePressed(MouseEvent e)
        {
            // A press that activates a hyperlink is remembered and returns early, so it neither
            // selects nor starts editing; the following click decides whether the link fires.
            if (isLinkActivation(e))
            {
                CellStyle.Hyperlink hyperlink = findHyperlink(e);
                if (hyperlink != null)
                {
                    hyperlinkPressed = true;
                    pressedHyperlink = hyperlink;
                    return;
                }
            }
            hyperlinkPressed = false;
            pressedHyperlink = null;
            // Check if the click is already consumed by another listener.
            if (e.isConsumed())
            {
                // A press already consumed, for example by the recognizer on the border or fill
                // handle, leaves pressHandled false, so mouseReleased will treat the release as
                // the click.
                pressHandled = false;
            }
            else
            {
                // handle the cell click
                pressHandled = true;
                handleCellClick(e);
            }
        }

        /**
         * Invoked when a mouse button has been released on a component.
         */
        public void mouseReleased(MouseEvent e)
        {
            // After a handled press, the release is forwarded to the editor and the selection's
            // adjusting flag is cleared, ending the press-release pair. After a consumed press
            // that was not followed by a fill drag, the release runs through handleCellClick, so
            // clicking the selection border still selects the cell.
            if (hyperlinkPressed)
            {
                return;
            }
            if (pressHandled)
            {
                if (shouldIgnore(e))
                {
                    return;
                }
                forwardToEditor(e);
                editorComponent = null;
                setAdjusting(false);
            }
            else
            {
                handleCellClick(e);
            }
        }

        /**
         * Invoked when the mouse enters a component.
         */
        public void mouseEntered(MouseEvent e)
        {
        }

        /**
         * Invoked when the mouse exits a component.
         */
        public void mouseExited(MouseEvent e)
        {
        }

        /**
         * Invoked when a mouse button is pressed on a component and then dragged.
         */
        public void mouseDragged(MouseEvent e)
        {
            // The drag is forwarded to the editor first. Then, when the editor allows it, the
            // selection is extended from the lead to the cell under the pointer.
            if (hyperlinkPressed)
            {
                return;
            }
            if (shouldIgnore(e))
            {
                return;
            }
            forwardToEditor(e);
            CellEditor editor = table.getCellEditor();
            if (editor == null || editor.shouldSelectCell(e))
            {
                Point point = e.getPoint();
                int row = table.rowAtPoint(point);
                int column = table.columnAtPoint(point);
                if ((column == -1) || (row == -1))
                {
                    return;
                }
                extendSelection(row, column, false, true);
            }
        }

        /**
         * Returns true if the mouse event is an activation of a link
         *
         * This requires the left mouse button.
         * If {@code JDataGrid.activateLinkOnModifierDown} client property
         * is {@code true}, it additionally requires both the Ctrl-key and
         * the Shift-key to be held down.
         * Otherwise, it requires neither of them to be held down, since
         * by default they mean the cell selection.
         */
        private boolean isLinkActivation(MouseEvent event)
        {
            // Firstly check a left mouse click
            if (!SwingUtilities.isLeftMouseButton(event))
            {
                return false;
            }
            // Then check the required modifiers
            if (Boolean.TRUE.equals(grid
                    .getClientProperty("JDataGrid.activateLinkOnModifierDown")))
            {
                // With "JDataGrid.activateLinkOnModifierDown" TRUE, both ctrl and shift are
                // required. Otherwise either of them disqualifies the press, since those keys
                // select cells.
                if (!event.isControlDown() || !event.isShiftDown())
                {
                    return false;
                }
            }
            else
            {
                // Or check definitely that was not a modifier key
                if (event.isControlDown() || event.isShiftDown())
                {
                    return false;
                }
            }
            return true;
        }

        /**
         * Invoked when the mouse button has been moved on a component
         * (with no buttons down).
         */
        public void mouseMoved(MouseEvent e)
        {
            // If the mouse is currently over a hyperlink,
            // change the cursor to a hand cursor, otherwise
            // change the cursor back to the one we saved.
            String[] tipText = new String[1];
            // The current cursor is saved only when switching to the hand cursor, so moving within
            // a link keeps the original cursor saved and restores it on leaving. ENTERED is fired
            // on every move while the pointer is over a hyperlink, and EXITED once when it leaves
            // the last hovered link.
            boolean hasText = findHyperlinkText(e, tipText);
            String text = tipText[0];
            if (hasText)
            {
                if (table.getCursor() == handCursor)
                {
                    return;
                }
                savedCursor = table.getCursor();
                table.setCursor(handCursor);
            }
            else
            {
                if (table.getCursor() == handCursor)
                {
                    table.setCursor(savedCursor);
                }
            }

            CellStyle.Hyperlink hyperlink = findHyperlink(e);
            if (hyperlink != null)
            {
                fireHyperlinkEvent(HyperlinkEvent.EventType.ENTERED, hyperlink);
                hoveredHyperlink = hyperlink;
            }
            else
            {
                if (hoveredHyperlink != null)
                {
                    fireHyperlinkEvent(HyperlinkEvent.EventType.EXITED,
                            hoveredHyperlink);
                }
                hoveredHyperlink = null;
            }
        }

        private void fireHyperlinkEvent(HyperlinkEvent.EventType type,
                CellStyle.Hyperlink hyperlink)
        {
            HyperlinkEvent e = createHyperlinkEvent(type, hyperlink);
            grid.fireHyperlinkUpdate(e);
        }

        /**
         * Create a hyperlink event for the passed in <code>hyperlink</code>.
         */
        private HyperlinkEvent createHyperlinkEvent(
                HyperlinkEvent.EventType type, CellStyle.Hyperlink hyperlink)
        {
            // The frame event carries the hyperlink's URL, its description and its target name.
            return new HTMLFrameHyperlinkEvent(grid, type,
                    hyperlink.getLinkURL(), hyperlink.getDescription(), null,
                    hyperlink.getTarget());
        }

        /**
         * Updates the UI in response to a property change of the grid.
         * <p>
         * JDataGrid properties:
         * <ul>
         * <li><code>JDataGrid.selectionBorderStyle</code> Set
         * <code>TemporarySelected</code> to show a blinking selection border.
         * <li><code>JDataGrid.selectionStyle</code> Set <code>Modern</code>
         * to use the modern selection style.
         * <li><code>JDataGrid.activateLinkOnModifierDown</code>
         * If this property is {@code true}, the modifiers of hyperlink
         * activation are the Ctrl-key and the Shift-key. Otherwise no
         * modifier is used.
         * </ul>
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            // The property name selects one branch; properties not listed here are ignored unless
            // they change the selection mode.
            String property = e.getPropertyName();
            // update the JTableHeader component's ui's orientation
            // when the table's property changed.
            if ("componentOrientation" == property)
            {
                // The header follows the grid's orientation so its columns line up with the grid's
                // cells.
                JTableHeader header = table.getTableHeader();
                if (header != null)
                {
                    header.setComponentOrientation((ComponentOrientation) e
                            .getNewValue());
                }
            }
            // the model auto sets the cell's value when some value changed.
            else if ("JDataGrid.autoSetsCellValue".equals(property))
            {
                DataGridModel dataGridModel = grid.getDataGridModel();
                if (dataGridModel instanceof AbstractDataGridModel)
                {
                    ((AbstractDataGridModel) dataGridModel)
                            .setAutoSetsCellValue(Boolean.TRUE.equals(e
                                    .getNewValue()));
                }
            }
            // the model auto sets the cell's class type when some value changed.
            else if ("JDataGrid.autoSetsCellClass".equals(property))
            {
                DataGridModel dataGridModel = grid.getDataGridModel();
                if (dataGridModel instanceof AbstractDataGridModel)
                {
                    ((AbstractDataGridModel) dataGridModel)
                            .setAutoSetsCellClass(Boolean.TRUE.equals(e
                                    .getNewValue()));
                }
            }
            // sets the model and renderer escape char
            else if ("JDataGrid.stringEscapeChar".equals(property))
            {
                // A new value that is not a Character, including null, becomes char 0. The
                // character is pushed to the model, to the String renderer and to the
                // FormulaFactory default, which is set through a static call and so is not tied to
                // this grid.
                char escapeChar = 0;
                if (e.getNewValue() instanceof Character)
                {
                    escapeChar = (Character) e.getNewValue();
                }
                // for the model
                DataGridModel dataGridModel = grid.getDataGridModel();
                if (dataGridModel instanceof AbstractDataGridModel)
                {
                    ((AbstractDataGridModel) dataGridModel)
                            .setStringEscapeChar(escapeChar);
                }
                // for the renderer
                AbstractCellRenderer renderer = grid
                        .getCellManager().getCellRenderer(String.class);
                if (renderer instanceof StringCellRenderer)
                {
                    ((StringCellRenderer) renderer).setEscapeChar(escapeChar);
                }
                FormulaFactory.setDefaultStringEscapeChar(escapeChar);

            }
            // change the click count to start editing.
            else if ("JDataGrid.clickCountToStartsEdit".equals(property))
            {
                // Any non-Integer value, including null, resets the requirement to -1.
                if (e.getNewValue() instanceof Integer)
                {
                    pressedRow = (Integer) e.getNewValue();
                }
                else
                {
                    pressedRow = -1;
                }
            }
            // set temporary selection style
            else if ("JDataGrid.selectionBorderStyle".equals(property))
            {
                onTemporarySelectionChanged(e);
            }
            // set selection style
            else if ("JDataGrid.selectionStyle".equals(property))
            {
                onStylePropertyChanged(e);
            }
            // row header property
            else if ("rowHeader".equals(property))
            {
                // A row header set after installation gets the header renderer;
                // savedRowHeaderRenderer still refers to the renderer captured at install.
                JLineBar rowHeader = (JLineBar) e.getNewValue();
                if (rowHeader != null)
                {
                    rowHeader.setCellRenderer(rowHeaderRenderer);
                }
            }
            // set header's default renderer
            else if ("tableHeader".equals(property))
            {
                JTableHeader tableHeader = (JTableHeader) e.getNewValue();
                if (tableHeader != null)
                {
                    // set renderer of the header
                    tableHeader.setDefaultRenderer(columnHeaderRenderer);
                }
            }
            // clear selection when selection mode changed.
            else
            {
                // Changing what can be selected clears the selection, so no ranges made under the
                // old mode remain.
                if ("rowSelectionAllowed".equals(property)
                        || "columnSelectionAllowed".equals(property)
                        || "cellSelectionEnabled".equals(property))
                {
                    grid.clearSelection();
                }
            }

        }
    }

    /**
     * Over a link, the tooltip is the hyperlink's description, or its URL when there is none;
     * elsewhere null is returned.
     */
    public String getToolTipText(JDataGrid grid, MouseEvent event)
    {
        String[] tipText = new String[1];
        if (findHyperlinkText(event, tipText))
        {
            return tipText[0];
        }
        return null;
    }

    /**
     * Returns the hyperlink of the cell under the mouse, or null.
     */
    private CellStyle.Hyperlink findHyperlink(MouseEvent event)
    {
        // Lookup order is a URL cell value, then a hyperlink in the cell's style attributes, then
        // an HTML anchor under the point in the rendered content; the first found wins.
        Point point = event.getPoint();
        int row = table.rowAtPoint(point);
        int column = table.columnAtPoint(point);
        CellStyle.Hyperlink hyperlink = null;
        if (row != -1 && column != -1)
        {
            hyperlink = getValueHyperlink(row, column);
            if (hyperlink == null)
            {
                hyperlink = getCellHyperlink(row, column);
                if (hyperlink == null)
                {
                    hyperlink = findHtmlHyperlink(row, column, point);
                }
            }
        }
        return hyperlink;
    }

    /**
     * Stores the description or the URL of the hyperlink under the mouse in
     * <code>text[0]</code> and returns whether there is such a hyperlink.
     */
    private boolean findHyperlinkText(MouseEvent event, String[] text)
    {
        // text[0] is written only when a hyperlink is found, so callers must check the return
        // value.
        CellStyle.Hyperlink hyperlink = findHyperlink(event);
        if (hyperlink != null)
        {
            String description = hyperlink.getDescription();
            if (description == null)
            {
                description = hyperlink.getLinkURL().toExternalForm();
            }
            text[0] = description;
        }
        return hyperlink != null;
    }

    /**
     * Returns the attributes of the HTML anchor at the point in the rendered
     * cell, or null.
     */
    private AttributeSet getHtmlAnchorAttributes(int row, int column,
            Point point)
    {
        // The cell is rendered again to reach the HTML View that Swing stores under the "html"
        // client property. The point is made relative to the cell rectangle and turned into a
        // document offset, and the A attribute of the character element at that offset is
        // returned.
        TableCellRenderer cellRenderer = grid.getCellRenderer(row, column);
        if (cellRenderer == null)
        {
            return null;
        }
        Component component = grid.prepareRenderer(cellRenderer, row, column);
        component.setSize(component.getPreferredSize());
        if (component instanceof JComponent)
        {
            View view = (View) ((JComponent) component)
                    .getClientProperty("html");
            if (view != null)
            {
                Rectangle cellRect = grid.getCellRect(row, column, false, true);
                int offset = view.viewToModel(point.x - cellRect.x,
                        point.y - cellRect.y,
                        new Rectangle(0, 0, cellRect.width, cellRect.height));
                Document document = view.getDocument();
                if (document instanceof DefaultStyledDocument)
                {
                    Element element = ((DefaultStyledDocument) document)
                            .getCharacterElement(offset);
                    if (element != null)
                    {
                        AttributeSet attributes = element.getAttributes();
                        if (attributes != null)
                        {
                            return (AttributeSet) attributes
                                    .getAttribute(HTML.Tag.A);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Creates a hyperlink from the HTML anchor at the point in the rendered
     * cell, or returns null.
     */
    private CellStyle.Hyperlink findHtmlHyperlink(int row, int column,
            Point point)
    {
        // An href that does not form a URL is logged at FINEST and yields no hyperlink; title and
        // target may be null.
        CellStyle.Hyperlink hyperlink = null;
        AttributeSet set = getHtmlAnchorAttributes(row, column, point);
        if (set != null)
        {
            String href = (String) set.getAttribute(HTML.Attribute.HREF);
            String title = (String) set.getAttribute(HTML.Attribute.TITLE);
            String target = (String) set.getAttribute(HTML.Attribute.TARGET);
            if (href != null)
            {
                URL url = null;
                try
                {
                    url = new URL(href);
                }
                catch (Exception e)
                {
                    if (logger.isLoggable(Level.FINEST))
                    {
                        logger.log(Level.FINEST, "the href cannot be formated", e);
                    }
                }
                if (url != null)
                {
                    hyperlink = new CellStyle.Hyperlink(url, title, target);
                }
            }
        }
        return hyperlink;
    }
    private int activeIndex = -1;
    private Stroke gridStroke;
    private Stroke selectionStroke;
    private boolean initialized;

    private CellStyle.Hyperlink getCellHyperlink(int row, int column) {
        CellStyle.Hyperlink hyperlink = null;
        AttributeSet attributes = grid.getCellAttributes(row, column);
        if (attributes != null) {
            hyperlink = CellStyle.getHyperlink(attributes);
        }
        return hyperlink;
    }

    /**
     * URL values count as hyperlinks unless "JDataGrid.generateHyperlinkEventForURLValue" is
     * explicitly FALSE; an unset property allows them.
     */
    private CellStyle.Hyperlink getValueHyperlink(int row, int column) {
        CellStyle.Hyperlink hyperlink = null;
        Object value = grid.getValueAt(row, column);
        if (value instanceof URL) {
            boolean allowed = !Boolean.FALSE.equals(grid.getClientProperty("JDataGrid.generateHyperlinkEventForURLValue"));
            if (allowed) {
                URL url = (URL) value;
                hyperlink = new CellStyle.Hyperlink(url, null, null);
            }
        }
        return hyperlink;
    }

    /**
     * Keyboard navigation and selection actions, keyed by name. Instances are shared through the
     * look-and-feel action map, so actionPerformed reloads its lead and anchor fields from the
     * selection models each time, and the scroll, first and last keys overwrite the step fields on
     * each event.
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
         * anchorRow is passed to moveLeadCell as the column step and anchorColumn as the row step.
         * The flags say whether the anchor end moves (extendAnchor), whether the move goes toward
         * higher indices (reverse), whether it runs along rows (vertical), and whether it goes to
         * the table edge (wholeRange).
         */
        protected int anchorRow;
        protected int anchorColumn;
        protected boolean extendAnchor;
        protected boolean extendColumns;
        protected boolean reverse;
        protected boolean vertical;
        protected boolean wholeRange;

        /**
         * Lead and anchor cells read from the row and column selection models at the start of each
         * event and then moved by the action.
         */
        protected int leadRow;
        protected int leadColumn;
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
         * Bounds the value to the range min through max - 1: clamp(12, 0, 10) is 9 and clamp(-1,
         * 0, 10) is 0. With max 0, as in an empty table, the result is -1.
         */
        private int clamp(int value, int min, int max) {
            return Math.min(Math.max(value, min), max - 1);
        }

        /**
         * In extend mode the anchor copy moves and the lead stays, so extendSelection later spans
         * the moved point and the model's lead; otherwise the lead moves.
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
         * Counts from the first to the last selected index, gaps included. An empty model reports
         * -1 for both, which gives 1.
         */
        private int getSelectionSize(ListSelectionModel selectionModel) {
            return selectionModel.getMaxSelectionIndex() - selectionModel.getMinSelectionIndex() + 1;
        }

        /**
         * Returns -1 before the selection, 1 after it and 0 within it.
         */
        private int compareToSelection(int value, ListSelectionModel selectionModel) {
            return compareToRange(value, selectionModel.getMinSelectionIndex(), selectionModel.getMaxSelectionIndex() + 1);
        }

        private int compareToRange(int value, int min, int max) {
            return (value < min) ?
                    -1 : (value >= max) ?
                    1 : 0;
        }

        /**
         * Moves the lead one step and wraps it inside the selection, or inside the whole table
         * when at most one cell is selected; the second, recursive call carries overflow on one
         * axis into the other. With rows 2-4 and columns 1-3 selected and lead (4, 3), a step
         * right gives column 4, which wraps to 1, and the carry moves the row to 5, which wraps to
         * 2, so the lead lands on (2, 1).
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

            nextLeadRow -= compareRowResult * leadRowCellCountInSelection;
            nextLeadColumn -= compareColumnResult * leadColumnCellCountInSelection;
            leadRow = nextLeadRow;
            leadColumn = nextLeadColumn;
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("moveWithin: leadRow=" + leadRow + ",leadColumn=" + leadColumn);
            }
            if (!recur) {
                return moveLeadWithin(table, compareRowResult, compareColumnResult, true, rsm, csm);
            }
            return leadCellWithinSelection;
        }

        public String getName() {
            return (String) getValue(Action.NAME);
        }

        public void actionPerformed(ActionEvent e) {
            String key = getName();
            currentTable = (JTable) e.getSource();
            JDataGrid grid = (JDataGrid) currentTable;
            boolean leftToRight = currentTable.getComponentOrientation().isLeftToRight();

            ListSelectionModel rsm = currentTable.getSelectionModel();
            ListSelectionModel csm = currentTable.getColumnModel().getSelectionModel();

            // The lead and anchor copies come fresh from the selection models because the action
            // instance is shared.
            leadRow = rsm.getLeadSelectionIndex();
            leadColumn = csm.getLeadSelectionIndex();
            anchorRow2 = rsm.getAnchorSelectionIndex();
            anchorColumn2 = csm.getAnchorSelectionIndex();

            // In right-to-left orientation, scrolling left goes toward higher column indices, so
            // reverse is set from the orientation for the horizontal scroll keys on every event.
            if (key == SCROLL_LEFT_CHANGE_SELECTION || key == SCROLL_LEFT_EXTEND_SELECTION) {
                reverse = !leftToRight;
            } else if (key == SCROLL_RIGHT_CHANGE_SELECTION || key == SCROLL_RIGHT_EXTEND_SELECTION) {
                reverse = leftToRight;
            }
            CellSpanModel cellSpanModel = grid.getCellSpanModel();
            List<Cell> selectionList = grid.getSelectionList();
            Cell selectedCell = null;
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("leadRow=" + leadRow + ",leadColumn=" + leadColumn);
                logger.fine("anchorRow=" + anchorRow2 + ",anchorColumn=" + anchorColumn2);
                logger.fine("---------------");
            }
            // Scanning from the end and keeping each match leaves the earliest range in the list
            // that contains the lead.
            if (leadRow != -1 && leadColumn != -1) {
                for (int i = selectionList.size() - 1; i >= 0; i--) {
                    Cell cell = selectionList.get(i);
                    if (cell.contains(leadRow, leadColumn)) {
                        selectedCell = cell;
                    }
                }
            }
            // With spans, extending moves the anchor end across spans through nextRow,
            // previousRow, nextColumn and previousColumn. A plain move out of a spanned range
            // first puts the lead on the span's edge in the direction of travel, so moving down
            // from a span over rows 3-5 starts from row 5 and reaches row 6.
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
            // Scroll, first and last keys are turned into steps. wholeRange uses plus or minus the
            // row or column count, which clamping reduces to the first or last index, so
            // selectLastRow in a 50-row grid steps 50 and lands on row 49.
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
                    Dimension delta = currentTable.getParent().getSize();
                    int leading = vertical ? leadRow : leadColumn;
                    if (vertical) {
                        Rectangle cellRect = currentTable.getCellRect(leading, 0, true);
                        cellRect.y += negativeMask * delta.height;
                        anchorRow = 0;
                        anchorColumn = currentTable.rowAtPoint(cellRect.getLocation());
                        if (anchorColumn == -1 && reverse) {
                            anchorColumn = currentTable.getRowCount();
                        }
                        anchorColumn -= leading;
                    } else {
                        Rectangle cellRect = currentTable.getCellRect(0, leading, true);
                        cellRect.x += negativeMask * delta.width;
                        anchorRow = currentTable.columnAtPoint(cellRect.getLocation());
                        if (anchorRow == -1 && reverse) {
                            anchorRow = currentTable.getColumnCount();
                        }
                        anchorRow -= leading;
                        anchorColumn = 0;
                    }
                } else {
                    // Without a scroll pane around the grid, the scroll keys do nothing.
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

                // Navigation stops when the current edit cannot be committed, so an invalid value
                // keeps the editor open.
                if (currentTable.isEditing() && !currentTable.getCellEditor().stopCellEditing()) {
                    return;
                }
                //
                // Adjust the selection
                //
                boolean changeLead = false;
                // The change-lead variants move only the lead in multiple-interval mode; in other
                // modes they behave like the plain moves.
                if (key == SELECT_NEXT_ROW_CHANGE_LEAD ||
                        key == SELECT_PREVIOUS_ROW_CHANGE_LEAD) {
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
                    grid.repaintCell(leadRow, leadColumn);
                } else if (!extendColumns) {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.fine("invoked in not selection");
                    }
                    moveLeadCell(currentTable, anchorRow, anchorColumn);
                    if (extendAnchor) {
                        // When extending from a multi-cell range, the range keeps its full extent
                        // across the direction of travel. The lead row or column is set to the
                        // range edge chosen from where the moved anchor now lies, so the selection
                        // grows or shrinks as a rectangle. The old corners are passed so the grid
                        // can compare before and after.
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
                        // A plain move that lands inside a span puts the lead on the span's edge
                        // in the direction of travel (last row when moving down, first row when
                        // moving up), so the next move leaves the span.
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
                    // Cell actions cycle the lead inside the selection when there are several
                    // ranges, or when there is one multi-cell range that is not a span and
                    // contains the anchor. Otherwise moveLeadWithin moves the lead over the whole
                    // table.
                    boolean other = true;
                    if (selectionList.isEmpty() || selectedCell == null) {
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
                        // Lead and anchor are set to the same cell, so the selected ranges stay as
                        // they are and only the active cell moves.
                        grid.getCellSelectionModel().setLeadSelectionCell(leadRow, leadColumn);
                        grid.getCellSelectionModel().setAnchorSelectionCell(leadRow, leadColumn);
                    } else {
                        if (logger.isLoggable(Level.FINE)) {
                            logger.fine("invoked in other NOT selected");
                            logger.fine("dx=" + anchorRow + ",dy=" + anchorColumn + ",leadRow=" + leadRow + ",leadColumn="
                                    + leadColumn + ",anchorRow=" + anchorRow2 + ",anchorColumn=" + anchorColumn2);
                        }
                        // With a single selected cell, moveLeadWithin wraps over the whole table:
                        // in a 5-column grid, a forward cell step from (2, 4) gives (3, 0). Both
                        // outcomes then select that one cell.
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
                // Cancel removes the editor without committing its value.
                currentTable.removeEditor();
            } else if (key == SELECT_ALL) {
                currentTable.selectAll();
            } else if (key == CLEAR_SELECTION) {
                currentTable.clearSelection();
            } else if (key == START_EDITING) {
                // With focus, editing starts on the lead cell and the editor takes focus. Without
                // focus, the current edit is committed (or kept when the editor refuses) and the
                // table requests focus.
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
                // Both names toggle the lead cell; extendTo extends the selection to it and
                // moveSelectionTo selects only it.
                selectCell(grid, leadRow, leadColumn, true, false);
            } else if (key == TOGGLE_AND_ANCHOR) {
                selectCell(grid, leadRow, leadColumn, true, false);
            } else if (key == EXTEND_TO) {
                selectCell(grid, leadRow, leadColumn, false, true);
            } else if (key == MOVE_SELECTION_TO) {
                selectCell(grid, leadRow, leadColumn, false, false);
            }
        }

		/**
		 * Returns the row for the moving end when an extended range changes downward. If the lead
		 * is on the range's first row, the result is the range's last row. Otherwise it starts
		 * from the first row and moves to the bottom of the spans crossing that row. While that is
		 * still above the lead and inside the range, it adds one row for each span that starts
		 * above the next row. previousRow, nextColumn and previousColumn mirror this for the other
		 * directions.
		 */
		private int nextRow(int index, Cell cell, CellSpanModel cellSpanModel) {
			if (index == cell.getFirstRow()) {
				return cell.getLastRow();
			}
			int firstRow = cell.getFirstRow();
			if (firstRow < index) {
				Cell[] cells = cellSpanModel.getCellSpans(firstRow, firstRow,
						cell.getFirstColumn(), cell.getLastColumn());

				for (int i = 0; i < cells.length; i++) {
					firstRow = Math.max(firstRow, cells[i].getLastRow());
				}

				if (firstRow < index && firstRow < cell.getLastRow()) {
					int nextRow = firstRow + 1;
					cells = cellSpanModel.getCellSpans(nextRow,
							cell.getLastRow(), cell.getFirstColumn(), cell
									.getLastColumn());
					for (int i = 0; i < cells.length; i++) {
						if (cells[i].getFirstRow() < nextRow) {
							firstRow++;
						}
					}
				} else {
					firstRow = cell.getLastRow();
				}
			}
			return firstRow;
		}

		private int previousRow(int index, Cell cell,
				CellSpanModel cellSpanModel) {

			if (index == cell.getLastRow()) {
				return cell.getFirstRow();
			}

			int lastRow = cell.getLastRow();

			if (lastRow > index) {
				Cell[] cells = cellSpanModel.getCellSpans(lastRow, lastRow,
						cell.getFirstColumn(), cell.getLastColumn());

				for (int i = 0; i < cells.length; i++) {
					lastRow = Math.min(lastRow, cells[i].getFirstRow());
				}

				if (lastRow > index && lastRow > cell.getFirstRow()) {
					int previousRow = lastRow - 1;
					cells = cellSpanModel.getCellSpans(cell.getFirstRow(),
							previousRow, cell.getFirstColumn(), cell
									.getLastColumn());
					for (int i = 0; i < cells.length; i++) {
						if (cells[i].getLastRow() > previousRow) {
							lastRow++;
						}
					}
				} else {
					lastRow = cell.getFirstRow();
				}
			}

			return lastRow;
		}

		private int nextColumn(int index, Cell cell,
				CellSpanModel cellSpanModel) {
			if (index == cell.getFirstColumn()) {
				return cell.getLastColumn();
			}
			int firstColumn = cell.getFirstColumn();
			if (firstColumn < index) {
				Cell[] cells = cellSpanModel.getCellSpans(cell.getFirstRow(),
						cell.getLastRow(), firstColumn, firstColumn);

				for (int i = 0; i < cells.length; i++) {
					firstColumn = Math.max(firstColumn, cells[i].getLastColumn());
				}

				if (firstColumn < index && firstColumn < cell.getLastColumn()) {
					int nextColumn = firstColumn + 1;
					cells = cellSpanModel.getCellSpans(cell.getFirstRow(), cell
							.getLastRow(), nextColumn, cell.getLastColumn());
					for (int i = 0; i < cells.length; i++) {
						if (cells[i].getFirstColumn() < nextColumn) {
							firstColumn++;
						}
					}
				} else {
					firstColumn = cell.getLastColumn();
				}
			}
			return firstColumn;
		}

		private int previousColumn(int index, Cell cell,
				CellSpanModel cellSpanModel) {

			if (index == cell.getLastColumn()) {
				return cell.getFirstColumn();
			}

			int lastColumn = cell.getLastColumn();

			if (lastColumn > index) {
				Cell[] cells = cellSpanModel.getCellSpans(cell.getFirstRow(),
						cell.getLastRow(), lastColumn, lastColumn);

				for (int i = 0; i < cells.length; i++) {
					lastColumn = Math
							.min(lastColumn, cells[i].getFirstColumn());
				}

				if (lastColumn > index && lastColumn > cell.getFirstColumn()) {
					int previousColumn = lastColumn - 1;
					cells = cellSpanModel.getCellSpans(cell.getFirstRow(), cell
							.getLastRow(), cell.getFirstColumn(),
							previousColumn);
					for (int i = 0; i < cells.length; i++) {
						if (cells[i].getLastColumn() > previousColumn) {
							lastColumn++;
						}
					}
				} else {
					lastColumn = cell.getFirstColumn();
				}
			}
			return lastColumn;
		}

		/**
		 * Selects one cell, toggling or extending as asked.
		 */
		private void selectCell(JDataGrid grid, int row, int column,
				boolean toggle, boolean extend) {
			grid.changeSelection(row, row, column, column, toggle, extend, true);
		}

		/**
		 * Spans from the given cell to the current lead of the row and column selection models.
		 */
		private void extendSelection(JDataGrid grid, int row, int column,
				boolean toggle, boolean extend) {
			grid.changeSelection(row, currentTable.getSelectionModel()
					.getLeadSelectionIndex(), column, currentTable
					.getColumnModel().getSelectionModel()
					.getLeadSelectionIndex(), toggle, extend, true);
		}
    }

	/**
	 * Nine shared header-cell borders. installDefaults stores the HORIZONTAL ones for column
	 * header cells, the VERTICAL ones for row header cells and the BOTH ones for the corner
	 * button, each in a default, selection and pressed variant. The first constructor argument
	 * selects the state look and the second the header kind.
	 */
	static class HeaderCellBorder extends AbstractBorder {
		private static final int TOP_LEFT_SIDE = 0;
		private static final int TOP_CENTER_SIDE = 1;
		private static final int TOP_RIGHT_SIDE = 2;

		private static final int LEFT_SIDE = 0;
		private static final int CENTER_SIDE = 1;
		private static final int RIGHT_SIDE = 2;

		/**
		 * Column header cells get no top inset, row header cells no left inset, and the corner
		 * button 2 pixels on every side.
		 */
		private static final Insets NO_TOP_INSETS = new Insets(0, 2, 2, 2);
		private static final Insets NO_LEFT_INSETS = new Insets(2, 0, 2, 2);
		private static final Insets FULL_INSETS = new Insets(2, 2, 2, 2);

		private static final Border HORIZONTAL_START_BORDER = new HeaderCellBorder(
				LEFT_SIDE, TOP_LEFT_SIDE, NO_TOP_INSETS);
		private static final Border HORIZONTAL_CENTER_BORDER = new HeaderCellBorder(
				CENTER_SIDE, TOP_LEFT_SIDE, NO_TOP_INSETS);
		private static final Border HORIZONTAL_END_BORDER = new HeaderCellBorder(
				RIGHT_SIDE, TOP_LEFT_SIDE, NO_TOP_INSETS);
		private static final Border VERTICAL_START_BORDER = new HeaderCellBorder(
				LEFT_SIDE, TOP_CENTER_SIDE, NO_LEFT_INSETS);
		private static final Border VERTICAL_CENTER_BORDER = new HeaderCellBorder(
				CENTER_SIDE, TOP_CENTER_SIDE, NO_LEFT_INSETS);
		private static final Border VERTICAL_END_BORDER = new HeaderCellBorder(
				RIGHT_SIDE, TOP_CENTER_SIDE, NO_LEFT_INSETS);
		private static final Border BOTH_START_BORDER = new HeaderCellBorder(
				LEFT_SIDE, TOP_RIGHT_SIDE, FULL_INSETS);
		private static final Border BOTH_CENTER_BORDER = new HeaderCellBorder(
				CENTER_SIDE, TOP_RIGHT_SIDE, FULL_INSETS);
		private static final Border BOTH_END_BORDER = new HeaderCellBorder(
				RIGHT_SIDE, TOP_RIGHT_SIDE, FULL_INSETS);

		private int horizontalPosition;
		private int verticalPosition;

		private Insets insets;

		public HeaderCellBorder(int horizontalPosition, int verticalPosition,
				Insets insets) {
			this.horizontalPosition = horizontalPosition;
			this.verticalPosition = verticalPosition;
			this.insets = insets;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y,
				int width, int height) {
			// The outer branch picks the state and the inner one the header kind. The default look
			// draws a white highlight on the left edge for column cells, the top edge for row
			// cells and both for the corner, with darker-background lines on the right and bottom.
			// The selection look adds an inner darker line and a black outer line on the right and
			// bottom. The pressed look moves black to the top and left and white to the bottom and
			// right, so it appears sunken.
			g.translate(x, y);

			Color oldColor = g.getColor();

			Color background = c.getBackground();

			if (horizontalPosition == LEFT_SIDE) {
				if (verticalPosition == TOP_LEFT_SIDE) {
					g.setColor(Color.white);
					g.drawLine(0, 0, 0, height - 2);

					g.setColor(background.darker());
					g.drawLine(width - 1, 0, width - 1, height - 1);
					g.drawLine(0, height - 1, width - 1, height - 1);
				} else if (verticalPosition == TOP_CENTER_SIDE) {
					g.setColor(Color.white);
					g.drawLine(0, 0, width - 2, 0);

					g.setColor(background.darker());
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				} else if (verticalPosition == TOP_RIGHT_SIDE) {
					g.setColor(Color.white);
					g.drawLine(0, 0, 0, height - 2);
					g.drawLine(0, 0, width - 2, 0);

					g.setColor(background.darker());
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				}

			} else if (horizontalPosition == CENTER_SIDE) {
				if (verticalPosition == TOP_LEFT_SIDE) {
					g.setColor(Color.white);
					g.drawLine(0, 0, 0, height - 3);
					g.drawLine(0, 0, width - 2, 0);

					g.setColor(background.darker());
					g.drawLine(1, height - 2, width - 2, height - 2);
					g.drawLine(width - 2, 1, width - 2, height - 2);

					g.setColor(Color.black);
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				} else if (verticalPosition == TOP_CENTER_SIDE) {
					g.setColor(Color.white);
					g.drawLine(0, 0, 0, height - 2);
					g.drawLine(0, 0, width - 3, 0);

					g.setColor(background.darker());
					g.drawLine(1, height - 2, width - 2, height - 2);
					g.drawLine(width - 2, 1, width - 2, height - 2);

					g.setColor(Color.black);
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				} else if (verticalPosition == TOP_RIGHT_SIDE) {
					g.setColor(Color.white);
					g.drawLine(0, 0, 0, height - 3);
					g.drawLine(0, 0, width - 3, 0);

					g.setColor(background.darker());
					g.drawLine(1, height - 2, width - 2, height - 2);
					g.drawLine(width - 2, 1, width - 2, height - 2);

					g.setColor(Color.black);
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				}
			} else if (horizontalPosition == RIGHT_SIDE) {
				if (verticalPosition == TOP_LEFT_SIDE) {
					g.setColor(Color.black);
					g.drawLine(0, 0, 0, height - 3);
					g.drawLine(0, 0, width - 2, 0);

					g.setColor(background.darker());
					g.drawLine(1, height - 2, width - 2, height - 2);
					g.drawLine(width - 2, 1, width - 2, height - 2);

					g.setColor(Color.white);
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				} else if (verticalPosition == TOP_CENTER_SIDE) {
					g.setColor(Color.black);
					g.drawLine(0, 0, 0, height - 2);
					g.drawLine(0, 0, width - 3, 0);

					g.setColor(background.darker());
					g.drawLine(1, height - 2, width - 2, height - 2);
					g.drawLine(width - 2, 1, width - 2, height - 2);

					g.setColor(Color.white);
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				} else if (verticalPosition == TOP_RIGHT_SIDE) {
					g.setColor(Color.black);
					g.drawLine(0, 0, 0, height - 3);
					g.drawLine(0, 0, width - 3, 0);

					g.setColor(background.darker());
					g.drawLine(1, height - 2, width - 2, height - 2);
					g.drawLine(width - 2, 1, width - 2, height - 2);

					g.setColor(Color.white);
					g.drawLine(0, height - 1, width - 1, height - 1);
					g.drawLine(width - 1, 0, width - 1, height - 1);
				}
			}

			// Colour and translation are restored so the component painting the border is not
			// affected.
			g.setColor(oldColor);
			g.translate(-x, -y);
		}

		@Override
		public Insets getBorderInsets(Component c) {
			return insets;
		}
	}

	private boolean active;

	private static final int TIMER_INITIAL_DELAY = 300;

	private static final int TIMER_DELAY = 300;

	private Timer timer;

	/**
	 * Renders row and column header cells for a table header, a list or a tree line bar. Before
	 * delegating to the inherited renderer it loads the model's header attributes into the
	 * attributes field, which getAttributes returns. Afterwards styleHeader picks the border,
	 * colours, font and side icon from the selection state.
	 */
	static class HeaderCellRenderer extends ObjectCellRenderer implements
			AttributesProvider {
		private Font boldFont;
		private Color inverseBackground;
		private Color inverseForeground;

		private boolean columnHeader;

		/**
		 * Slot 0 holds the value's own icon and slot 1 the side icon: the lead-row arrow for rows
		 * or the sort arrow for columns.
		 */
		private GroupIcon iconGroup = new GroupIcon();

		/**
		 * Header attributes of the cell currently being rendered; they are overwritten on every
		 * render call.
		 */
		private AttributeSet attributes;

		public AttributeSet getAttributes(Object value) {
			return attributes;
		}

		public HeaderCellRenderer(boolean columnHeader) {
			this.columnHeader = columnHeader;

			// Both kinds centre the cell; column headers place the text before the icon group, and
			// row headers centre the text over it.
			if (columnHeader) {
				defaultHorizontalAlignment = SwingConstants.CENTER;
				label.setHorizontalTextPosition(SwingConstants.LEADING);
			} else {
				defaultHorizontalAlignment = SwingConstants.CENTER;
				label.setHorizontalTextPosition(SwingConstants.CENTER);
			}

			setCellProvider(this);
		}

		// The table may be null.
		private AbstractDataGridModel findDataGridModel(JTable table) {
			if (table != null) {
				TableModel model = table.getModel();

				if (table instanceof JDataGrid) {
					JDataGrid jDataGrid = (JDataGrid) table;

					if (jDataGrid.getDataGridModel() != null) {
						model = jDataGrid.getDataGridModel();
					}
				}

				if (model instanceof AbstractDataGridModel) {
					return (AbstractDataGridModel) model;
				}
			}

			return null;
		}

		private void loadRowHeaderAttributes(JTable table, int row) {
			AbstractDataGridModel dataGridModel = findDataGridModel(table);

			if (dataGridModel != null) {
				attributes = dataGridModel.getRowHeaderAttributes(row);
			} else {
				attributes = null;
			}
		}

		private void loadColumnHeaderAttributes(JTable table, int column) {
			AbstractDataGridModel dataGridModel = findDataGridModel(table);

			if (dataGridModel != null) {
				attributes = dataGridModel.getColumnHeaderAttributes(column);
			} else {
				attributes = null;
			}
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// For row headers the component passed in is the line bar, and the grid is taken from
			// its "JLineBar.forComponent" client property; for column headers the table passed in
			// is the grid.
			JTable oldTable = table;

			if (!columnHeader) {
				if (oldTable != null) {
					table = (JTable) oldTable
							.getClientProperty("JLineBar.forComponent");
				} else {
					table = null;
				}
			}

			if (columnHeader) {
				loadColumnHeaderAttributes(table, column);
			} else {
				loadRowHeaderAttributes(table, row);
			}

			// Attributes are loaded before this call, so getAttributes already returns this cell's
			// header attributes during it.
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);

			if (table != null) {
				// Row headers are styled from the line bar component itself, column headers from
				// the grid's table header.
				JComponent header = oldTable;

				if (columnHeader) {
					header = table.getTableHeader();
				}

				if (header != null) {
					boolean pushed = false;
					boolean armed = false;

					boolean isPrinting = false;

					if (columnHeader) {
						isPrinting = Boolean.TRUE
								.equals(header
										.getClientProperty("JTableHeader.isPrinting"));
					} else {
						isPrinting = Boolean.TRUE.equals(header
								.getClientProperty("JLineBar.isPrinting"));
					}

					// While printing, neither selection nor full selection is shown, so printed
					// headers look plain.
					if (!isPrinting) {
						if (columnHeader) {
							pushed = table.isColumnSelected(column);
							armed = isColumnFullySelected(column, table);
						} else {
							pushed = table.isRowSelected(row);
							armed = isRowFullySelected(row, table);
						}
					}

					// The lead flag is computed from the row even for column headers, but
					// styleHeader uses it only for row headers.
					styleHeader(table, header, pushed, armed, row == table
							.getSelectionModel().getLeadSelectionIndex());

					if (columnHeader) {
						applySortIcon(table, header, column);
					}
				}
			}

			return label;
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			JTable table = (JTable) list
					.getClientProperty("JLineBar.forComponent");

			loadRowHeaderAttributes(table, index);

			boolean isPrinting = Boolean.TRUE.equals(list
					.getClientProperty("JLineBar.isPrinting"));

			boolean isRowSelected = isSelected;
			boolean isRowArmed = false;
			boolean isLeadRow = false;

			if (table != null) {
				// The grid's selection replaces the list's own, so the line bar mirrors the grid's
				// selected rows.
				isRowSelected = !isPrinting && table.isRowSelected(index);
				isRowArmed = !isPrinting && isRowFullySelected(index, table);
				isLeadRow = index == table.getSelectionModel()
						.getLeadSelectionIndex();
			}

			super.getListCellRendererComponent(list, value, index,
					isRowSelected, cellHasFocus);

			if (table != null) {
				styleHeader(table, list, isRowSelected, isRowArmed, isLeadRow);
			}

			return label;
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			JTable table = (JTable) tree
					.getClientProperty("JLineBar.forComponent");

			loadRowHeaderAttributes(table, row);

			boolean isPrinting = Boolean.TRUE.equals(tree
					.getClientProperty("JLineBar.isPrinting"));

			boolean isRowSelected = sel;
			boolean isRowArmed = false;
			boolean isLeadRow = false;

			if (table != null) {
				isRowSelected = !isPrinting && table.isRowSelected(row);
				isRowArmed = !isPrinting && isRowFullySelected(row, table);
				// The lead comes from the tree's own lead row rather than from the grid's
				// selection model.
				isLeadRow = row == tree.getLeadSelectionRow();
			}

			super.getTreeCellRendererComponent(tree, value, isRowSelected,
					expanded, leaf, row, hasFocus);

			if (table != null) {
				styleHeader(table, tree, isRowSelected, isRowArmed, isLeadRow);
			}

			return label;
		}

		// 跟据单元格内容创建图标。
		@Override
		protected void setValue(Object value) {
			// The value's icon moves into slot 0 and the label always shows the group, so the side
			// icon in slot 1 can sit beside it. Row headers put the text after an icon, or centre
			// it when there is none.
			super.setValue(value);

			Icon leftIcon = label.getIcon();

			if (leftIcon != null) {
				iconGroup.putIcon(0, leftIcon);
			} else {
				iconGroup.removeIcon(0);
			}

			label.setIcon(iconGroup);

			if (!columnHeader) {
				if (leftIcon != null) {
					label.setHorizontalTextPosition(SwingConstants.TRAILING);
				} else {
					label.setHorizontalTextPosition(SwingConstants.CENTER);
				}
			}
		}

		private void styleHeader(JTable table, JComponent header,
				boolean isSelected, boolean isArmed, boolean isLeadSelection) {
			// A full row or column selection picks the pressed border, a partial one the selection
			// border, and anything else the default; all three are read from the grid's client
			// properties.
			if (columnHeader) {
				if (isArmed) {
					label
							.setBorder((Border) table
									.getClientProperty("DataGrid.columnHeaderCellPressedBorder"));
				} else if (isSelected) {
					label
							.setBorder((Border) table
									.getClientProperty("DataGrid.columnHeaderCellSelectionBorder"));
				} else {
					label
							.setBorder((Border) table
									.getClientProperty("DataGrid.columnHeaderCellDefaultBorder"));
				}
			} else {
				if (isArmed) {
					label
							.setBorder((Border) table
									.getClientProperty("DataGrid.rowHeaderCellPressedBorder"));
				} else if (isSelected) {
					label
							.setBorder((Border) table
									.getClientProperty("DataGrid.rowHeaderCellSelectionBorder"));
				} else {
					label
							.setBorder((Border) table
									.getClientProperty("DataGrid.rowHeaderCellDefaultBorder"));
				}
			}

			// Colours are replaced only when the label's colour is unset or comes from the look
			// and feel, so colours set explicitly are kept. A fully selected header shows the
			// inverted header colours.
			if (isArmed) {
				if (label.getBackground() == null
						|| label.getBackground() instanceof UIResource) {
					inverseBackground = invertColor(header.getBackground(),
							inverseBackground);

					label.setBackground(inverseBackground);
				}

				if (label.getForeground() == null
						|| label.getForeground() instanceof UIResource) {
					inverseForeground = invertColor(header.getForeground(),
							inverseForeground);

					label.setForeground(inverseForeground);
				}
			} else {
				if (label.getBackground() == null
						|| label.getBackground() instanceof UIResource) {
					label.setBackground(header.getBackground());
				}

				if (label.getForeground() == null
						|| label.getForeground() instanceof UIResource) {
					label.setForeground(header.getForeground());
				}
			}

			Font headerFont = header.getFont();

			// For selected headers whose label font is unset or from the look and feel, the header
			// font's weight is toggled, so a plain header font becomes bold and a bold one plain.
			if (isSelected || isArmed) {
				if (label.getFont() == null
						|| label.getFont() instanceof UIResource) {
					boldFont = toggleBoldFont(headerFont, boldFont);

					label.setFont(boldFont);
				}
			} else {
				if (label.getFont() == null
						|| label.getFont() instanceof UIResource) {
					label.setFont(headerFont);
				}
			}

			// The row number text is hidden when the line bar's "JLineBar.showLineNumber" property
			// is FALSE; an unset property shows it.
			if (!columnHeader) {
				applyArrowIcon(table, header, isSelected && isLeadSelection);

				if (Boolean.FALSE.equals(header
						.getClientProperty("JLineBar.showLineNumber"))) {
					label.setText("");
				}
			}
		}

		/**
		 * Each channel is replaced by 255 minus its value, and the alpha is dropped. A cached
		 * colour with the same channels is reused, so (238, 238, 238) gives (17, 17, 17) without a
		 * new object when the cache already holds it.
		 */
		private Color invertColor(Color color, Color inverse) {
			int red = 255 - color.getRed();
			int green = 255 - color.getGreen();
			int blue = 255 - color.getBlue();

			if (inverse == null || inverse.getRed() != red
					|| inverse.getGreen() != green
					|| inverse.getBlue() != blue) {
				inverse = new Color(255 - color.getRed(),
						255 - color.getGreen(), 255 - color.getBlue());
			}

			return inverse;
		}

		private Font toggleBoldFont(Font font, Font boldFont) {
			if (font.isBold()) {
				if (boldFont == null || boldFont.isBold()) {
					boldFont = font.deriveFont(Font.PLAIN);
				}
			} else {
				if (boldFont == null || !boldFont.isBold()) {
					boldFont = font.deriveFont(Font.BOLD);
				}
			}

			return boldFont;
		}

		private boolean isColumnFullySelected(int columnIndex, JTable table) {
			if (table instanceof JDataGrid) {
				JDataGrid grid = (JDataGrid) table;

				return grid.isFullColumnSelected(columnIndex);
			}

			return false;
		}

		private boolean isRowFullySelected(int rowIndex, JTable table) {
			if (table instanceof JDataGrid) {
				JDataGrid grid = (JDataGrid) table;

				return grid.isFullRowSelected(rowIndex);
			}

			return false;
		}

		private Icon emptyArrowIcon = new EmptyIcon(16, 16);

		private void applyArrowIcon(JTable table, JComponent header,
				boolean isLeadSelection) {
			Icon sideIcon = null;

			if (Boolean.TRUE.equals(header
					.getClientProperty("JLineBar.showArrowIcon"))) {
				label.setHorizontalAlignment(SwingConstants.LEADING);
				label.setHorizontalTextPosition(SwingConstants.TRAILING);

				if (isLeadSelection) {
					sideIcon = (Icon) table
							.getClientProperty("DataGrid.rowHeaderArrowIcon");
				} else {
					sideIcon = emptyArrowIcon;
				}
			} else {
				label.setHorizontalAlignment(SwingConstants.CENTER);
				label.setHorizontalTextPosition(SwingConstants.CENTER);
			}

			iconGroup.putIcon(1, sideIcon);
		}

		private void applySortIcon(JTable table, JComponent header, int column) {
			Icon sideIcon = null;

			int modelIndex = table.convertColumnIndexToModel(column);
			Boolean ascending = null;

			if (table.getModel() instanceof DefaultColumnSorter) {
				DefaultColumnSorter sorter = (DefaultColumnSorter) table
						.getModel();

				ascending = sorter.getSortOrderObject(modelIndex);
			}

			if (ascending != null) {
				if (Boolean.TRUE.equals(ascending)) {
					sideIcon = (Icon) table
							.getClientProperty("DataGrid.columnHeaderSortAscendingIcon");
				} else {
					sideIcon = (Icon) table
							.getClientProperty("DataGrid.columnHeaderSortDescendingIcon");
				}
			}

			iconGroup.putIcon(1, sideIcon);
		}
	}

    private Cursor createDefaultCursor() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();

        Dimension bestSize = toolkit.getBestCursorSize(16, 16);
        BufferedImage image = new BufferedImage(bestSize.width,
        		bestSize.height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = image.getGraphics();

        int x =bestSize.width > 16 ?(bestSize.width - 16) / 2 - 1 : 0,
        	  y =bestSize.height > 16 ?(bestSize.height - 16) / 2 - 1 :0;
        graphics.translate(x,y);
        graphics.setColor(Color.black);
        graphics.drawRect(2, 5,11,5);
        graphics.drawRect(5,2,5,11);
        graphics.fillRect(3, 6, 12, 6);
        graphics.fillRect(6, 3, 6, 12);
        graphics.setColor(Color.white);
        graphics.fillRect(3, 6, 10, 4);
        graphics.fillRect(6, 3, 4, 10);
        graphics.translate(-x,-y);

        graphics.dispose();

        return toolkit.createCustomCursor(image, new Point(bestSize.width / 2,
        		bestSize.height / 2), "Default Cursor");
    }

    private Cursor createDragCursor() {
    	Toolkit toolkit = grid.getToolkit();

        Dimension bestSize = toolkit.getBestCursorSize(16, 16);
        BufferedImage image = new BufferedImage(bestSize.width,
        		bestSize.height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = image.getGraphics();

        int x =bestSize.width > 16 ?(bestSize.width - 16) / 2 - 1 : 0,
    	    y =bestSize.height > 16 ?(bestSize.height - 16) / 2 - 1 :0;
        graphics.translate(x,y);
        graphics.setColor(Color.white);
        graphics.drawRect(2,6,11,3);
        graphics.drawRect(6, 2, 3, 11);
        graphics.setColor(Color.black);
        graphics.fillRect(3, 7, 10, 2);
        graphics.fillRect(7, 3, 2, 10);
        graphics.translate(-x,-y);

        graphics.dispose();

        return toolkit.createCustomCursor(image, new Point(bestSize.width / 2,
        		bestSize.height / 2), "Drag Cursor");
    }

    private void changeCellSelection(int rowIndex,
            int columnIndex, boolean toggle, boolean extend) {
    	boolean result = false;
        if (toggle && Boolean.TRUE.equals(grid
                .getClientProperty("JDataGrid.toggleSelectionOnCtrlDown"))) {
            if (grid.getRowSelectionAllowed() && grid.getColumnSelectionAllowed()) {
                if (grid.isCellSelected(rowIndex, columnIndex)) {
                    grid.getCellSelectionModel()
                            .removeSelectionCell(new Cell(rowIndex, columnIndex));
                    result = true;
                }
            }
            else if (grid.getRowSelectionAllowed()) {
                if (grid.isFullRowSelected(rowIndex)) {
                    grid.getCellSelectionModel()
                            .removeSelectionCell(new Cell(rowIndex, rowIndex, 0, grid.getColumnCount() - 1));
                    result = true;
                }
            }
            else if (grid.getColumnSelectionAllowed()) {
                if (grid.isFullColumnSelected(columnIndex)) {
                    grid.getCellSelectionModel()
                            .removeSelectionCell(new Cell(0, grid.getRowCount() - 1, columnIndex, columnIndex));
                    result = true;
                }
            }
        }

        if (!result) grid.changeSelection(rowIndex, rowIndex,
            		columnIndex, columnIndex, toggle, extend, true);
    }

    /* Extends the selection to a new location, anchored at the lead
     * indices of the table's row and column selection models (they can
     * differ from the rowIndex and columnIndex being passed in).
     */
    private void extendSelection(int rowIndex,
            int columnIndex, boolean toggle, boolean extend) {
        int lastRowIndex = table.getSelectionModel()
                .getLeadSelectionIndex();
        int lastColIndex = table.getColumnModel().getSelectionModel()
                .getLeadSelectionIndex();

        grid.changeSelection(rowIndex, lastRowIndex,
        	    columnIndex, lastColIndex, toggle, extend, true);
    }

    //  ArrowIcon

    static class ArrowIcon implements Icon, UIResource, Serializable {
        public static final int UP = 0;
        public static final int DOWN = 1;

        private int direction;
        private int size =6;

        public ArrowIcon(int direction) {
          this.direction = direction;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
          int w = size /2, h = size;
          switch (direction) {
            case UP:
              g.setColor(Color.BLACK);
              g.drawLine(x + w, y, x, y + h);
              g.setColor(UIManager.getColor("controlLtHighlight"));
              g.drawLine(x + w, y, x + size, y + h);
              g.drawLine(x, y + h, x + size, y + h);
              break;
            case DOWN:
              g.setColor(Color.BLACK);
              g.drawLine(x, y, x + w, y + h);
              g.drawLine(x, y, x + size, y);
              g.setColor(UIManager.getColor("controlLtHighlight"));
              g.drawLine(x + size, y, x + w, y + h);
              break;
          }
      }
        public int getIconWidth() {return size;}
        public int getIconHeight() {return size;}
    }

    //  Actions2

    static class Actions2 extends AbstractAction {
        private static final String CUT_NAME = "cut";
        private static final String COPY_NAME = "copy";
        private static final String PASTE_NAME = "paste";
        private static final String PASTE_INTO_NAME = "pasteInto";
        private static final String CLEAR_NAME = "clear";

        private String name;

        public Actions2(String name) {
            super(name);

            this.name = name;
        }

        public void actionPerformed(ActionEvent event) {
            Clipboard clipboard = Toolkit.getDefaultToolkit()
                    .getSystemClipboard();
            JDataGrid grid = (JDataGrid) event.getSource();
            TableModel model = grid.getModel();
            Cell area = grid.getSelectedCell();
            if (area == null && ((name == CUT_NAME) || (name == COPY_NAME)
                    || (name == PASTE_NAME) || (name == PASTE_INTO_NAME)))
                return;

            if ((name == CUT_NAME) || (name == COPY_NAME)) {
                if (area.isSingleCell()) {
                    int sviewColumn = grid.convertColumnIndexToModel(area.getFirstColumn());
                    int sviewRow = area.getFirstRow();
                    area = new Cell(sviewRow, sviewColumn);
                }

                if ((name == CUT_NAME) && !isClearable(model,area)) {
                    beep(null);
                    return;
                }

                Transferable clipTransfer = toTransferable(model, area);
                if (clipTransfer != null) {
                    try {
                        clipboard.setContents(clipTransfer, null);
                        if (name == CUT_NAME) clearCells(model,area);
                    }
                    catch (IllegalStateException ie) {
                        //It is thrown when the clipboard is currently unavailable.
                    	ie.printStackTrace();
                    }
                }
            } else if ((name == PASTE_NAME) || (name == PASTE_INTO_NAME)) {

                TableModel pasteModel = extractTableModel(clipboard
                            .getContents(null));
                if (pasteModel != null) {
                    Cell insertCell = pasteModel(model, area, pasteModel,
                    		name == PASTE_INTO_NAME,true);

                    if (insertCell != null) {
                        grid.selectCell(insertCell, true);
                    }
                }

            } else if ((name == CLEAR_NAME) && grid.hasFocus()) {
                List<Cell> list = grid.getSelectionList();
                int size = list.size();

                for (int i = 0; i < size; i++) {
                    Cell cell = list.get(i);

                    clearCells(model, cell);
                }
            }
        }
    }

    // Other methods

    /**
     * Gets the DefaultColumnSorter of the grid, if it has one, else null.
     *
     * @param grid
     *            the JDataGrid to be checked for the Sorter
     * @return the DefaultColumnSorter
     */
    private static DefaultColumnSorter getSorter(JDataGrid grid) {
        TableModel model = grid.getModel();

        return (model instanceof DefaultColumnSorter)? (DefaultColumnSorter) model
                : null;
    }

    /**
     * Converts the row index of the grid to a row index of the model. If the
     * model is not sorted, the method just returns viewRowIndex.
     *
     * @param grid
     *            the JDataGrid to be checked for the Sorter
     * @param viewRowIndex
     *            the row index in the grid
     * @return the row index in the model
     */
    private static int toModelRow(JDataGrid grid, int viewRowIndex) {
        DefaultColumnSorter sorter = getSorter(grid);

        if (sorter != null) {
            return sorter.sorterToModelRow(viewRowIndex);
        } else {
            return viewRowIndex;
        }
    }

    /**
     * Converts a model row index to a grid row index. If the model is not
     * sorted, the method just returns rowIndex.
     *
     * @param table
     *            the JDataGrid to be checked for the Sorter
     * @param rowIndex
     *            the row index in the model
     * @return the row index in the table
     */
    private static int toSorterRow(JDataGrid table, int rowIndex) {
        DefaultColumnSorter sorter = getSorter(table);

        if (sorter != null) {
            return sorter.modelToSorterRow(rowIndex);
        } else {
            return rowIndex;
        }
    }

    private static void beep(Component com) {
        Toolkit toolkit =com != null ? com.getToolkit():Toolkit.getDefaultToolkit();
        toolkit.beep();
    }

    private static boolean isEditable(TableModel model,Cell area) {
        int rowStart = area.getFirstRow();
        int rowEnd = area.getLastRow();
        int colStart = area.getFirstColumn();
        int colEnd = area.getLastColumn();

        // Check the cells
        for (int r = rowStart; r <= rowEnd; r++) {
            for (int c = colStart; c <= colEnd; c++) {
                if (!model.isCellEditable(r, c)){
                	return false;
                }
            }
        }
        return true;
    }

    private static boolean isClearable(TableModel model,Cell area){
    	if (area.isFullRow(0, model.getColumnCount() - 1)
    			||(area.isFullColumn(0, model.getRowCount() -1))) {
        	return true;
        }
    	return isEditable(model,area);
    }

    private static void clearCells(TableModel model,Cell area) {
        if (!isClearable(model,area)) {
        	beep(null);
        	return;
        }
        if (model instanceof AbstractDataGridModel) {
        	((AbstractDataGridModel)model).clear(area);
        } else {
        	ModelFactory.clearTableModel(model,area);
        }
    }

    private static Cell pasteModel(TableModel model,Cell startCell, TableModel insertTableModel,
			boolean insert) {
		return pasteModel(model,startCell,insertTableModel, insert,false);
	}

    /**
     * Pastes the TableModel at the upper-left corner of the given cell. With
     * adjustPasteSize the paste is checked against the selection and repeated
     * to fill it. Returns the target area, or null if the pasted model is
     * empty or does not fit.
     */
	private static Cell pasteModel(TableModel model,Cell startCell, TableModel insertTableModel, boolean insert,
			boolean adjustPasteSize) {

		Cell result = startCell;

		// Determine the upper-left corner
		int row = startCell.getFirstRow();
		int column = startCell.getFirstColumn();
		int rowCount = insertTableModel.getRowCount();
		int colCount = insertTableModel.getColumnCount();

		if (rowCount > 0 && colCount > 0) {

			if (adjustPasteSize) {
				// Validate the paste will fit into the model given the
				// pasteSize and current selection
				boolean error = false;
				if (startCell.getWidth() > colCount
						&& startCell.getWidth() % colCount != 0) {
					error = true; // Selection wider than the copied TableModel
								// but does not have an equal fill.
				}
				if (startCell.getWidth() < colCount
						&& column + colCount > model.getColumnCount()) {
					error = true; // Copied TableModel larger than selection
									// range off model.
				}
				if (startCell.getHeight() > rowCount
						&& startCell.getHeight() % rowCount != 0) {
					error = true; // Selection taller than the copied TableModel
								// but does not have an equal fill.
				}
				if (startCell.getHeight() < rowCount
						&& row + rowCount > model.getRowCount()) {
					error = true; // Copied TableModel larger than selection
									// range off model.
				}
				if (error) {
					beep(null);
					return null;
				}
			}

			if (adjustPasteSize && !insert && (startCell.getWidth() != colCount
							|| startCell.getHeight() != rowCount)) {
				// Grow the target area to cover the pasted model
				int tempMaxWidth = Math.max(startCell.getWidth(), insertTableModel
						.getColumnCount());
				int tempMaxHeight = Math.max(startCell.getHeight(),
						insertTableModel.getRowCount());
				// Make sure we aren't asking for a bigger selection than the
				// underlying model.
				int tempMaxRow = Math.min(model.getRowCount() - 1, row
						+ tempMaxHeight - 1);
				int tempMaxColumn = Math.min(model.getColumnCount() - 1, column
						+ tempMaxWidth - 1);
				result = new Cell(startCell.getFirstRow(), tempMaxRow, startCell
						.getFirstColumn(), tempMaxColumn);
			}

			if (!isClearable(model,result)) {
				beep(null);

				return result;
			}

			AbstractDataGridModel gridModel = null;
			if (model instanceof AbstractDataGridModel) {
				gridModel = (AbstractDataGridModel)model;
			}
			if (adjustPasteSize) {
				Cell tempInsertRect;
				int rowStart = startCell.getFirstRow();
				int rowEnd = startCell.getLastRow();
				int colStart = startCell.getFirstColumn();
				int colEnd = startCell.getLastColumn();
				int r;
				int c;

				for (r = rowStart; r <= rowEnd; r += rowCount) {
					for (c = colStart; c <= colEnd; c += colCount) {
						tempInsertRect = new Cell(r, r + rowCount - 1, c, c
								+ colCount - 1);

						if (gridModel != null) {
							gridModel.fill(tempInsertRect, insertTableModel);
						} else {
							ModelFactory.fillTableModel(model, tempInsertRect,
									insertTableModel);
						}
					}
				}
			} else if (gridModel != null) {
				gridModel.fill(result, insertTableModel);
			} else {
				ModelFactory.fillTableModel(model, result, insertTableModel);
			}
			return result;
		}

		return null;
	}

    private static TableModel extractTableModel(Transferable transferable){
    	return DefaultTransferable.fromTransferable(transferable);
    }

    private static Transferable toTransferable(TableModel source,Cell area) {
    	TableModel model = null;
    	if (source instanceof AbstractDataGridModel) {
    		model = ((AbstractDataGridModel)source).toModel(area);
    	}else{
    		model = ModelFactory.toTableModel(source,area);
    	}
        return DefaultTransferable.toTransferable(model);
    }

    private static boolean isSupportedFlavor(DataFlavor[] flavors) {
		List list = new ArrayList(Arrays.asList(flavors));
		list.retainAll(DefaultTransferable.getFlavors());
		return !list.isEmpty();
	}

    static class DefaultTransferable implements Transferable {

		private static List flavors;

		public static synchronized List getFlavors() {
			if (flavors == null) {
				try {
					flavors = new ArrayList(10);

					// 0
					flavors
							.add(new DataFlavor("application/x-java-jvm-local-objectref;class=javax.swing.table.TableModel"));
					// 1
					flavors
							.add(new DataFlavor(
									"text/html;class=java.lang.String"));
					// 2
					flavors.add(new DataFlavor(
							"text/html;class=java.io.Reader"));
					// 3
					flavors
							.add(new DataFlavor(
									"text/html;charset=unicode;class=java.io.InputStream"));
					// 4
					flavors
							.add(new DataFlavor(
									"text/plain;class=java.lang.String"));
					// 5
					flavors.add(new DataFlavor(
							"text/plain;class=java.io.Reader"));
					// 6
					flavors
							.add(new DataFlavor(
									"text/plain;charset=unicode;class=java.io.InputStream"));

					// 7
					flavors
							.add(new DataFlavor(
									"application/x-java-jvm-local-objectref;class=java.lang.String"));
					// 8
					flavors.add(DataFlavor.stringFlavor);
				} catch (ClassNotFoundException e) {
					if (logger.isLoggable(Level.FINER)) {
						logger.log(Level.FINER, "Init DataFlavor error:"+e.getMessage(),e);
					}
				}
			}

			return flavors;
		}

		public static TableModel fromTransferable(
				Transferable transferable) {
			try {
				if (transferable instanceof DefaultTransferable) {
					return ((DefaultTransferable) transferable).getModel();
				}
				List flavors = getFlavors();
				if (transferable
						.isDataFlavorSupported((DataFlavor) flavors.get(0))) {
					return (TableModel) transferable
							.getTransferData((DataFlavor) flavors.get(0));
				}

				String text = null;
				Reader reader = null;
				InputStream inputStream = null;
				String type = "txt";
				if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(1))) {
					text = (String) transferable
							.getTransferData((DataFlavor) flavors.get(1));
					type = "html";
				} else if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(2))) {
					reader = (Reader) transferable
							.getTransferData((DataFlavor) flavors.get(2));
					type = "html";
				} else if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(3))) {
					inputStream = (InputStream) transferable
							.getTransferData((DataFlavor) flavors.get(3));
					type = "html";
				} else if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(4))) {
					text = (String) transferable
							.getTransferData((DataFlavor) flavors.get(4));
				} else if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(5))) {
					reader = (Reader) transferable
							.getTransferData((DataFlavor) flavors.get(5));
				} else if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(6))) {
					inputStream = (InputStream) transferable
							.getTransferData((DataFlavor) flavors.get(6));
				} else if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(7))) {
					text = (String) transferable
							.getTransferData((DataFlavor) flavors.get(7));
				} else if (transferable.isDataFlavorSupported((DataFlavor) flavors
						.get(8))) {
					text = (String) transferable
							.getTransferData((DataFlavor) flavors.get(8));
				}
				if (text != null) {
					reader = new StringReader(text);
				}
				TableModel model = null;
				Map params = new HashMap(1);
				params.put("enable-loose-format",Boolean.TRUE);
				if (reader != null) {
					model = ModelIO.readTableModel(reader, type,params);
				} else if (inputStream != null) {
					model = ModelIO.readTableModel(inputStream, type,params);
				}
				return model;
			} catch (UnsupportedFlavorException e) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, e.getMessage(), e);
				}
			} catch (IOException e) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, e.getMessage(), e);
				}
			}
			return null;
		}

		public static Transferable toTransferable(TableModel model) {
			String plainText = null, htmlText = null;

			try {
				StringWriter sw = new StringWriter();
				Map params = new HashMap(1);
				params.put("enable-loose-format",Boolean.TRUE);
				ModelIO.writeTableModel(model, "txt",params, sw);
				plainText = sw.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				StringWriter sw = new StringWriter();
				ModelIO.writeTableModel(model, "html",null, sw);
				htmlText = sw.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return new DefaultTransferable(plainText, htmlText, model);
		}

		private String plainText;

		private String htmlText;

		private TableModel model;

		private DefaultTransferable(String plainText, String htmlText,
				TableModel model) {
			super();
			this.plainText = plainText;
			this.htmlText = htmlText;
			this.model = model;
		}

		public TableModel getModel() {
			return model;
		}

		public DataFlavor[] getTransferDataFlavors() {
			List flavors = getFlavors();
			return (DataFlavor[]) flavors
					.toArray(new DataFlavor[flavors.size()]);
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			List flavors = getFlavors();
			return flavors.contains(flavor);
		}

		public Object getTransferData(DataFlavor flavor)
				throws UnsupportedFlavorException, IOException {
			List flavors = getFlavors();
			if (flavors.get(0).equals(flavor)) {
				return model;
			} else if (flavors.get(7).equals(flavor)
					|| flavors.get(8).equals(flavor)) {
				return (plainText == null) ? "" : plainText;
			} else {
				String data = null;
				if (flavors.get(1).equals(flavor)
						|| flavors.get(2).equals(flavor)
						|| flavors.get(3).equals(flavor)) {
					data = htmlText;
				} else if (flavors.get(4).equals(flavor)
						|| flavors.get(5).equals(flavor)
						|| flavors.get(6).equals(flavor)) {
					data = plainText;
				}
				if (data == null) {
					data = "";
				}

				if (String.class.equals(flavor.getRepresentationClass())) {
					return data;
				} else if (Reader.class
						.equals(flavor.getRepresentationClass())) {
					return new StringReader(data);
				} else if (InputStream.class.equals(flavor
						.getRepresentationClass())) {
					return new ByteArrayInputStream(data.getBytes(flavor.getParameter("charset")));
				} else {
					throw new UnsupportedFlavorException(flavor);
				}
			}
		}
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
					pressEvent = event;
				}
				else if (hit == FILL_HANDLE_HIT)
				{
					dragging = true;
					sourceCell = grid.getSelectedCell();
				}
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
			if (rect.contains(point))
			{
				return null;
			}
			// 1/-1: extend right/left, 2/-2: extend down/up
			int outer;
			if (deltaX != 0 && rect.height != 0)
			{
				if (deltaY != 0 && rect.width != 0)
				{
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
				Rectangle handle = new Rectangle(rect.x + rect.width - 3, rect.y + rect.height - 3, 5, 5);
				if (handle.contains(x, y))
				{
					return FILL_HANDLE_HIT;
				}

				// top and bottom edges
				Rectangle edge = new Rectangle(rect);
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
		 * Set when drop already cleared the source cells of a move within the same grid.
		 */
		private boolean sourceCleared;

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
			if (success && action == DnDConstants.ACTION_MOVE && !sourceCleared)
			{
				// The source cells are cleared only after a successful move. On a drop within the
				// same grid they were already cleared in drop, before the paste, inside the same
				// undoable edit.
				clearCells(grid.getModel(), sourceCell);
			}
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
			sourceCleared = false;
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
						// a move within the same grid clears the source first, so overlapping target cells keep the pasted data
						if (grid == component && action == DnDConstants.ACTION_MOVE)
						{
							clearCells(dataModel, sourceCell);
							sourceCleared = true;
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
			clearSavedSelection();
		}

		/**
		 * returns true if a copy, move or link action was requested.
		 */
		private boolean isAcceptedAction(int action)
		{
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
				savedGlassPane = rootPane.getGlassPane();
				savedVisible = savedGlassPane.isVisible();
				rootPane.setGlassPane(this);
				rootPane.getGlassPane().setVisible(true);
			}
		}

		public void uninstall()
		{
			JRootPane rootPane = SwingUtilities.getRootPane(grid);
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
			g.drawRect(r.x - 2, r.y - 2, r.width + 2, r.height + 2);
			g.drawRect(r.x - 1, r.y - 1, r.width, r.height);
			g.drawRect(r.x, r.y, r.width - 2, r.height - 2);
			g.setColor(oldColor);
		}
	}
	
	static class DefaultTableHeader extends JTableHeader implements MouseInputListener{
        
        private int resizingColumnIndex = -1;
        
        public DefaultTableHeader(TableColumnModel columnModel){
            super(columnModel);
            setReorderingAllowed(false);
            setRequestFocusEnabled(false);
            addMouseListener(this);
            addMouseMotionListener(this);
        }
        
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
        		if (freezeColumn > 0 && freezeColumn <= grid.getColumnCount() - 1)
        			paintFrozenColumn(grid, freezeColumn, g);
        		else
        			paintScaled(g);
        	}
        	else
        		paintScaled(g);
        }
        
        private void paintFrozenColumn(JDataGrid grid, int freezeColumn,
				Graphics g) {
        	Rectangle freezeRect = getHeaderRect(freezeColumn);
        	Rectangle visibleRect = getVisibleRect();
        	Graphics2D graphics2d = (Graphics2D) g;
        	AffineTransform graphics2dAT = graphics2d.getTransform();
        	Rectangle graphicsClip = g.getClipBounds();
        	Rectangle clip = new Rectangle(visibleRect.x, visibleRect.y, freezeRect.x, visibleRect.height);
        	g.clipRect(clip.x, clip.y, clip.width, clip.height);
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
        private Cursor previousCursor = resizeCursor;
        private int dragStartX;
        private int pressedColumn;
        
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
                    if(th.getComponentOrientation().isLeftToRight())
                        dragStartX = click.x - columnM.getWidth();
                    else
                        dragStartX = click.x + columnM.getWidth();
                } else if(isColumnSortingEnabled() && (th.getTable().getModel() instanceof DefaultColumnSorter)
                				&& th.getTable().getRowCount() > 0) { 
                    boolean shiftDown = e.isShiftDown();
                    int modelColumn = table.convertColumnIndexToModel(column);
                    DefaultColumnSorter columnSorter = (DefaultColumnSorter) table.getModel();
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
		             if (ctrlDown || !shiftDown) {
		            	 leadColumn = column;
		            	 if (table.getParent() instanceof JViewport) {
		            		 _leadRow = table.rowAtPoint(((JViewport)table.getParent()).getViewPosition());
		            	 }
		             }
		             if (!ctrlDown && shiftDown) {
		            	 int minColumn = Math.min(leadColumn, column);
		            	 int maxColumn = Math.max(leadColumn, column);
						 getGrid().changeSelection(0, getGrid().getRowCount() - 1, minColumn, maxColumn,
								 _leadRow, _leadRow, leadColumn, leadColumn, ctrlDown, shiftDown, false);
					}
					else
						getGrid().changeSelection(0, getGrid().getRowCount() - 1, column, column,
								_leadRow, _leadRow, leadColumn, leadColumn, ctrlDown, shiftDown, false);
            	}
            }    			
            pressedColumn = column;
        }

        public void mouseReleased(MouseEvent e){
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
                if(getParent() == null || (container = getParent()
						.getParent()) == null || !(container instanceof JScrollPane))
                    return;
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
                    if(newHeaderWidth >= viewportWidth && t.getAutoResizeMode() == 0) {
                        Point p = viewport.getViewPosition();
                        p.x = Math.max(0, Math.min(newHeaderWidth - viewportWidth, p.x + diff));
                        viewport.setViewPosition(p);
                        dragStartX += diff;
                    }
                }
            } else {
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
			return Boolean.TRUE.equals(getTable().getClientProperty("JDataGrid.columnSortingEnabled"));
		}
        
		private boolean isSwitchUnsortedOrderEnabled() {
			return Boolean.TRUE.equals(getTable().getClientProperty("JDataGrid.switchUnsortedOrderEnabled"));
		}
        
    }
	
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

            private static ValueType typeOf(Object value) {
                ValueType valueType;
                if (value instanceof Integer) {
                    valueType = INTEGER;
                } else if (value instanceof Double || value instanceof Number) {
                    valueType = DOUBLE;
                } else if (value instanceof Date) {
                    valueType = DATE;
                } else if (value instanceof String) {
                    valueType = STRING;
                } else {
                    valueType = OTHER;
                }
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
				ascending = target.getLastRow() > source.getLastRow();
				// fill vertically
				if (ascending)
					dest = new Cell(source.getLastRow() + 1, target.getLastRow(), target.getFirstColumn(), target.getLastColumn());
				else
					dest = new Cell(target.getFirstRow(), source.getFirstRow() - 1, target.getFirstColumn(), target.getLastColumn());
			}
			fillModel(model, source, dest, fillTypes, reverseFill, ascending);
		}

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
					fillTypes.add(analyzeFill(model, column, firstRow, lastRow));
				}
			}
			return fillTypes;
		}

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
        
        /**
         * 根据选择的单元格内容分析填充所使用的填充方式
         * <p>
         * 比较各个单元格之间的差值或比值，确定填充类型和填充因子
         * </p>
         * 
         * @param model
         *            单元格值模型
         * @param column
         *            列号
         * @param startRow
         *            开始行号
         * @param endRow
         *            结束行号
         * @return 填充类型
         */
        private Type analyzeFill(TableModel model,
                                 int column,
                                 int startRow,
                                 int endRow)
        {
            Object value = model.getValueAt(startRow, column);
            Type type = new Type();

            // 确定值类型
            type.valueType = ValueType.classify(value);
            if (type.valueType == ValueType.OTHER)
            {
                type.fillType = FillType.LOOP;
            }
            else
            {
                Object prev = value;
                for (int row = startRow + 1; row <= endRow; row++)
                {
                    value = model.getValueAt(row, column);
                    
                    ValueType vt = ValueType.classify(value);
                    if (type.valueType == vt)
                    {
                        accumulate(type, prev, value);
                        prev = value;
                        // 当填充类型为循环时直接端出
                        if (type.fillType == FillType.LOOP)
                        {
                            break;
                        }
                    }
                    else if (type.valueType == ValueType.INTEGER
                            && vt == ValueType.DOUBLE)
                    {
                        // 上一个Cell为整型值而当前Cell为小数，类型变化为DOUBLE，同时检测附加类型
                        type.valueType = ValueType.DOUBLE;
                        accumulate(type, prev, value);
                        prev = value;
                        // 当填充类型为循环时直接端出
                        if (type.fillType == FillType.LOOP)
                        {
                            break;
                        }
                    }
                    else if (type.valueType == ValueType.DOUBLE
                            && vt == ValueType.INTEGER)
                    {
                        // 上一个Cell为小数而当前Cell为整型值，类型不变，同时检测附加类型
                        accumulate(type, prev, value);
                        prev = value;
                        // 当填充类型为循环时直接端出
                        if (type.fillType == FillType.LOOP)
                        {
                            break;
                        }
                    }
                    else
                    {
                        type.valueType = ValueType.OTHER;
                        type.fillType = FillType.LOOP;
                        break;
                    }
                }
            }

            // 确定填充类型
            if (type.fillType == null)
            {
                if (type.valueType == ValueType.INTEGER || type.valueType == ValueType.DOUBLE)
                {
                    if (type.diffFactor != null)
                    {
                        type.fillType = FillType.SAME_DIFFERENCE;
                    }
                    else
                    {
                        type.fillType = FillType.LOOP;
                    }
                }
                else if (type.valueType == ValueType.STRING)
                {
                    if (type.diffFactor != null)
                    {
                        type.fillType = FillType.SAME_DIFFERENCE;
                    }
                    else
                    {
                        type.fillType = FillType.LOOP;
                    }
                }
                else if (type.valueType == ValueType.DATE)
                {
                    if (type.field != -1)
                    {
                        type.fillType = FillType.SAME_DIFFERENCE;
                    }
                    else
                    {
                        type.fillType = FillType.LOOP;
                    }
                }
                else
                {
                    type.fillType = FillType.LOOP;
                }
            }
            return type;
        }

        /**
         * 跟随对填充规则进行累加计算
         * 
         * @param type
         * @param value
         */
        private void accumulate(Type type, Object prev, Object value)
        {
            ValueType valueType = type.valueType;
            FillType fillType = type.fillType;
            if (valueType == ValueType.INTEGER)
            {
                accumulateInteger(type, prev, value);
            }
            else if (valueType == ValueType.DOUBLE)
            {
                accumulateDouble(type, prev, value);
            }
            else if (valueType == ValueType.DATE)
            {
                accumulateDate(type, prev, value);
            }
            else if (valueType == ValueType.STRING)
            {
                accumulateString(type, prev, value);
            }
            else if (valueType == ValueType.OTHER)
            {
                // 这个分支不存在
                type.fillType = FillType.LOOP;
            }
        }

        private void accumulateInteger(Type type, Object prev, Object value)
        {
            accumulateNumbers(type, (Number) prev, (Number) value);
        }

        private void accumulateDouble(Type type, Object prev, Object value)
        {
            accumulateNumbers(type, (Number) prev, (Number) value);
        }

        private void accumulateString(Type type, Object prev, Object value)
        {
            Type prevType = new Type();
            parseAffixes(prevType, prev);
            Type currType = new Type();
            parseAffixes(currType, value);
            Number prevNumber = prevType.init;
            Number currNumber = currType.init;
            if (prevNumber != null && currNumber != null)
            {
                if (equalsNullSafe(prevType.prefix, currType.prefix)
                        && equalsNullSafe(prevType.suffix, currType.suffix))
                {
                    // 初始化时存储前缀和后缀
                    if (type.init == null)
                    {
                        type.prefix = prevType.prefix;
                        type.suffix = prevType.suffix;
                    }
                    accumulateNumbers(type, prevNumber, currNumber);
                }
                else
                {
                    type.fillType = FillType.LOOP;
                }
            }
            else
            {
                type.fillType = FillType.LOOP;
            }
        }

        /**
         * 数值累加
         * 
         * @param type
         * @param prev
         * @param value
         */
        private void accumulateNumbers(Type type, Number prev, Number value)
        {
            if (type.init == null)
            {
                // 第一次比较，设置初始值为上一次的值
                type.init = new Double(prev.doubleValue());
                // 设置等差因子
                type.diffFactor = new Double(value.doubleValue() - prev.doubleValue());
                // 设置等比因子
                type.timesFactor = new Double(value.doubleValue() / prev.doubleValue());
            }
            else
            {
                if (type.diffFactor != null)
                {
                    // 如果当前因子和之前因子不符，取消等差因子标记
                    double _diffFactor = value.doubleValue() - prev.doubleValue();
                    if (_diffFactor != type.diffFactor.doubleValue())
                    {
                        type.diffFactor = null;
                    }
                }

                if (type.timesFactor != null)
                {
                    // 如果当前因子和之前因子不符，取消等比因子标记
                    double _timesFactor = value.doubleValue() / prev.doubleValue();
                    if (_timesFactor != type.timesFactor.doubleValue())
                    {
                        type.timesFactor = null;
                    }
                }
            }
        }

        /**
         * 解析字串的前缀和后缀
         * 
         * @param type
         *            填充解析结果缓冲区
         * @param value
         *            字串
         */
        private void parseAffixes(Type type, Object value)
        {
            String str = (String) value;
            int len = str.length();
            if (len == 0)
            {
                return;
            }
            int start = -1;
            int end = -1;
            for (int i = 0; i < len; i++)
            {
                char ch = str.charAt(i);
                if (start == -1 && Character.isDigit(ch))
                {
                    start = i;
                }
                if (start != -1 && !Character.isDigit(ch))
                {
                    end = i;
                    break;
                }
            }
            String prefix = null;
            String init = null;
            String suffix = null;
            if (start != -1)
            {
                prefix = str.substring(0, start);
                if (end == -1)
                {
                    init = str.substring(start);
                }
                else
                {
                    init = str.substring(start, end);
                    suffix = str.substring(end);
                }
                try
                {
                    type.init = Integer.valueOf(init);
                    type.prefix = prefix;
                    type.suffix = suffix;
                }
                catch (NumberFormatException ex)
                {

                }
            }
        }

        /**
         * 处理日期
         * 
         * <p>
         * 分别以天、月、年、小时、分钟、秒为单位向前向后步进，以此确定日期的步进方向（如前、后）和步进信息（年、月、日等）
         * </p>
         * 
         * @param prev
         * @param value
         */
        private void accumulateDate(Type type, Object prev, Object value)
        {
            // 开始日期
            Date prevDate = (Date) prev;
            // 当前日期
            Date currDate = (Date) value;
            if (calendar == null)
            {
                calendar = Calendar.getInstance();
            }
            int fieldResult = -1;
            Boolean upResult = null;
            for (int i = 0; i < CALENDAR_FIELDS.length; i++)
            {
                calendar.setTime(prevDate);
                calendar.add(CALENDAR_FIELDS[i], 1);
                if (calendar.getTime().getTime() == currDate.getTime())
                {
                    fieldResult = CALENDAR_FIELDS[i];
                    upResult = Boolean.TRUE;
                    break;
                }
                else
                {
                    calendar.setTime(prevDate);
                    calendar.add(CALENDAR_FIELDS[i], -1);
                    if (calendar.getTime().getTime() == currDate.getTime())
                    {
                        fieldResult = CALENDAR_FIELDS[i];
                        upResult = Boolean.FALSE;
                        break;
                    }
                }
            }
            // 本次比较无法确定日期步进方向，使用循环填充
            if (fieldResult == -1 || upResult == null)
            {
                type.fillType = FillType.LOOP;
            }
            else
            {
                // 首次比较后确定是向前还是向后步进
                if (type.field == -1)
                {
                    // 记录日期步进的类型
                    type.field = fieldResult;
                    type.up = upResult;
                }
                else
                {
                    // 日期不是指定方向的步进时，确定用循环填充
                    if (type.field != fieldResult || type.up != upResult)
                    {
                        type.fillType = FillType.LOOP;
                    }
                }
            }
        }

        /** 缓存的日历 */
        private static Calendar cachedCalendar = null;

        private void fillModel(TableModel model, Cell source, Cell target, List types, boolean rowWise, boolean forward) {
            DataGridModel dataGridModel = null;
            if (model instanceof DataGridModel) {
                dataGridModel = (DataGridModel)model;
            }
            DataGridModel newModel = grid.createDataGridModel();
            newModel.setRowCount(target.getHeight());
            newModel.setColumnCount(target.getWidth());
            if (newModel instanceof AbstractDataGridModel) {
                //设置公式属性
                ((AbstractDataGridModel)newModel).setAutoCalculateFormula(false);
            }
            int i = 0;
            int j = 0;
            if (rowWise) {
                if (forward) { //向右拖动填充
                    for (i = source.getFirstRow(); i <= source.getLastRow(); ++i, ++j) {
                        Type type = (Type)types.get(j);
                        FillType fillType = type.fillType;
                        ValueType valueType = type.valueType;
                        Object value = null;
                        Class cellClass = null;
                        if (fillType == FillType.LOOP) {
                            int col = source.getFirstColumn();
                            int colCount = source.getWidth();
                            int ii = 0;
                            for (int jj = target.getFirstColumn(); jj <= target.getLastColumn(); ++jj, ++ii) {
                                int idx = (ii % colCount) + col;
                                value = model.getValueAt(i, idx);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(i, idx);
                                } else {
                                    cellClass = null;
                                }
                                newModel.setCellClass(cellClass, j, ii);
                                newModel.setValueAt(value, j, ii);
                            }
                        } else if (fillType == FillType.SAME_DIFFERENCE) {
                            if (valueType == ValueType.INTEGER) {
                                Number number = (Number)model.getValueAt(i, source.getLastColumn());
                                Number diff = type.diffFactor;
                                int initInt = number.intValue();
                                int diffInt = diff.intValue();
                                int countInt = initInt;
                                int idx = 0;
                                for (int jj = target.getFirstColumn(); jj <= target.getLastColumn(); ++jj, ++idx) {
                                    countInt += diffInt;
                                    newModel.setCellClass(Integer.class, j, idx);
                                    newModel.setValueAt(new Integer(countInt), j, idx);
                                }
                            } else if (valueType == ValueType.DOUBLE) {
                                value = model.getValueAt(i, source.getLastColumn());
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(i, source.getLastColumn());
                                } else {
                                    cellClass = Number.class;
                                }
                                double initDouble = ((Number)value).doubleValue();
                                double diffDouble = type.diffFactor.doubleValue();
                                double countDouble = initDouble;
                                int idx = 0;
                                for (int jj = target.getFirstColumn(); jj <= target.getLastColumn(); ++jj, ++idx) {
                                    countDouble += diffDouble;
                                    newModel.setCellClass(cellClass, j, idx);
                                    newModel.setValueAt(new Double(countDouble), j, idx);
                                }
                            } else if (valueType == ValueType.STRING) {
                                Object obj = model.getValueAt(i, source.getLastColumn());
                                Type temp = new Type();
                                parseAffixes(temp, obj);
                                int initInt = temp.init.intValue();
                                int diffInt = type.diffFactor.intValue();
                                int countInt = initInt;
                                int idx = 0;
                                for (int jj = target.getFirstColumn(); jj <= target.getLastColumn(); ++jj, ++idx) {
                                    countInt += diffInt;
                                    String s = type.prefix + countInt;
                                    if (type.suffix != null) {
                                        s += type.suffix;
                                    }
                                    newModel.setCellClass(String.class, j, idx);
                                    newModel.setValueAt(s, j, idx);
                                }
                            } else if (valueType == ValueType.DATE) {
                                value = model.getValueAt(i, source.getLastColumn());
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(i, source.getLastColumn());
                                } else {
                                    cellClass = Date.class;
                                }
                                Date date = (Date)value;
                                boolean add = type.up && forward;
                                int idx = 0;
                                for (int jj = target.getFirstColumn(); jj <= target.getLastColumn(); ++jj, ++idx) {
                                    if (cachedCalendar == null) {
                                        cachedCalendar = Calendar.getInstance();
                                    }
                                    cachedCalendar.setTime(date);
                                    cachedCalendar.add(type.field, add ? 1 : -1);
                                    date = cachedCalendar.getTime();
                                    if (value instanceof java.sql.Date) {
                                        date = new java.sql.Date(date.getTime());
                                    } else if (value instanceof java.sql.Time) {
                                        date = new java.sql.Time(date.getTime());
                                    } else  if (value instanceof java.sql.Timestamp) {
                                        date = new java.sql.Timestamp(date.getTime());
                                    }
                                    newModel.setCellClass(cellClass, j, idx);
                                    newModel.setValueAt(date, j, idx);
                                }
                            } else {
                                if (logger.isLoggable(Level.FINE)) {
                                    logger.fine("type error, fill type  should be loop");
                                }
                            }
                        }
                        if (!ascending && dataGridModel != null) {
                            int col = source.getFirstColumn();
                            int colCount = source.getWidth();
                            int ii = 0;
                            for (int jj = target.getFirstColumn(); jj <= target.getLastColumn(); ++jj, ++ii) {
                                int idx = (ii % colCount) + col;
                                newModel.setCellAttributes(dataGridModel.getCellAttributes(i, idx), j, ii);
                            }
                        }
                    }
                } else { //向左拖动填充
                    for (i = source.getFirstRow(); i <= source.getLastRow(); ++i, ++j) {
                        Type type = (Type)types.get(j);
                        FillType fillType = type.fillType;
                        ValueType valueType = type.valueType;
                        Object value = null;
                        Class cellClass = null;
                        if (fillType == FillType.LOOP) {
                            int col = source.getLastColumn();
                            int colCount = source.getWidth();
                            int ii = 0;
                            for (int jj = target.getLastColumn(), k = target.getWidth() - 1; jj >= target.getFirstColumn(); --jj, ++ii, --k) {
                                int idx = col - (ii % colCount);
                                value = model.getValueAt(i, idx);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(i, idx);
                                } else {
                                    cellClass = null;
                                }
                                newModel.setCellClass(cellClass, j, k);
                                newModel.setValueAt(value, j, k);
                            }
                        } else if (fillType == FillType.SAME_DIFFERENCE) {
                            if (valueType == ValueType.INTEGER) {
                                Number number = (Number)model.getValueAt(i, source.getFirstColumn());
                                Number diff = type.diffFactor;
                                int initInt = number.intValue();
                                int diffInt = diff.intValue();
                                int countInt = initInt;
                                int ii = 0;
                                int k = target.getWidth() - 1;
                                for (int jj = target.getLastColumn(); jj >= target.getFirstColumn(); --jj, ++ii, --k) {
                                    countInt -= diffInt;
                                    newModel.setCellClass(Integer.class, j, k);
                                    newModel.setValueAt(new Integer(countInt), j, k);
                                }
                            } else if (valueType == ValueType.DOUBLE) {
                                value = model.getValueAt(i, source.getFirstColumn());
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(i, source.getFirstColumn());
                                } else {
                                    cellClass = Number.class;
                                }
                                double initDouble = ((Number)value).doubleValue();
                                double diffDouble = type.diffFactor.doubleValue();
                                double countDouble = initDouble;
                                int ii = 0;
                                int k = target.getWidth() - 1;
                                for (int jj = target.getLastColumn(); jj >= target.getFirstColumn(); --jj, ++ii, --k) {
                                    countDouble -= diffDouble;
                                    newModel.setCellClass(cellClass, j, k);
                                    newModel.setValueAt(new Double(countDouble), j, k);
                                }
                            } else if (valueType == ValueType.STRING) {
                                Object obj = model.getValueAt(i, source.getFirstColumn());
                                Type temp = new Type();
                                parseAffixes(temp, obj);
                                int initInt = temp.init.intValue();
                                int diffInt = type.diffFactor.intValue();
                                int countInt = initInt;
                                int ii = 0;
                                int k = target.getWidth() - 1;
                                for (int jj = target.getLastColumn(); jj >= target.getFirstColumn(); --jj, ++ii, --k) {
                                    countInt -= diffInt;
                                    String s = type.prefix + countInt;
                                    if (type.suffix != null) {
                                        s += type.suffix;
                                    }
                                    newModel.setCellClass(String.class, j, k);
                                    newModel.setValueAt(s, j, k);
                                }
                            } else if (valueType == ValueType.DATE) {
                                value = model.getValueAt(i, source.getFirstColumn());
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(i, source.getFirstColumn());
                                } else {
                                    cellClass = Date.class;
                                }
                                Date date = (Date)value;
                                // forward is always false in this branch, so add is true only
                                // for a descending series, which continues backwards by adding.
                                boolean add = type.up == forward;
                                int ii = 0;
                                int k = target.getWidth() - 1;
                                for (int jj = target.getLastColumn(); jj >= target.getFirstColumn(); --jj, ++ii, --k) {
                                    if (cachedCalendar == null) {
                                        cachedCalendar = Calendar.getInstance();
                                    }
                                    cachedCalendar.setTime(date);
                                    cachedCalendar.add(type.field, add ? 1 : -1);
                                    date = cachedCalendar.getTime();
                                    if (value instanceof java.sql.Date) {
                                        date = new java.sql.Date(date.getTime());
                                    } else if (value instanceof java.sql.Time) {
                                        date = new java.sql.Time(date.getTime());
                                    } else  if (value instanceof java.sql.Timestamp) {
                                        date = new java.sql.Timestamp(date.getTime());
                                    }
                                    newModel.setCellClass(cellClass, j, k);
                                    newModel.setValueAt(date, j, k);
                                }
                            } else {
                                if (logger.isLoggable(Level.FINE)) {
                                    logger.fine("type error, fill type  should be loop");
                                }
                            }
                        }
                        if (!ascending && dataGridModel != null) {
                            int col = source.getLastColumn();
                            int colCount = source.getWidth();
                            int ii = 0;
                            int k = target.getWidth() - 1;
                            for (int jj = target.getLastColumn(); jj >= target.getFirstColumn(); --jj, ++ii, --k) {
                                int idx = col - (ii % colCount);
                                newModel.setCellAttributes(dataGridModel.getCellAttributes(i, idx), j, k);
                            }
                        }
                    }
                }
            } else {
                if (forward) { //向下拖动填充
                    for (i = source.getFirstColumn(); i <= source.getLastColumn(); ++i, ++j) {
                        Type type = (Type)types.get(j);
                        FillType fillType = type.fillType;
                        ValueType valueType = type.valueType;
                        Object value = null;
                        Class cellClass = null;
                        if (fillType == FillType.LOOP) {
                            int row = source.getFirstRow();
                            int rowCount = source.getHeight();
                            int ii = 0;
                            for (int jj = target.getFirstRow(); jj <= target.getLastRow(); ++jj, ++ii) {
                                int idx = (ii % rowCount) + row;
                                value = model.getValueAt(idx, i);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(idx, i);
                                } else {
                                    cellClass = null;
                                }
                                newModel.setCellClass(cellClass, ii, j);
                                newModel.setValueAt(value, ii, j);
                            }
                        } else if (fillType == FillType.SAME_DIFFERENCE) {
                            if (valueType == ValueType.INTEGER) {
                                Number number = (Number)model.getValueAt(source.getLastRow(), i);
                                Number diff = type.diffFactor;
                                int initInt = number.intValue();
                                int diffInt = diff.intValue();
                                int countInt = initInt;
                                int idx = 0;
                                for (int jj = target.getFirstRow(); jj <= target.getLastRow(); ++jj, ++idx) {
                                    countInt += diffInt;
                                    newModel.setCellClass(Integer.class, idx, j);
                                    newModel.setValueAt(new Integer(countInt), idx, j);
                                }
                            } else if (valueType == ValueType.DOUBLE) {
                                value = model.getValueAt(source.getLastRow(), i);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(source.getLastRow(), i);
                                } else {
                                    cellClass = Number.class;
                                }
                                double initDouble = ((Number)value).doubleValue();
                                double diffDouble = type.diffFactor.doubleValue();
                                double countDouble = initDouble;
                                int idx = 0;
                                for (int jj = target.getFirstRow(); jj <= target.getLastRow(); ++jj, ++idx) {
                                    countDouble += diffDouble;
                                    newModel.setCellClass(cellClass, idx, j);
                                    newModel.setValueAt(new Double(countDouble), idx, j);
                                }
                            } else if (valueType == ValueType.STRING) {
                                Object obj = model.getValueAt(source.getLastRow(), i);
                                Type temp = new Type();
                                parseAffixes(temp, obj);
                                int initInt = temp.init.intValue();
                                int diffInt = type.diffFactor.intValue();
                                int countInt = initInt;
                                int idx = 0;
                                for (int jj = target.getFirstRow(); jj <= target.getLastRow(); ++jj, ++idx) {
                                    countInt += diffInt;
                                    String s = type.prefix + countInt;
                                    if (type.suffix != null) {
                                        s += type.suffix;
                                    }
                                    newModel.setCellClass(String.class, idx, j);
                                    newModel.setValueAt(s, idx, j);
                                }
                            } else if (valueType == ValueType.DATE) {
                                value = model.getValueAt(source.getLastRow(), i);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(source.getLastRow(), i);
                                } else {
                                    cellClass = Date.class;
                                }
                                Date date = (Date)value;
                                boolean add = type.up && forward;
                                int idx = 0;
                                for (int jj = target.getFirstRow(); jj <= target.getLastRow(); ++jj, ++idx) {
                                    if (cachedCalendar == null) {
                                        cachedCalendar = Calendar.getInstance();
                                    }
                                    cachedCalendar.setTime(date);
                                    cachedCalendar.add(type.field, add ? 1 : -1);
                                    date = cachedCalendar.getTime();
                                    if (value instanceof java.sql.Date) {
                                        date = new java.sql.Date(date.getTime());
                                    } else if (value instanceof java.sql.Time) {
                                        date = new java.sql.Time(date.getTime());
                                    } else  if (value instanceof java.sql.Timestamp) {
                                        date = new java.sql.Timestamp(date.getTime());
                                    }
                                    newModel.setCellClass(cellClass, idx, j);
                                    newModel.setValueAt(date, idx, j);
                                }
                            } else {
                                if (logger.isLoggable(Level.FINE)) {
                                    logger.fine("type error, fill type  should be loop");
                                }
                            }
                        }
                        if (!ascending && dataGridModel != null) {
                            int row = source.getFirstRow();
                            int rowCount = source.getHeight();
                            int ii = 0;
                            for (int jj = target.getFirstRow(); jj <= target.getLastRow(); ++jj, ++ii) {
                                int idx = (ii % rowCount) + row;
                                newModel.setCellAttributes(dataGridModel.getCellAttributes(idx, i), ii, j);
                            }
                        }
                    }
                } else { //向上拖动填充
                    for (i = source.getFirstColumn(); i <= source.getLastColumn(); ++i, ++j) {
                        Type type = (Type)types.get(j);
                        FillType fillType = type.fillType;
                        ValueType valueType = type.valueType;
                        Object value = null;
                        Class cellClass = null;
                        if (fillType == FillType.LOOP) {
                            int row = source.getLastRow();
                            int rowCount = source.getHeight();
                            int ii = 0;
                            for (int jj = target.getLastRow(), k = target.getHeight() - 1; jj >= target.getFirstRow(); --jj, ++ii, --k) {
                                int idx = row - (ii % rowCount);
                                value = model.getValueAt(idx, i);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(idx, i);
                                } else {
                                    cellClass = null;
                                }
                                newModel.setCellClass(cellClass, k, j);
                                newModel.setValueAt(value, k, j);
                            }
                        } else if (fillType == FillType.SAME_DIFFERENCE) {
                            if (valueType == ValueType.INTEGER) {
                                Number number = (Number)model.getValueAt(source.getFirstRow(), i);
                                Number diff = type.diffFactor;
                                int initInt = number.intValue();
                                int diffInt = diff.intValue();
                                int countInt = initInt;
                                int ii = 0;
                                int k = target.getHeight() - 1;
                                for (int jj = target.getLastRow(); jj >= target.getFirstRow(); --jj, ++ii, --k) {
                                    countInt -= diffInt;
                                    newModel.setCellClass(Integer.class, k, j);
                                    newModel.setValueAt(new Integer(countInt), k, j);
                                }
                            } else if (valueType == ValueType.DOUBLE) {
                                value = model.getValueAt(source.getFirstRow(), i);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(source.getFirstRow(), i);
                                } else {
                                    cellClass = Number.class;
                                }
                                double initDouble = ((Number)value).doubleValue();
                                double diffDouble = type.diffFactor.doubleValue();
                                double countDouble = initDouble;
                                int ii = 0;
                                int k = target.getHeight() - 1;
                                for (int jj = target.getLastRow(); jj >= target.getFirstRow(); --jj, ++ii, --k) {
                                    countDouble -= diffDouble;
                                    newModel.setCellClass(cellClass, k, j);
                                    newModel.setValueAt(new Double(countDouble), k, j);
                                }
                            } else if (valueType == ValueType.STRING) {
                                Object obj = model.getValueAt(source.getFirstRow(), i);
                                Type temp = new Type();
                                parseAffixes(temp, obj);
                                int initInt = temp.init.intValue();
                                int diffInt = type.diffFactor.intValue();
                                int countInt = initInt;
                                int ii = 0;
                                int k = target.getHeight() - 1;
                                for (int jj = target.getLastRow(); jj >= target.getFirstRow(); --jj, ++ii, --k) {
                                    countInt -= diffInt;
                                    String s = type.prefix + countInt;
                                    if (type.suffix != null) {
                                        s += type.suffix;
                                    }
                                    newModel.setCellClass(String.class, k, j);
                                    newModel.setValueAt(s, k, j);
                                }
                            } else if (valueType == ValueType.DATE) {
                                value = model.getValueAt(source.getFirstRow(), i);
                                if (dataGridModel != null) {
                                    cellClass = dataGridModel.getCellClass(source.getFirstRow(), i);
                                } else {
                                    cellClass = Date.class;
                                }
                                Date date = (Date)value;
                                boolean add = type.up == forward;
                                int ii = 0;
                                int k = target.getHeight() - 1;
                                for (int jj = target.getLastRow(); jj >= target.getFirstRow(); --jj, ++ii, --k) {
                                    if (cachedCalendar == null) {
                                        cachedCalendar = Calendar.getInstance();
                                    }
                                    cachedCalendar.setTime(date);
                                    cachedCalendar.add(type.field, add ? 1 : -1);
                                    date = cachedCalendar.getTime();
                                    if (value instanceof java.sql.Date) {
                                        date = new java.sql.Date(date.getTime());
                                    } else if (value instanceof java.sql.Time) {
                                        date = new java.sql.Time(date.getTime());
                                    } else  if (value instanceof java.sql.Timestamp) {
                                        date = new java.sql.Timestamp(date.getTime());
                                    }
                                    newModel.setCellClass(cellClass, k, j);
                                    newModel.setValueAt(date, k, j);
                                }
                            } else {
                                if (logger.isLoggable(Level.FINE)) {
                                    logger.fine("type error, fill type  should be loop");
                                }
                            }
                        }
                        if (!ascending && dataGridModel != null) {
                            int row = source.getLastRow();
                            int rowCount = source.getHeight();
                            int ii = 0;
                            for (int jj = target.getLastRow(), k = target.getHeight() - 1; jj >= target.getFirstRow(); --jj, ++ii, --k) {
                                int idx = row - (ii % rowCount);
                                newModel.setCellAttributes(dataGridModel.getCellAttributes(idx, i), k, j);
                            }
                        }
                    }
                }
            }
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("newModel:" + newModel);
            }
            if (model instanceof AbstractDataGridModel) {
                AbstractDataGridModel adgm = (AbstractDataGridModel)model;
                boolean oldSetClass = adgm.getAutoSetsCellClass();
                boolean oldSetValue = adgm.getAutoSetsCellValue();
                adgm.setAutoSetsCellClass(false);
                adgm.setAutoSetsCellValue(false);
                try {
                    adgm.fill(target, newModel);
                } finally {
                    adgm.setAutoSetsCellClass(oldSetClass);
                    adgm.setAutoSetsCellValue(oldSetValue);
                }
            } else {
                ModelFactory.fillTableModel(model, target, newModel);
            }
        }
		
		private static boolean equalsNullSafe(Object a, Object b) {
		    return (a == null) ? (b == null) : a.equals(b);
		}

	}

}
