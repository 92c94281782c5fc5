/*
 * Paints and drives a JDataGrid as its BasicTableUI delegate. installUI stores the grid before the
 * super call, so that installDefaults, installListeners and installKeyboardActions can register
 * header renderers, cursors, borders and icons as grid client properties, along with the mouse,
 * focus and property Handler, the drag-and-drop handler and the navigation and clipboard actions.
 * paint splits the grid into up to four frozen parts and paints each one through paintCells, which
 * draws grid lines, cells, cell spans, attribute borders, the tinted selection and the active-cell
 * border with its fill handle, and also places the cell editor. DataGridDragGestureRecognizer
 * turns presses on the selection border into drags and presses on the fill handle into fills, and
 * hands the results to DragDropHandler or DefaultFillHandler, which extends number, text and date
 * series into the model. Clipboard and drop data travel as DefaultTransferable, which holds a
 * TableModel plus text and HTML renderings of it.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JLineBar;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.plaf.DataGridUI;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.image.BufferedImage;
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
import javax.swing.table.TableModel;
import com.syvotia.license.LicenseManager;
import com.syvotia.swing.CellSpanModel;
import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import javax.swing.table.TableColumnModel;
import com.syvotia.swing.cell.CellStyle;
import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.logging.Level;
import javax.swing.table.TableColumn;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.ModelFactory;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import com.syvotia.swing.DataGridModel;
import java.sql.Time;
import java.sql.Timestamp;
import com.syvotia.swing.model.DefaultColumnSorter;
import java.awt.Container;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.MouseInputListener;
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
import com.syvotia.swing.ModelIO;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import javax.swing.AbstractAction;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import com.syvotia.swing.EmptyIcon;
import com.syvotia.swing.GroupIcon;
import com.syvotia.swing.cell.AttributesProvider;
import com.syvotia.swing.cell.ObjectCellRenderer;
import java.awt.Font;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.CellEditor;
import javax.swing.text.JTextComponent;
import com.syvotia.formula.FormulaFactory;
import com.syvotia.swing.CellManager;
import com.syvotia.swing.cell.StringCellRenderer;
import java.awt.ComponentOrientation;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Nested types reach this delegate's state through the package-visible grid and dataGrid fields or
 * through the static helpers below. The helpers take the UI instance as a parameter, so static
 * nested classes can call them without an outer instance.
 */
public class BasicDataGridUI extends BasicTableUI implements DataGridUI {

    /**
     * Strategy that extends a source range into a larger target range. getFillHandler creates the
     * only implementation and calls setDataGrid before any fill, because fill builds its scratch
     * model through the grid.
     */
    interface FillHandler {
        void setDataGrid(JDataGrid grid);

        void fill(TableModel model, Cell from, Cell to);

        void setFillCellValueOnly(boolean fillCellValueOnly);
    }

    /**
     * Default row-header arrow, shared as a single instance. It draws a right-pointing triangle in
     * the component's foreground colour inside a 16 by 16 box, which matches the 16 by 16
     * placeholder icon that HeaderCellRenderer uses to keep text aligned when the arrow is hidden.
     */
    static class ArrowIcon2 implements Icon {
        /**
         * One stateless instance is enough, because paintIcon reads its colour from the component
         * it is painting for.
         */
        private static final Icon instance = new ArrowIcon2();

        private ArrowIcon2() {}

        /**
         * The colour and both translations are undone before returning, so the caller's Graphics
         * keeps its original colour and origin.
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Color color = g.getColor();
            g.setColor(c.getForeground());
            g.translate(x, y);
            // Moves the origin to the triangle's vertical middle. The first line then runs at icon
            // x 5 from y 2 to 14, and the seventh, at x 11, is a single pixel at y 8.
            g.translate(5, 8);
            // Right-pointing triangle drawn as vertical lines that shrink towards the tip
            int column = 0;
            // Seven vertical lines whose half height shrinks from 6 to 0, one pixel further right
            // each time, form the triangle's slanted sides.
            for (int halfHeight = 6; halfHeight >= 0; halfHeight--) {
                g.drawLine(column, -halfHeight, column, halfHeight);
                column++;
            }
            // The translations are undone in reverse order so that the Graphics origin ends where
            // the caller left it.
            g.translate(-5, -8);
            g.translate(-x, -y);
            g.setColor(color);
        }

        /**
         * Reports 16 pixels, the size of the bounding box that the triangle is centred in, not the
         * 7-pixel width of the drawing itself.
         */
        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 16;
        }
    }

    /**
     * Logger for this delegate. The nested types log through the separate logger field declared
     * further down.
     */
    private static final Logger LOGGER = SwingUtils.getLogger();
    /**
     * Set by installUI and cleared by uninstallUI. Most methods dereference it without a null
     * check, so they must only run while the UI is installed.
     */
    JDataGrid grid;
    /**
     * Focus, mouse and property listener. installListeners adds it after the drag recognizer, and
     * uninstallListeners removes it and drops it.
     */
    private Handler handler;
    /**
     * Created lazily by getDragDropHandler. One instance serves both as the gesture listener and
     * as the drop-target listener, so drag-source state is still available when the drop lands on
     * the same grid.
     */
    private DragDropHandler dragDropHandler;
    /**
     * Drop target bound to the grid while the UI is installed. Uninstalling detaches it from the
     * component and removes the listener.
     */
    private DropTarget dropTarget;
    private Stroke focusStroke;
    private Stroke selectionStroke;
    private boolean modernSelection;
    private HeaderCellRenderer headerCellRenderer;
    private HeaderCellRenderer columnHeaderRenderer;
    /**
     * When true, hitTest reports no hit and the active-cell border is drawn dashed instead of
     * thick or solid.
     */
    private boolean dragging;
    /**
     * Mirrors the JDataGrid.paintCellsFirst client property, which updatePaintCellsFirst reads at
     * install time and on each property change.
     */
    private boolean paintCellsFirst;
    /**
     * The table header's default renderer as it was before columnHeaderRenderer replaced it. It is
     * restored when the header is swapped out or the UI is uninstalled.
     */
    private TableCellRenderer cellRenderer;
    /**
     * The row header's renderer as it was before headerCellRenderer replaced it, kept so that it
     * can be restored when the row header changes or the UI is uninstalled.
     */
    private AbstractCellRenderer savedRowHeaderRenderer;
    /**
     * Scratch geometry for fill feedback, preallocated so that painting does not allocate a new
     * Rectangle and Points on every call.
     */
    private Rectangle fillBounds = new Rectangle(0, 0, 0, 0);
    private Point fillStart = new Point();
    private Point fillEnd = new Point();
    /**
     * Composite with 0.5 alpha that paintSelectedCells uses, so the selection background tints
     * selected cells while their content stays visible.
     */
    private Composite fillComposite = AlphaComposite.getInstance(3, 0.5F);
    private Timer timer;
    boolean autoscrolling;
    /**
     * Listens on the grid for presses on the selection border and the fill handle. It is added
     * before the Handler so that it can consume those presses first.
     */
    private DataGridDragGestureRecognizer dragGestureRecognizer;
    /**
     * Created on first use by getFillHandler. Its grid reference is set once, when it is created.
     */
    private FillHandler fillHandler;

    /**
     * Swing calls this factory by reflection through UIManager. Each component gets its own
     * instance, because the delegate keeps per-grid state such as grid, handler and the saved
     * renderers.
     */
    public static ComponentUI createUI(JComponent c) {
        return new BasicDataGridUI();
    }

    /**
     * Every header made by this delegate is a DefaultTableHeader, the only header type that
     * applies zoom, the frozen-column split and the data-grid resize and sort rules.
     */
    public JTableHeader createColumnHeader(JDataGrid t) {
        return new DefaultTableHeader();
    }

    /**
     * grid and dataGrid must be set before super.installUI, because the super call runs
     * installDefaults, installListeners and installKeyboardActions, and all three read grid.
     */
    @Override
    public void installUI(JComponent c) {
        grid = (JDataGrid) c;
        dataGrid = grid;

        // Replace the original column header with ours which provides support
        // for custom header renderers
        if (!(grid.getTableHeader() instanceof DefaultTableHeader)) {
            // The header is replaced before super.installUI so that installDefaults, through
            // swapHeaderRenderers, saves and replaces the renderer of the DefaultTableHeader and
            // not that of the header being discarded.
            grid.setTableHeader(new DefaultTableHeader());
        }

        super.installUI(c);

        // Only the exact value "Modern" turns on the tinted-selection overlay in paintCells. Any
        // other value, including null, turns it off.
        updateModernFlag(grid.getClientProperty("JDataGrid.selectionStyle"));
        updatePaintCellsFirst();
    }

    /**
     * A Boolean.TRUE property sets the flag. A missing or any other value clears it.
     */
    private void updatePaintCellsFirst() {
        this.paintCellsFirst = Boolean.TRUE.equals(
            grid.getClientProperty("JDataGrid.paintCellsFirst"));
    }

    /**
     * The super call runs uninstallDefaults and uninstallListeners, which still need grid, so grid
     * is cleared only after it returns.
     */
    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        grid = null;

        // Stopping the timer keeps it from firing into a delegate whose grid is already null.
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    /**
     * Initializes the various terms needed to paint the DataGrid UI.
     */
    @Override
    protected void installDefaults() {
        // Let the super ui install common settings
        super.installDefaults();

        // Set the header cell renderers
        headerCellRenderer = new HeaderCellRenderer(false);
        // The true flag gives this renderer column-header behaviour: the text sits before the
        // icon, and the sort indicator uses icon slot 1. The row-header renderer created on the
        // line above centres its text.
        columnHeaderRenderer = new HeaderCellRenderer(true);

        // If not already defined, set the default borders for the column
        // headers ....
        if (grid.getClientProperty("DataGrid.columnHeaderCellDefaultBorder") == null) {
            // Each default is installed only when the property is absent, so borders set by the
            // application survive a reinstall of the UI. The same static border instances are
            // shared by every grid.
            grid.putClientProperty("DataGrid.columnHeaderCellDefaultBorder", HeaderCellBorder.topPlainBorder);
        }
        if (grid.getClientProperty("DataGrid.columnHeaderCellSelectionBorder") == null) {
            grid.putClientProperty("DataGrid.columnHeaderCellSelectionBorder", HeaderCellBorder.topRaisedBorder);
        }
        if (grid.getClientProperty("DataGrid.columnHeaderCellPressedBorder") == null) {
            grid.putClientProperty("DataGrid.columnHeaderCellPressedBorder", HeaderCellBorder.topSunkenBorder);
        }
        // ... and row headers.
        if (grid.getClientProperty("DataGrid.rowHeaderCellDefaultBorder") == null) {
            // The row-header borders use the left-direction variants, whose insets leave out the
            // left edge, which touches the grid.
            grid.putClientProperty("DataGrid.rowHeaderCellDefaultBorder", HeaderCellBorder.leftPlainBorder);
        }
        if (grid.getClientProperty("DataGrid.rowHeaderCellSelectionBorder") == null) {
            grid.putClientProperty("DataGrid.rowHeaderCellSelectionBorder", HeaderCellBorder.leftRaisedBorder);
        }
        if (grid.getClientProperty("DataGrid.rowHeaderCellPressedBorder") == null) {
            grid.putClientProperty("DataGrid.rowHeaderCellPressedBorder", HeaderCellBorder.leftSunkenBorder);
        }
        // Borders for the corner button
        if (grid.getClientProperty("DataGrid.cornerButtonDefaultBorder") == null) {
            // The corner button uses the full-insets borders, because it has no neighbour on any
            // side.
            grid.putClientProperty("DataGrid.cornerButtonDefaultBorder", HeaderCellBorder.plainBorder);
        }
        if (grid.getClientProperty("DataGrid.cornerButtonSelectionBorder") == null) {
            grid.putClientProperty("DataGrid.cornerButtonSelectionBorder", HeaderCellBorder.raisedBorder);
        }
        if (grid.getClientProperty("DataGrid.cornerButtonPressedBorder") == null) {
            grid.putClientProperty("DataGrid.cornerButtonPressedBorder", HeaderCellBorder.sunkenBorder);
        }

        // Row header arrow icon
        if (grid.getClientProperty("DataGrid.rowHeaderArrowIcon") == null) {
            // ArrowIcon2.instance is shared and stateless, so every grid can hold the same object
            // in this property.
            grid.putClientProperty("DataGrid.rowHeaderArrowIcon", ArrowIcon2.instance);
        }
        // Builds a custom plus-shaped pointer only when none was supplied. The image has the
        // toolkit's best cursor size for a 16 by 16 request.
        if (grid.getClientProperty("DataGrid.defaultCursor") == null) {
            JDataGrid c = grid;
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            // The toolkit may return a larger size than asked for, for example 32 by 32. The
            // drawing is then offset so that it sits in the middle.
            Dimension best = toolkit.getBestCursorSize(16, 16);
            BufferedImage image;
            Graphics g = (image = new BufferedImage(best.width, best.height, BufferedImage.TYPE_INT_ARGB)).getGraphics();
            // Centring offset for the 16-pixel drawing. For a 32-pixel best width it is (32 - 16)
            // / 2 - 1 = 7, and for 16 or smaller it is 0.
            int xOffset = (best.width > 16) ? ((best.width - 16) / 2 - 1) : 0;
            int yOffset = (best.height > 16) ? ((best.height - 16) / 2 - 1) : 0;
            g.translate(xOffset, yOffset);
            g.setColor(Color.black);
            // Two overlapping outlines and fills in black form a thick plus. The white fills drawn
            // next leave a 1-pixel black rim around a white plus.
            g.drawRect(2, 5, 11, 5);
            g.drawRect(5, 2, 5, 11);
            g.fillRect(3, 6, 12, 6);
            g.fillRect(6, 3, 6, 12);

            g.setColor(Color.white);
            g.fillRect(3, 6, 10, 4);
            g.fillRect(6, 3, 4, 10);
            g.translate(-xOffset, -yOffset);
            g.dispose();
            // The hotspot is the image centre, so the click point lies in the middle of the plus
            // at any cursor size.
            c.putClientProperty("DataGrid.defaultCursor",
                toolkit.createCustomCursor(image, new Point(best.width / 2, best.height / 2), "Default Cursor"));
        }
        // Builds a thin black cross with a white outline for fill drags, again only when the
        // property is absent. cursorFor returns it while the pointer is over the fill handle.
        if (grid.getClientProperty("DataGrid.fillDragCursor") == null) {
            JComponent c;
            Toolkit toolkit = (c = grid).getToolkit();
            Dimension best = toolkit.getBestCursorSize(16, 16);
            BufferedImage image;
            Graphics g = (image = new BufferedImage(best.width, best.height, BufferedImage.TYPE_INT_ARGB)).getGraphics();
            // Same centring offsets as for the default cursor.
            int xOffset = (best.width > 16) ? ((best.width - 16) / 2 - 1) : 0;
            int yOffset = (best.height > 16) ? ((best.height - 16) / 2 - 1) : 0;
            g.translate(xOffset, yOffset);
            g.setColor(Color.white);
            g.drawRect(2, 6, 11, 3);
            g.drawRect(6, 2, 3, 11);
            g.setColor(Color.black);
            g.fillRect(3, 7, 10, 2);
            g.fillRect(7, 3, 2, 10);
            g.translate(-xOffset, -yOffset);
            g.dispose();
            c.putClientProperty("DataGrid.fillDragCursor",
                toolkit.createCustomCursor(image, new Point(best.width / 2, best.height / 2), "Drag Cursor"));
        }

        // Sort indicator icons
        if (grid.getClientProperty("DataGrid.columnHeaderSortAscendingIcon") == null) {
            // ArrowIcon direction 0 draws the upward ascending indicator. The next property holds
            // direction 1, the downward descending indicator.
            grid.putClientProperty("DataGrid.columnHeaderSortAscendingIcon", new ArrowIcon(0));
        }
        if (grid.getClientProperty("DataGrid.columnHeaderSortDescendingIcon") == null) {
            grid.putClientProperty("DataGrid.columnHeaderSortDescendingIcon", new ArrowIcon(1));
        }
        // Read back from the property rather than from the local that built it, so that a cursor
        // set by the application takes precedence.
        Cursor cursor = (Cursor) grid.getClientProperty("DataGrid.defaultCursor");
        // Sets the grid default cursor and installs the new UI defined header
        // renderers.
        grid.setCursor(cursor);
        // With null as the old header, this only saves the current header's renderer and installs
        // columnHeaderRenderer. Handler later calls the same method with both values when the
        // tableHeader property changes.
        swapHeaderRenderers(null, grid.getTableHeader());
        // Same swap for the row header. It also hooks the line bar's UI to this grid.
        swapRowHeaderRenderers(null, grid.getRowHeader());
        // Adjust cursor for the corner button
        AbstractButton corner;
        // The corner button gets the same pointer as the grid, so the cursor does not change when
        // the pointer crosses the corner.
        if ((corner = grid.getCornerButton()) != null) {
            corner.setCursor(cursor);
        }
    }

    /**
     * The parameter named header is the outgoing header, and the one named grid is the incoming
     * one. The old header gets back the renderer saved in cellRenderer before the new header's
     * default is saved, because only one renderer can be saved at a time.
     */
    private void swapHeaderRenderers(JTableHeader header, JTableHeader grid) {
        // Reads the shared pointer through the field, since the parameter named grid hides it.
        Cursor cursor = (Cursor) this.grid.getClientProperty("DataGrid.defaultCursor");
        // A null old header means there was nothing installed yet, and the saved renderer stays
        // untouched.
        if (header != null) {
            header.setCursor(null);
            header.setDefaultRenderer(cellRenderer);
            cellRenderer = null;
        }
        // The incoming header's current default renderer is kept in cellRenderer, so that
        // uninstallDefaults or a later swap can put it back.
        if (grid != null) {
            grid.setCursor(cursor);
            cellRenderer = grid.getDefaultRenderer();
            grid.setDefaultRenderer(columnHeaderRenderer);
        }
    }

    /**
     * Mirrors swapHeaderRenderers for the JLineBar row header. The incoming bar's UI must be a
     * BasicLineBarUI, because the cast on the following line has no check.
     */
    private void swapRowHeaderRenderers(JLineBar rowHeader, JLineBar grid) {
        Cursor cursor = (Cursor) this.grid.getClientProperty("DataGrid.defaultCursor");
        if (rowHeader != null) {
            rowHeader.setCursor(null);
            rowHeader.setCellRenderer(savedRowHeaderRenderer);
            savedRowHeaderRenderer = null;
        }
        // A null new row header leaves savedRowHeaderRenderer cleared and installs nothing.
        if (grid != null) {
            grid.setCursor(cursor);
            // The row header's renderer is saved before headerCellRenderer replaces it, which is
            // what uninstallDefaults restores later.
            savedRowHeaderRenderer = grid.getCellRenderer();
            grid.setCellRenderer(headerCellRenderer);
            ((BasicLineBarUI) grid.getUI()).installTableHandler(this.grid, new JLineBarDataGridHandler());
        }
    }

    /**
     * Undoes what installDefaults changed on the grid and its headers. The client properties it
     * added stay on the grid.
     */
    @Override
    protected void uninstallDefaults() {
        super.uninstallDefaults();
        // A null cursor makes the grid inherit its parent's cursor again instead of keeping the
        // custom plus.
        grid.setCursor(null);
        JTableHeader header;
        // The saved renderer goes back even if it is null, which also detaches the delegate's
        // renderer from the header.
        if ((header = grid.getTableHeader()) != null) {
            header.setDefaultRenderer(cellRenderer);
        }
        JLineBar rowHeader;
        if ((rowHeader = grid.getRowHeader()) != null) {
            rowHeader.setCellRenderer(savedRowHeaderRenderer);
        }
    }

    /**
     * BasicTableUI's own listeners are not installed. The Handler takes over focus, mouse and
     * property handling, and the recognizer handles border and fill-handle drags.
     */
    @Override
    protected void installListeners() {
        /* Drag and Drop */
        dragGestureRecognizer = new DataGridDragGestureRecognizer();
        // Added ahead of the Handler. AWT notifies mouse listeners in the order they were added,
        // so the recognizer can consume a press on the selection border or the fill handle, and
        // Handler.mousePressed then sees it as consumed.
        table.addMouseListener(dragGestureRecognizer);
        table.addMouseMotionListener(dragGestureRecognizer);
        // The DropTarget registers itself as the grid's drop target. It shares the handler that
        // also receives this grid's drag gestures.
        dropTarget = new DropTarget(grid, getDragDropHandler());
        /* Handler */
        handler = new Handler();
        // Focus changes repaint the lead cell so that its focus look follows the focus.
        table.addFocusListener(handler);
        table.addMouseListener(handler);
        table.addMouseMotionListener(handler);
        table.addPropertyChangeListener(handler);
    }

    /**
     * Reverses installListeners. The recognizer's gesture listener and the drop target are
     * detached before the fields are cleared, so neither keeps a reference to this grid.
     */
    @Override
    protected void uninstallListeners() {
        /* Drag & Drop */
        table.removeMouseListener(dragGestureRecognizer);
        // The recognizer is detached from the gesture listener as well as removed from the grid.
        table.removeMouseMotionListener(dragGestureRecognizer);
        dragGestureRecognizer.removeDragGestureListener(dragDropHandler);
        dragGestureRecognizer = null;
        // Detaching the component from the DropTarget stops it from receiving drop events from the
        // grid.
        dropTarget.setComponent(null);
        dropTarget.removeDropTargetListener(dragDropHandler);
        dragDropHandler = null;
        dropTarget = null;
        // Clears the grid's drop target reference that the DropTarget constructor had set.
        grid.setDropTarget(null);
        /* Handler */
        table.removeFocusListener(handler);
        // Handler removal mirrors its four registrations in installListeners.
        table.removeMouseListener(handler);
        table.removeMouseMotionListener(handler);
        table.removePropertyChangeListener(handler);
        handler = null;
    }

    /**
     * Builds the shared ActionMap once per look and feel and caches it in the look-and-feel
     * defaults under DataGrid.actionMap, so later grids reuse the same Actions instances.
     */
    @Override
    protected void installKeyboardActions() {
        // A null map means no grid has been installed under the current look and feel yet.
        ActionMap map = (ActionMap) UIManager.get("DataGrid.actionMap");

        if (map == null) {
            map = new ActionMapUIResource();
            // The seven-argument form is (name, dx, dy, extend, forwards, vertically, toLimit).
            // selectNextColumn moves one column right, does not extend, and counts as forwards and
            // horizontal.
            map.put("selectNextColumn", new Actions("selectNextColumn", 1, 0, false, true, false, false));
            map.put("selectNextColumnChangeLead", new Actions("selectNextColumnChangeLead", 1, 0, false, true, false, false));
            map.put("selectPreviousColumn", new Actions("selectPreviousColumn", -1, 0, false, false, false, false));
            map.put("selectPreviousColumnChangeLead", new Actions("selectPreviousColumnChangeLead", -1, 0, false, false, false, false));
            // selectNextRow moves one row down (dy 1) with vertically true, which the span
            // handling in Actions uses to pick rows over columns.
            map.put("selectNextRow", new Actions("selectNextRow", 0, 1, false, true, true, false));
            map.put("selectNextRowChangeLead", new Actions("selectNextRowChangeLead", 0, 1, false, true, true, false));
            map.put("selectPreviousRow", new Actions("selectPreviousRow", 0, -1, false, false, true, false));
            map.put("selectPreviousRowChangeLead", new Actions("selectPreviousRowChangeLead", 0, -1, false, false, true, false));
            map.put("selectNextColumnExtendSelection", new Actions("selectNextColumnExtendSelection", 1, 0, true, true, false, false));
            map.put("selectPreviousColumnExtendSelection", new Actions("selectPreviousColumnExtendSelection", -1, 0, true, false, false, false));
            map.put("selectNextRowExtendSelection", new Actions("selectNextRowExtendSelection", 0, 1, true, true, true, false));
            map.put("selectPreviousRowExtendSelection", new Actions("selectPreviousRowExtendSelection", 0, -1, true, false, true, false));
            // The four-boolean form is (name, extend, forwards, vertically, toLimit). Paging
            // actions leave dx and dy at zero, and actionPerformed computes them from the viewport
            // size.
            map.put("scrollUpChangeSelection", new Actions("scrollUpChangeSelection", false, false, true, false));
            map.put("scrollDownChangeSelection", new Actions("scrollDownChangeSelection", false, true, true, false));
            // toLimit true turns the move into a jump by the full column or row count, which clamp
            // reduces to the first or last index.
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
            // The eight-argument form adds inSelection. These Cell variants, such as Tab and Enter
            // style moves, cycle inside the current selection instead of leaving it.
            map.put("selectNextColumnCell", new Actions("selectNextColumnCell", 1, 0, false, true, false, false, true));
            map.put("selectPreviousColumnCell", new Actions("selectPreviousColumnCell", -1, 0, false, false, false, false, true));
            map.put("selectNextRowCell", new Actions("selectNextRowCell", 0, 1, false, true, true, false, true));
            map.put("selectPreviousRowCell", new Actions("selectPreviousRowCell", 0, -1, false, false, true, false, true));
            // Name-only actions leave every movement field at its default. actionPerformed
            // dispatches them by name alone.
            map.put("selectAll", new Actions("selectAll"));
            map.put("clearSelection", new Actions("clearSelection"));
            map.put("cancel", new Actions("cancel"));
            map.put("startEditing", new Actions("startEditing"));

            // Clipboard and clear actions are a separate class, because they work on the model and
            // the system clipboard, not on selection movement.
            map.put("cut", new Actions2("cut"));
            map.put("copy", new Actions2("copy"));
            map.put("paste", new Actions2("paste"));
            map.put("pasteInto", new Actions2("pasteInto"));
            map.put("clear", new Actions2("clear"));

            // For right-to-left grids, actionPerformed flips forwards on these horizontal paging
            // actions, so "left" always means toward the visual left.
            map.put("scrollLeftChangeSelection", new Actions("scrollLeftChangeSelection", false, false, false, false));
            map.put("scrollRightChangeSelection", new Actions("scrollRightChangeSelection", false, true, false, false));
            map.put("scrollLeftExtendSelection", new Actions("scrollLeftExtendSelection", true, false, false, false));
            map.put("scrollRightExtendSelection", new Actions("scrollRightExtendSelection", true, true, false, false));

            // Mouse-related names that JTable's key bindings may also use. Each maps to one
            // selectCell call with fixed toggle and extend flags.
            map.put("addToSelection", new Actions("addToSelection"));
            map.put("toggleAndAnchor", new Actions("toggleAndAnchor"));
            map.put("extendTo", new Actions("extendTo"));
            map.put("moveSelectionTo", new Actions("moveSelectionTo"));
            // Stored in the look-and-feel defaults, so a look-and-feel switch drops the cache and
            // rebuilds the map.
            UIManager.getLookAndFeelDefaults().put("DataGrid.actionMap", map);
        }
        // The map becomes the parent of the grid's UI action map, so actions set by the
        // application still win.
        SwingUtilities.replaceUIActionMap(table, map);

        // The table input map comes from UIManager. The puts below add entries to that object, so
        // they are visible to every component that uses the same map.
        InputMap iMap = (InputMap) UIManager.get("Table.ancestorInputMap");

        // If RTL keyboard bindings haven't been explicitly defined then
        // RTL key bindings default to those for LTR.
        if (!table.getComponentOrientation().isLeftToRight()) {
            // A right-to-left map, when defined, gets the left-to-right map as its parent, so keys
            // it does not bind fall through to the usual ones.
            InputMap rtlIMap = (InputMap) UIManager.get("Table.ancestorInputMap.RightToLeft");
            if (rtlIMap != null) {
                rtlIMap.setParent(iMap);
                iMap = rtlIMap;
            }
        }
        // The clipboard keystrokes map to the action names registered as Actions2 above.
        iMap.put(KeyStroke.getKeyStroke("ctrl C"), "copy");
        iMap.put(KeyStroke.getKeyStroke("ctrl V"), "paste");
        iMap.put(KeyStroke.getKeyStroke("ctrl X"), "cut");

        // Dedicated keyboard Copy, Paste and Cut keys reach the same actions.
        iMap.put(KeyStroke.getKeyStroke("COPY"), "copy");
        iMap.put(KeyStroke.getKeyStroke("PASTE"), "paste");
        iMap.put(KeyStroke.getKeyStroke("CUT"), "cut");
        // DELETE clears the content of every selected range through Actions2 "clear", which only
        // acts while the grid has focus.
        iMap.put(KeyStroke.getKeyStroke("DELETE"), "clear");

        // Installed for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the keys also work while a child of
        // the grid, such as the cell editor, has focus.
        SwingUtilities.replaceUIInputMap(table, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, iMap);
    }

    /**
     * Removes both UI maps, which leaves any maps the application installed directly in place.
     */
    @Override
    protected void uninstallKeyboardActions() {
        SwingUtilities.replaceUIInputMap(table, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
        SwingUtilities.replaceUIActionMap(table, null);
    }

	/**
	 * Logger used by the nested types, which are static and cannot reach the LOGGER instance
	 * field.
	 */
	private static final Logger logger = SwingUtils.getLogger();

	/**
	 * Two 1-pixel dashed strokes, created on first use and reused, with dash phases 0 and 2 so
	 * that the dashes can be alternated.
	 */
	private Stroke dashedStroke;
	private Stroke dashedStrokeOffset;
	/**
	 * Set by updateModernFlag. When true and the grid is not printing, paintCells tints the
	 * selected ranges and repaints the lead cell on top of the tint.
	 */
	private boolean modern;
	/**
	 * Chooses the order of cell painting and grid-line painting in paintCells. When false, the
	 * grid lines are drawn first and the cells paint over them.
	 */
	private boolean drawHeadersFirst;

	/**
	 * Reused by paintCells on every call to hold the clip bounds and its two corner points, which
	 * avoids allocating on each paint.
	 */
	private Rectangle cachedRect = new Rectangle(0, 0, 0, 0);
	private Point pressPoint = new Point();
	private Point bottomRight = new Point();

	/**
	 * Toggled by FillDragListener. While a drag is under way, paintCells picks the dashed stroke
	 * by this flag, so flipping it shifts the dashes.
	 */
	boolean fillDragging;

	/**
	 * A fixed set of four identity-compared constants naming the frozen quadrants. paintFrozenPart
	 * and layoutEditorInPart choose translations and editor offsets by comparing against them.
	 */
	static class FreezePart {
		public static final FreezePart TOP_LEFT = new FreezePart();
		public static final FreezePart LEFT = new FreezePart();
		public static final FreezePart TOP = new FreezePart();
		public static final FreezePart BOTTOM_RIGHT = new FreezePart();

		private FreezePart() {
		}
	}

	/* @see javax.swing.plaf.ComponentUI#paint(java.awt.Graphics,
	 * javax.swing.JComponent) */
	@Override
	public void paint(Graphics g, JComponent c) {
		// The freeze row and column are counts of leading rows and columns that stay in place
		// while scrolling.
		int freezeRow = grid.getFreezeRow();
		int freezeCol = grid.getFreezeColumn();
		// Falls back to a plain paint when nothing is frozen or a freeze index is outside the
		// grid. With 10 rows and a freeze row of 10, freezeRow > 9 holds, so nothing is frozen.
		if ((freezeRow == 0 && freezeCol == 0) || freezeRow < 0 || freezeRow > grid.getRowCount() - 1 || freezeCol < 0
				|| freezeCol > grid.getColumnCount() - 1) {
			paintCells(g);
		} else {
			// Top-left block, rows 0 to freezeRow-1 and columns 0 to freezeColumn-1. It exists
			// only when both rows and columns are frozen.
			Cell c0 = null;
			if (freezeRow > 0 && freezeCol > 0) {
				c0 = new Cell(0, freezeRow - 1, 0, freezeCol - 1);
			}
			Cell c1 = null;
			// The TOP part spans the frozen rows across the scrolling columns, freezeColumn to the
			// last.
			if (freezeRow > 0) {
				c1 = new Cell(0, freezeRow - 1, freezeCol, grid.getColumnCount() - 1);
			}
			Cell c2 = null;
			// The LEFT part spans the frozen columns down the scrolling rows, freezeRow to the
			// last.
			if (freezeCol > 0) {
				c2 = new Cell(freezeRow, grid.getRowCount() - 1, 0, freezeCol - 1);
			}
			// The BOTTOM_RIGHT part always exists. It is the ordinary scrolling area and carries
			// no translation.
			Cell c3 = new Cell(freezeRow, grid.getRowCount() - 1, freezeCol, grid.getColumnCount() - 1);

			// freezeRect only supplies the frozen area's size, its width and height, to offset the
			// other parts and to place the freeze lines.
			Rectangle freezeRect;
			if (c0 != null) {
				// With both frozen, the top-left block's rectangle gives both dimensions directly.
				freezeRect = grid.getCellRect(c0, false);
			} else if (freezeRow > 0) {
				// With only rows frozen, the height becomes the bottom edge of the last frozen row
				// and the width is 0. For two 20-pixel rows, row 1 has y 20 and height 20, which
				// gives a height of 40.
				freezeRect = grid.getCellRect(freezeRow - 1, 0, false);
				freezeRect.width = 0;
				freezeRect.height = freezeRect.y + freezeRect.height;
			} else {
				// With only columns frozen, the width becomes the right edge of the last frozen
				// column and the height is 0.
				freezeRect = grid.getCellRect(0, freezeCol - 1, false);
				freezeRect.height = 0;
				freezeRect.width = freezeRect.x + freezeRect.width;
			}

			c.getVisibleRect();
			// Holds the on-screen rectangle of each part, index 0 to 3 in the order TOP_LEFT, TOP,
			// LEFT, BOTTOM_RIGHT. Absent parts stay null, and the editor layout reads these
			// entries below.
			Rectangle[] rects = new Rectangle[4];
			if (c0 != null) {
				rects[0] = paintFrozenPart(g, c, c0, FreezePart.TOP_LEFT, freezeRect);
			}

			if (c1 != null) {
				rects[1] = paintFrozenPart(g, c, c1, FreezePart.TOP, freezeRect);
			}
			if (c2 != null) {
				rects[2] = paintFrozenPart(g, c, c2, FreezePart.LEFT, freezeRect);
			}
			// Painted last, so the frozen parts cannot overdraw the scrolling area at their shared
			// edges. Each part is clipped to its own rectangle.
			rects[3] = paintFrozenPart(g, c, c3, FreezePart.BOTTOM_RIGHT, freezeRect);

			JComponent cmp = c;
			Graphics gg = g;
			BasicDataGridUI tu = this;
			// Freeze lines are skipped when printing. They are placed relative to the visible
			// rectangle, so they stay fixed on screen while the content scrolls.
			if (!grid.isPrinting()) {
				Rectangle r = cmp.getVisibleRect();
				Color oldColor = gg.getColor();
				// With no freeze-line colour configured, the lines are drawn in black.
				Color fc = tu.grid.getFreezeLineColor();
				if (fc == null) {
					fc = Color.BLACK;
				}
				gg.setColor(fc);
				tu.grid.getWidth();
				tu.grid.getHeight();
				// The lines sit exactly at the end of the frozen width and height, measured from
				// the visible origin.
				final int w = r.x + freezeRect.width;
				final int h = r.y + freezeRect.height;
				// A zero width means no frozen columns, so there is no vertical line.
				if (freezeRect.width != 0) {
					gg.drawLine(w, r.y, w, r.y + r.height);
				}
				if (freezeRect.height != 0) {
					gg.drawLine(r.x, h, r.x + r.width, h);
				}
				gg.setColor(oldColor);
			}

			Rectangle[] rects0 = rects;
			Cell c33 = c3;
			Cell c22 = c2;
			Cell c11 = c1;
			Cell c00 = c0;
			Graphics gg0 = g;

			BasicDataGridUI tu0 = this;
			// The editor is placed only by the part that contains the editing cell and fully fits
			// its bounds. The first part that succeeds wins, and that position replaces the one
			// paintCells set inside the translated part paints.
			if (grid.isEditing()) {
				final int row = tu0.grid.getEditingRow();
				final int column = tu0.grid.getEditingColumn();

				// Threaded through the four calls so that later parts do nothing once one part has
				// placed the editor.
				boolean editorPositioned = false;

				// The rects entries come from the paintFrozenPart calls above, so an entry is
				// non-null whenever the matching cell block is.
				editorPositioned = tu0.layoutEditorInPart(editorPositioned, c00, row, column, gg0, rects0[0], FreezePart.TOP_LEFT);
				editorPositioned = tu0.layoutEditorInPart(editorPositioned, c11, row, column, gg0, rects0[1], FreezePart.TOP);
				editorPositioned = tu0.layoutEditorInPart(editorPositioned, c22, row, column, gg0, rects0[2], FreezePart.LEFT);
				editorPositioned = tu0.layoutEditorInPart(editorPositioned, c33, row, column, gg0, rects0[3], FreezePart.BOTTOM_RIGHT);

				// An editor that no part could show whole, for example one partly scrolled under
				// the frozen area, is shrunk to 0 by 0 so that it cannot overlap frozen cells.
				if (!editorPositioned) {
					Component editorComponent = tu0.grid.getEditorComponent();
					editorComponent.setSize(0, 0);
					editorComponent.validate();
				}
			}
		}

		// Runs on every paint, frozen or not.
		boolean containsLibrary = LicenseManager.getInstance().containsLibrary("swing");
		if (!containsLibrary) {
			// The watermark is drawn at 0.3 alpha, and the composite and colour are restored
			// afterwards, so nothing painted later inherits them.
			final Graphics2D g2d = (Graphics2D) g;
			final Composite oldComp = g2d.getComposite();
			final Color oldColor = g.getColor();
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
			g.setColor(Color.BLACK);
			final Rectangle rect = c.getVisibleRect();
			// Places the text about 60 percent of the way across and down the visible area. For an
			// 840 by 420 view at the origin, 840 / 1.68 = 500 and 420 / 1.68 = 250.
			g.drawString("License Not Found", rect.x + (int) (rect.width / 1.68), rect.y + (int) (rect.height / 1.68));
			g2d.setComposite(oldComp);
			g.setColor(oldColor);
		}

	}

	/**
	 * Returns true once the editor is placed, either by an earlier part, passed in as
	 * editorPositioned, or by this part. The editor rectangle is shifted into the part's screen
	 * position before it is tested against the part's bounds.
	 */
	private boolean layoutEditorInPart(boolean editorPositioned, Cell cell, int row, int column, Graphics g, Rectangle clip, FreezePart part) {
		// Does nothing if another part already placed the editor, if this part is absent, or if
		// the editing cell is not in this part's block.
		if (!editorPositioned && cell != null && cell.contains(row, column)) {
			FreezePart freezePart = part;
			Rectangle clip0 = clip;
			int editingColumn = column;
			int editingRow = row;
			Graphics gg = g;
			BasicDataGridUI tu = this;
			// With the selection border painted, the editor grows by one pixel on every side so
			// that it covers the border line around the cell.
			boolean drawBorder = tu.grid.isSelectionBorderPainted();
			Rectangle r = tu.grid.getEditorPreferredBounds(editingRow, editingColumn);
			if (drawBorder) {
				r.x--;
				r.y--;
				r.width += 2;
				r.height += 2;
			}
			// The top parts are painted shifted down to the visible top, so the editor moves by
			// the part's y. The left parts likewise move by the part's x. BOTTOM_RIGHT needs no
			// shift.
			if (clip0 != null) {
				if (freezePart == FreezePart.TOP_LEFT || freezePart == FreezePart.TOP) {
					r.y += clip0.y;
				}
				if (freezePart == FreezePart.TOP_LEFT || freezePart == FreezePart.LEFT) {
					r.x += clip0.x;
				}
			}
			// Widening the part by one pixel lets an editor that ends exactly on the part's far
			// edge still count as contained. This changes the rects entry in place, which paint
			// does not read again.
			clip0.width++;
			clip0.height++;
			// The containment test uses bounds that are not yet zoomed. Zoom is applied only to
			// the bounds actually given to the editor.
			if (clip0.contains(r)) {
				tu.applyZoom(r);
				tu.positionEditor(r);
				editorPositioned = true;
			}
		}
		// Passes an earlier success through unchanged, so the four chained calls act like a
		// first-match search.
		return editorPositioned;
	}

	/**
	 * Paints one frozen part by clipping to the part's on-screen rectangle and translating so that
	 * its fixed rows or columns stay at the visible top or left, then reusing paintCells inside
	 * that clip. It returns the part's rectangle in component coordinates for the editor layout.
	 */
	private Rectangle paintFrozenPart(Graphics g, JComponent c, Cell cell, FreezePart part, Rectangle freezeRect) {
		Rectangle cellRect = grid.getCellRect(cell, false);
		Rectangle vis = c.getVisibleRect();
		Rectangle oldClip = g.getClipBounds();
		Graphics2D g2D = (Graphics2D) g;
		// Saved before the translate and restored after painting, so one part's translation never
		// leaks into the next part or into the freeze lines.
		AffineTransform oldAt = g2D.getTransform();

		int clipX = 0;
		int clipY = 0;
		int x = 0;
		int y = 0;

		// When printing, the visible rectangle is replaced by the inset origin, so the frozen
		// parts print at the top-left of the printed area.
		if (grid.isPrinting()) {
			Insets i = grid.getInsets();
			vis.x = i.left;
			vis.y = i.top;
		}

		// The top-left block is shifted by both scroll offsets, so rows 0 onward and columns 0
		// onward always appear at the visible corner.
		if (part == FreezePart.TOP_LEFT) {
			x = vis.x;
			y = vis.y;
			clipX = vis.x;
			clipY = vis.y;
		} else if (part == FreezePart.LEFT) {
			x = vis.x;
			clipX = vis.x;
			y = vis.y + freezeRect.height;
		} else if (part == FreezePart.TOP) {
			x = vis.x + freezeRect.width;
			y = vis.y;
			clipY = vis.y;
		} else {
			x = vis.x + freezeRect.width;
			y = vis.y + freezeRect.height;
		}

		// The clip size is the part's full content size. Anything that would fall beyond the part
		// on screen is cut off by the component's own clip.
		g.clipRect(x, y, cellRect.width, cellRect.height);
		// After the translate, the clip seen by paintCells is in grid coordinates again, so the
		// row and column lookup from the clip bounds finds the frozen rows or columns.
		g.translate(clipX, clipY);
		// The same painting code serves every part. Only the clip and translation differ.
		paintCells(g);
		g2D.setTransform(oldAt);
		g.setClip(oldClip);

		// The returned rectangle is the untranslated on-screen location, which layoutEditorInPart
		// compares the editor against.
		return new Rectangle(x, y, cellRect.width, cellRect.height);
	}

	/**
	 * Derives the row and column range from the current clip, then paints, in order, grid lines
	 * and cells, spans, the modern selection tint, the active-cell border and the editor position.
	 * Later layers overdraw earlier ones.
	 */
	private void paintCells(Graphics g) {
		// Reuses cachedRect as the destination, so no Rectangle is allocated per paint.
		cachedRect = g.getClipBounds(cachedRect);

		// The reused Point fields are the clip's top-left and bottom-right pixels. The
		// bottom-right pixel is the last one inside the clip, hence the minus 1.
		Point upperLeft = pressPoint;
		upperLeft.x = cachedRect.x;
		upperLeft.y = cachedRect.y;
		Point lowerRight = bottomRight;
		lowerRight.x = cachedRect.x + cachedRect.width - 1;
		lowerRight.y = cachedRect.y + cachedRect.height - 1;

		// rowAtPoint gives -1 above or below the rows. Above is clamped to row 0 and below to the
		// last row, so a clip that extends past the data still paints every row it covers.
		int rMin = table.rowAtPoint(upperLeft);
		int rMax = table.rowAtPoint(lowerRight);
		if (rMin == -1) {
			rMin = 0;
		}
		// If rMax is -1, then we went off the end of the table.
		if (rMax == -1) {
			rMax = table.getRowCount() - 1;
		}

		// In right-to-left orientation, column 0 sits at the right, so the lowest column index
		// comes from the clip's right edge.
		boolean ltr = table.getComponentOrientation().isLeftToRight();

		// For a 300-pixel clip at x 0 over 100-pixel columns, left to right gives cMin 0 and cMax
		// 2. Right to left reads the same indices from the opposite corners.
		int cMin = table.columnAtPoint(ltr ? upperLeft : lowerRight);
		int cMax = table.columnAtPoint(ltr ? lowerRight : upperLeft);
		if (cMin == -1) {
			cMin = 0;
		}
		// If cMax is -1 then we've gone off the end of the table.
		if (cMax == -1) {
			cMax = table.getColumnCount() - 1;
		}

		// Both orders cover every cell in the range, and cells paint opaque renderers. The order
		// decides whether cells cover the grid lines or the grid lines cover the cells.
		if (drawHeadersFirst) {
			paintDraggedColumn(g, rMin, rMax, cMin, cMax);
			paintGridLines(g, rMin, rMax, cMin, cMax);
		} else {
			paintGridLines(g, rMin, rMax, cMin, cMax);
			paintDraggedColumn(g, rMin, rMax, cMin, cMax);
		}

		// An empty range, possible with zero rows or columns, stops before span and selection
		// painting, whose loops and lookups need valid indices.
		if (rMin > rMax || cMin > cMax) {
			return;
		}

		// Spans are painted after the ordinary cells. Each span first clears its whole area to the
		// grid background, which hides the inner cells and grid lines drawn underneath.
		CellSpanModel cellSpanModel = grid.getCellSpanModel();
		if (cellSpanModel != null) {

			// Only spans that intersect the painted range are returned, so off-screen spans are
			// not painted.
			Cell[] cellSpans = cellSpanModel.getCellSpans(rMin, rMax, cMin, cMax);

			Graphics gg = g;

			BasicDataGridUI u = this;
			Rectangle cellRect = null;
			Rectangle fillRect = null;
			// Each span is rendered once, with the value of its first row and column, across the
			// full merged rectangle.
			for (int i = 0; i < cellSpans.length; i++) {
				Cell cell = cellSpans[i];
				// cellRect excludes the intercell spacing and is used for the renderer. fillRect
				// includes it and is used for the background and the borders. Both reuse the
				// Rectangle from the previous iteration.
				cellRect = u.grid.getCellRect(cell, false, cellRect);
				fillRect = u.grid.getCellRect(cell, true, fillRect);

				Rectangle rect = fillRect;
				Graphics graphics = gg;
				BasicDataGridUI ui = u;
				// paint cell background

				Color origColor = graphics.getColor();
				// The fill stops one pixel short on the right and at the bottom, leaving room for
				// the grid line at the span's outer edge.
				graphics.setColor(ui.grid.getBackground());
				graphics.fillRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
				graphics.setColor(origColor);

				// The anchor cell of the span supplies the value, renderer and attributes for the
				// whole merged area.
				u.paintCell(gg, cellRect, cell.getFirstRow(), cell.getFirstColumn());

				// Borders use the first cell's attributes and neighbours, but are drawn around the
				// span's full rectangle.
				u.paintCellBorders(gg, fillRect, cell.getFirstRow(), cell.getFirstColumn());
			}
			// CellRendererPane keeps the renderers it painted as children. Removing them releases
			// the renderer components after the batch.
			u.rendererPane.removeAll();
		}

		// The modern overlay is skipped when printing, so printouts show plain cell content.
		if (!grid.isPrinting() && modern) {
			List<Cell> afillList = null;
			// Collects only the selected ranges that intersect the painted rows and columns. The
			// list is created on the first hit and sized to the full selection.
			List<Cell> fillList = grid.getSelectionList();
			int fillListSize = fillList.size();
			for (int i = 0; i < fillListSize; i++) {
				Cell cell = (Cell) fillList.get(i);
				// A selected range that lies entirely outside the clip is skipped, so a scroll
				// repaint does not refill off-screen rectangles.
				if (cell.intersects(rMin, rMax, cMin, cMax)) {
					if (afillList == null) {
						afillList = new ArrayList<Cell>(fillListSize);
					}
					afillList.add(cell);
				}
			}
			if (afillList != null) {
				paintSelectedCells(g, afillList);
			}

			// The lead cell is repainted over the tint, untinted, so the active cell stands out
			// inside a tinted block.
			int rowActive = grid.getSelectionModel().getLeadSelectionIndex();
			int columnActive = grid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
			// Only when the lead lies within the painted range. A lead outside the clip is painted
			// by the repaint that covers it.
			if ((rowActive >= rMin) && (rowActive <= rMax) && (columnActive >= cMin) && (columnActive <= cMax)) {
				Cell activeCell;
				int activeRow = rowActive;
				int activeColumn = columnActive;

				// A lead inside a span resolves to the span's first cell, so the repaint shows the
				// merged value and not an inner cell.
				if (cellSpanModel != null && (activeCell = cellSpanModel.getCellSpans(activeRow, activeColumn)) != null) {
					activeRow = activeCell.getFirstRow();
					activeColumn = activeCell.getFirstColumn();
				}

				// The final true argument appears to pick the merged rectangle for the cell,
				// matching the size of the span painted earlier.
				Rectangle r = grid.getCellRect(activeRow, activeColumn, false, true);
				this.paintCell(g, r, activeRow, activeColumn);

				// Releases the lead renderer immediately, as the span loop does.
				rendererPane.removeAll();

				// paint cell borders
				r = grid.getCellRect(activeRow, activeColumn, true, true);
				// Borders are redrawn over the untinted lead, since the repaint above covered the
				// borders drawn earlier.
				this.paintCellBorders(g, r, activeRow, activeColumn);
			}
		}

		// The active-cell border has three styles. While the flag dragging is set, it is dashed.
		// With the fill handle enabled, it is a thick frame with a handle square. Otherwise it is
		// a 3-pixel stroke.
		Cell activeCell = grid.getSelectedCell();
		// With selection borders turned off, none of the three styles is drawn.
		boolean drawActiveCellBorder = grid.isSelectionBorderPainted();
		// Skipped when printing, so the border never appears on paper.
		if (!grid.isPrinting() && drawActiveCellBorder && activeCell != null) {
			Cell cell = activeCell;
			Graphics gg = g;

			BasicDataGridUI tu = this;
			BasicDataGridUI u = tu;
			boolean active = u.dragging;
			// The thick style is chosen only when the fill handle is enabled, because that style
			// leaves the bottom-right corner open for the handle.
			boolean thick = u.grid.isFillHandlePainted();

			boolean activate = active;
			Cell activeCell2 = cell;
			Graphics g2 = gg;
			BasicDataGridUI tu2 = this;
			Color oldColor = g2.getColor();
			Graphics2D g2D = (Graphics2D) g2;
			Stroke oldStroke = g2D.getStroke();
			// Uses the full rectangle including intercell spacing, so the border lines fall on the
			// grid lines around the cell.
			Rectangle r = tu2.grid.getCellRect(activeCell2, true);

			// With no selection border colour configured, the border is black.
			Color cc = tu2.grid.getSelectionBorderColor();
			if (cc == null) {
				cc = Color.black;
			}
			g2.setColor(cc);
			// The dashed branch applies while the dragging field is set.
			if (activate) {
				// dashed strokes are created once and reused
				if (tu2.dashedStroke == null) {
					// Both strokes have a 2-pixel dash. The second starts 2 pixels later, so
					// switching between them swaps dashes with gaps.
					tu2.dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[] { 2.0f },
							0.0f);
					tu2.dashedStrokeOffset = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[] { 2.0f },
							2.0f);
				}

				// Shrinks the rectangle so that the 1-pixel dashed outline stays inside the cell's
				// spacing instead of covering the next cell's grid line.
				r.width -= 2;
				r.height -= 2;

				// fillDragging picks the phase. Toggling it between repaints, as FillDragListener
				// does, makes the dashes appear to move.
				if (tu2.fillDragging) {
					g2D.setStroke(tu2.dashedStroke);
				} else {
					g2D.setStroke(tu2.dashedStrokeOffset);
				}
				g2D.draw(r);

				g2D.setStroke(oldStroke);
			} else if (thick) {

				// Three nested 1-pixel lines per side, at offsets -2, -1 and 0, form a 3-pixel
				// frame drawn outward from the cell's top-left corner.
				g2.drawLine(r.x - 2, r.y - 2, r.x + r.width, r.y - 2);
				g2.drawLine(r.x - 1, r.y - 1, r.x + r.width - 1, r.y - 1);
				g2.drawLine(r.x, r.y, r.x + r.width - 2, r.y);
				g2.drawLine(r.x - 2, r.y - 2, r.x - 2, r.y + r.height);
				g2.drawLine(r.x - 1, r.y - 1, r.x - 1, r.y + r.height - 1);
				g2.drawLine(r.x, r.y, r.x, r.y + r.height - 2);
				// The bottom and right lines stop 3 to 5 pixels short of the corner, leaving a gap
				// for the fill-handle square drawn next.
				g2.drawLine(r.x - 2, r.y + r.height, r.x + r.width - 2 - 3, r.y + r.height);
				g2.drawLine(r.x - 2 + 1, r.y + r.height - 2 + 1, r.x + r.width - 2 - 4 + 1, r.y + r.height - 2 + 1);
				g2.drawLine(r.x, r.y + r.height - 2, r.x + r.width - 2 - 3, r.y + r.height - 2);
				g2.drawLine(r.x + r.width, r.y - 2, r.x + r.width, r.y + r.height - 5);
				g2.drawLine(r.x + r.width - 1, r.y - 1, r.x + r.width - 1, r.y + r.height - 1 - 4);
				g2.drawLine(r.x + r.width - 2, r.y, r.x + r.width - 2, r.y + r.height - 2 - 3);

				// A null fill-handle colour leaves the handle in the border colour.
				Color fillHandleColor = tu2.grid.getFillHandleColor();
				Color oldColor2 = g2D.getColor();
				if (fillHandleColor != null) {
					g2D.setColor(fillHandleColor);
				}
				// The 5 by 5 handle sits at (x + width - 3, y + height - 3), which is exactly the
				// square that hitTest checks for fill drags.
				g2D.fillRect(r.x + r.width - 3, r.y + r.height - 3, 5, 5);
				if (fillHandleColor != null) {
					g2D.setColor(oldColor2); // reset old color
				}
			} else {
				// Shifts the rectangle up and left by one pixel so that the 3-pixel stroke centred
				// on it covers the grid line at the cell's top-left edge.
				r.x--;
				r.y--;
				// A stroke created on each paint, used only for this draw. The previous stroke is
				// restored right after.
				g2D.setStroke(new BasicStroke(3.0f));
				g2D.draw(r);
				g2D.setStroke(oldStroke);

			}

			// Restores the caller's colour, which every branch above changed.
			g2.setColor(oldColor);

		}
		// Places the editor from inside the painting pass, so that scrolling or zooming keeps it
		// over its cell. In frozen mode, the call in paint that follows the part paints sets the
		// final bounds.
		if (this.grid.isEditing()) {
			int row = grid.getEditingRow();
			int column = grid.getEditingColumn();
			// Only when the editing cell is in the painted range. Off-screen editing cells are
			// positioned by the repaint that covers them.
			if ((row >= rMin) && (row <= rMax) && (column >= cMin) && (column <= cMax)) {
				int row2 = row;
				int column2 = column;

				Graphics g2 = g;
				BasicDataGridUI tu2 = this;
				// The border check and the 1-pixel growth mirror layoutEditorInPart, so both
				// placements give the editor the same bounds.
				boolean drawBorder = tu2.grid.isSelectionBorderPainted();
				Rectangle r = tu2.grid.getCellRect(row2, column2, false, true);
				if (drawBorder) {
					r.x--;
					r.y--;
					r.width += 2;
					r.height += 2;
				}
				// Zoom is applied to the editor bounds, while the grid itself is painted at its
				// unscaled cell rectangles.
				this.applyZoom(r);
				positionEditor(r);
			}
		}
	}

	/**
	 * Scales a rectangle in place by the grid's zoom factor through SwingUtils.zoomBounds. It is
	 * used only for editor bounds.
	 */
	private void applyZoom(Rectangle r) {
		double zoomFactor = grid.getZoomFactor();
		SwingUtils.zoomBounds(r, zoomFactor);
	}

	/**
	 * Draws horizontal lines at the bottom of each row and vertical lines at the edge of each
	 * column, only across the union of the first and last painted cells, so that a small repaint
	 * does not redraw the whole grid.
	 */
	private void paintGridLines(Graphics g, int rMin, int rMax, int cMin, int cMax) {
		Color gridColor = table.getGridColor();
		g.setColor(gridColor);

		// Rectangles that include the intercell spacing. Their union is the area the lines must
		// cover.
		Rectangle minCell = table.getCellRect(rMin, cMin, true);
		Rectangle maxCell = table.getCellRect(rMax, cMax, true);
		Rectangle damagedArea = minCell.union(maxCell);
		grid.getFreezeRow();
		grid.getFreezeColumn();

		// y accumulates row heights, so rows of different heights are handled. Rows of 20 pixels
		// starting at 0 give lines at y 19, 39 and 59.
		if (table.getShowHorizontalLines()) {
			int tableWidth = damagedArea.x + damagedArea.width;
			int y = damagedArea.y;
			for (int row = rMin; row <= rMax; row++) {
				y += table.getRowHeight(row);
				g.drawLine(damagedArea.x, y - 1, tableWidth - 1, y - 1);
			}
		}
		// Vertical lines run from y 0 rather than from the painted area's top, down to the bottom
		// of the painted area.
		if (table.getShowVerticalLines()) {
			TableColumnModel cm = table.getColumnModel();
			int tableHeight = damagedArea.y + damagedArea.height;
			int x;
			// Left to right, each column's width is added and the line is drawn at the last pixel
			// of that column.
			if (table.getComponentOrientation().isLeftToRight()) {
				x = damagedArea.x;
				for (int column = cMin; column <= cMax; column++) {
					int w = cm.getColumn(column).getWidth();
					x += w;
					g.drawLine(x - 1, 0, x - 1, tableHeight - 1);
				}
			} else {
				// Right to left, the walk starts at the right edge of the painted area and moves
				// left by each column's width.
				x = damagedArea.x + damagedArea.width;
				// The loop stops before cMax, which is handled separately below so that its line
				// lands at x rather than at x - 1.
				for (int column = cMin; column < cMax; column++) {
					int w = cm.getColumn(column).getWidth();
					x -= w;
					g.drawLine(x - 1, 0, x - 1, tableHeight - 1);
				}
				// The leftmost painted column's line goes at its own left edge, matching the left
				// edge of the painted area.
				int w = cm.getColumn(cMax).getWidth();
				x -= w;
				g.drawLine(x, 0, x, tableHeight - 1);
			}
		}
	}

    /**
     * Paints the cells of the given range, and the dragged column moved by the
     * header's dragged distance.
     */
    private void paintDraggedColumn(Graphics g, int rowMin, int rowMax, int columnMin, int columnMax) {
        // The header's dragged column, if any, is skipped in the normal pass and painted again,
        // shifted by the drag distance, at the end.
        TableColumn draggedColumn;
        JTableHeader tableHeader = this.table.getTableHeader();
        if (tableHeader == null) {
            draggedColumn = null;
        } else {
            draggedColumn = tableHeader.getDraggedColumn();
        }
        // The column margin is the intercell spacing. Subtracting it from a column's width gives
        // the width the renderer gets.
        TableColumnModel columnModel = this.table.getColumnModel();
        int columnMargin = columnModel.getColumnMargin();
        Rectangle cellRect = null;
        Rectangle borderRect = null;
        // Two loops, because right to left lays out columns from the right and must step x
        // leftward.
        if (this.table.getComponentOrientation().isLeftToRight()) {
            for (int row = rowMin; row <= rowMax; row++) {
                // Starts each row at its first painted column and then advances x by whole column
                // widths, which avoids one rectangle lookup per cell.
                cellRect = this.grid.getCellRect(row, columnMin, false, cellRect);
                for (int column = columnMin; column <= columnMax; column++) {
                    TableColumn tableColumn = columnModel.getColumn(column);
                    int columnWidth = tableColumn.getWidth();
                    // Only the width is updated per column. The height and y of the row's first
                    // cell are the same for every column in that row.
                    cellRect.width = columnWidth - columnMargin;
                    // The border rectangle is taken per cell with spacing, because
                    // paintCellBorders changes the rectangle it receives.
                    borderRect = this.grid.getCellRect(row, column, true, borderRect);
                    // Comparing by identity skips the column being dragged. Its slot is painted as
                    // a gap later.
                    if (tableColumn != draggedColumn) {
                        paintCell(g, cellRect, row, column);
                        paintCellBorders(g, borderRect, row, column);
                    }
                    // Advancing by the full width, margin included, lands on the next column's
                    // renderer origin.
                    cellRect.x += columnWidth;
                }
            }
        } else {
            // Right to left, the first painted column is at the right. Each following column is
            // placed to its left by subtracting its width before painting.
            for (int row = rowMin; row <= rowMax; row++) {
                cellRect = this.grid.getCellRect(row, columnMin, false, cellRect);
                // The first column is painted outside the loop, so the loop can step x before
                // painting each later column.
                TableColumn tableColumn = columnModel.getColumn(columnMin);
                if (tableColumn != draggedColumn) {
                    cellRect.width = tableColumn.getWidth() - columnMargin;
                    borderRect = this.grid.getCellRect(row, columnMin, true, borderRect);
                    paintCell(g, cellRect, row, columnMin);
                    paintCellBorders(g, borderRect, row, columnMin);
                }
                // Each later column first moves cellRect.x left by its own width, which puts the
                // rectangle at that column's left edge.
                for (int column = columnMin + 1; column <= columnMax; column++) {
                    TableColumn tableColumn2 = columnModel.getColumn(column);
                    int columnWidth = tableColumn2.getWidth();
                    cellRect.width = columnWidth - columnMargin;
                    cellRect.x -= columnWidth;
                    borderRect = this.grid.getCellRect(row, column, true, borderRect);
                    if (tableColumn2 != draggedColumn) {
                        paintCell(g, cellRect, row, column);
                        paintCellBorders(g, borderRect, row, column);
                    }
                }
            }
        }
        // The dragged column is painted last, over the normal cells, offset by the header's
        // current drag distance.
        if (draggedColumn != null) {
            // The distance is in pixels, positive to the right.
            int draggedDistance = tableHeader.getDraggedDistance();

            // View index of the dragged column, -1 if the model does not hold it
            TableColumnModel currentModel = this.table.getColumnModel();
            // Finds the dragged column's current view index. The header moves columns in the model
            // during the drag, so this must be looked up each paint.
            int columnIndex = -1;
            for (int i = 0; i < currentModel.getColumnCount(); i++) {
                if (currentModel.getColumn(i) == draggedColumn) {
                    columnIndex = i;
                    break;
                }
            }

            // Rectangle covering the whole dragged column across the painted rows, spacing
            // included.
            Rectangle rect = this.table.getCellRect(rowMin, columnIndex, true)
                    .union(this.table.getCellRect(rowMax, columnIndex, true));

            // Fill the place the column was dragged from
            g.setColor(this.table.getParent().getBackground());
            // The column's original slot is filled with the parent's background to show an empty
            // gap. The table must have a parent, which it has whenever a header is dragging.
            g.fillRect(rect.x, rect.y, rect.width, rect.height);

            // Moves the same rectangle by the drag distance to where the column is drawn now.
            rect.x += draggedDistance;

            // The shifted column first gets the table background, so the cells beneath it cannot
            // show through its spacing.
            g.setColor(this.table.getBackground());
            g.fillRect(rect.x, rect.y, rect.width, rect.height);

            // Draws the dragged column's left and right edges, so it reads as a separate strip.
            if (this.table.getShowVerticalLines()) {
                g.setColor(this.table.getGridColor());
                int x1 = rect.x;
                int y1 = rect.y;
                int x2 = x1 + rect.width - 1;
                int y2 = y1 + rect.height - 1;
                g.drawLine(x1 - 1, y1, x1 - 1, y2);
                g.drawLine(x2, y1, x2, y2);
            }

            // Per-row rectangles for the dragged cells, each reused across rows and shifted by the
            // drag distance.
            Rectangle draggedCellRect = null;
            Rectangle draggedBorderRect = null;
            Rectangle lineRect = null;
            for (int row = rowMin; row <= rowMax; row++) {
                draggedCellRect = this.grid.getCellRect(row, columnIndex, false, draggedCellRect);
                // The shift is applied after every lookup, because each getCellRect call rewrites
                // the reused rectangle.
                draggedCellRect.x += draggedDistance;

                draggedBorderRect = this.grid.getCellRect(row, columnIndex, true, draggedBorderRect);
                draggedBorderRect.x += draggedDistance;

                // The cell is rendered with its own row and column, so it shows its own value at
                // the shifted position.
                paintCell(g, draggedCellRect, row, columnIndex);
                paintCellBorders(g, draggedBorderRect, row, columnIndex);
                // Draws the bottom line of each dragged cell, because the grid lines under the
                // dragged strip were painted over.
                if (this.table.getShowHorizontalLines()) {
                    g.setColor(this.table.getGridColor());
                    lineRect = this.grid.getCellRect(row, columnIndex, true, lineRect);
                    lineRect.x += draggedDistance;
                    int x1 = lineRect.x;
                    int y1 = lineRect.y;
                    int x2 = x1 + lineRect.width - 1;
                    int y2 = y1 + lineRect.height - 1;
                    // Only the bottom edge is drawn, along the cell's last pixel row.
                    g.drawLine(x1, y2, x2, y2);
                }
            }
        }
        // Releases all renderers used in this pass, including the dragged column's.
        this.rendererPane.removeAll();
    }


    /**
     * Renders one cell by asking the table for its renderer, preparing it with the cell's value
     * and state, and stamping it through the shared renderer pane at the given rectangle.
     */
    private void paintCell(Graphics g, Rectangle cellRect, int row, int column) {
        // The renderer is looked up per cell, so per-class and per-column renderers apply.
        TableCellRenderer tableCellRenderer = this.table.getCellRenderer(row, column);
        Component component = this.table.prepareRenderer(tableCellRenderer, row, column);
        // The final true argument makes CellRendererPane validate the renderer before painting, so
        // its layout fits the rectangle.
        this.rendererPane.paintComponent(g, component, this.table, cellRect.x, cellRect.y, cellRect.width, cellRect.height, true);
        // Draw the grid lines as well when printing scaled down
        if (this.table.getShowVerticalLines() && ((Graphics2D)g).getTransform().getScaleX() < 1.0D) {
            // The vertical lines are redrawn around this cell only when the transform scales x
            // below 1.
            g.drawLine(cellRect.x - 1, cellRect.y, cellRect.x - 1, cellRect.y + cellRect.height - 1);
            g.drawLine(cellRect.x + cellRect.width, cellRect.y, cellRect.x + cellRect.width, cellRect.y + cellRect.height - 1);
        }
        // The horizontal counterpart applies when y is scaled below 1. The lines sit just above
        // and just below the cell.
        if (this.table.getShowHorizontalLines() && ((Graphics2D)g).getTransform().getScaleY() < 1.0D) {
            g.drawLine(cellRect.x, cellRect.y - 1, cellRect.x + cellRect.width - 1, cellRect.y - 1);
            g.drawLine(cellRect.x, cellRect.y + cellRect.height, cellRect.x + cellRect.width - 1, cellRect.y + cellRect.height);
        }
    }

    /**
     * Draws the cell's attribute borders on each side. A side without its own border falls back to
     * the neighbour's opposite border, so a line set on either cell appears once. The rectangle
     * passed in is changed in place, and every caller here fetches a fresh one before the next
     * use.
     */
    private void paintCellBorders(Graphics g, Rectangle cellRect, int row, int column) {
        // The true flag appears to request effective attributes. A null result means the cell
        // defines no borders of its own, although neighbours still may.
        AttributeSet cellAttributes = this.grid.getCellAttributes(row, column, true);
        // rectangle1 is the same object as cellRect, so the decrement on the next two lines
        // changes both names.
        Rectangle rectangle1 = cellRect;
        // Shifts the rectangle up and left by one pixel, so the top and left borders land on the
        // grid line that the previous row and column end on.
        cellRect.x--;
        rectangle1.y--;
        // When printing, the shift is undone on the first row or column if the header is not being
        // printed, so that the border does not fall outside the printed area.
        if (this.grid.isPrinting()) {
            // Row 0 only. Inner rows keep the shift, because their top line is the row above's
            // bottom line.
            if (row == 0) {
                boolean printingHeader;
                JTableHeader jTableHeader = this.grid.getTableHeader();
                // The header counts as printing when it carries JTableHeader.isPrinting, or when
                // the column header view is a JDataGrid that is printing.
                if (jTableHeader != null && Boolean.TRUE.equals(jTableHeader.getClientProperty("JTableHeader.isPrinting"))) {
                    printingHeader = true;
                } else {
                    Component component = this.grid.getColumnHeaderView();
                    printingHeader = component instanceof JDataGrid && ((JDataGrid) component).isPrinting();
                }
                // No header is printed above row 0, so the top border moves back down into the
                // cell.
                if (!printingHeader)
                    rectangle1.y++;
            }
            // Same rule for column 0 against the row header, using the JLineBar.isPrinting
            // property or a printing row-header view.
            if (column == 0) {
                boolean printingHeader;
                JLineBar jLineBar = this.grid.getRowHeader();
                if (jLineBar != null && Boolean.TRUE.equals(jLineBar.getClientProperty("JLineBar.isPrinting"))) {
                    printingHeader = true;
                } else {
                    Component component = this.grid.getRowHeaderView();
                    printingHeader = component instanceof JDataGrid && ((JDataGrid) component).isPrinting();
                }
                // Without a printed row header, the left border moves back into the cell.
                if (!printingHeader)
                    rectangle1.x++;
            }
        }
        // The stroke and paint are saved once and restored after each side that changed them.
        Graphics2D graphics2D = (Graphics2D)g;
        Stroke stroke = graphics2D.getStroke();
        Paint paint = graphics2D.getPaint();
        AttributeSet neighbourAttributes;

        // Top
        CellStyle.Border border = null;
        // The cell's own top border takes precedence over the bottom border of the row above.
        if (cellAttributes != null)
            border = CellStyle.getTopBorder(cellAttributes);
        // Row 0 has no neighbour above. Otherwise, if cell (3,2) has no top border and cell (2,2)
        // has a bottom border, that bottom border is drawn here.
        if (border == null && row > 0 &&
                (neighbourAttributes = this.grid.getCellAttributes(row - 1, column, true)) != null)
            border = CellStyle.getBottomBorder(neighbourAttributes);
        // Border.NONE suppresses the line even when the neighbour defines one, because the
        // fallback only happens on null.
        if (border != null && border != CellStyle.Border.NONE) {
            if (border.getPaint() != null)
                graphics2D.setPaint(border.getPaint());
            if (border.getStroke() != null)
                graphics2D.setStroke(border.getStroke());
            // A line across the top edge, from left to right inclusive of the width.
            graphics2D.drawLine(rectangle1.x, rectangle1.y, rectangle1.x + rectangle1.width, rectangle1.y);
            if (border.getPaint() != null)
                graphics2D.setPaint(paint);
            if (border.getStroke() != null)
                graphics2D.setStroke(stroke);
        }

        // Left
        border = null;
        // The left side follows the same rule, falling back to the right border of the column to
        // the left.
        if (cellAttributes != null)
            border = CellStyle.getLeftBorder(cellAttributes);
        // Column 0 has no left neighbour.
        if (border == null && column > 0 &&
                (neighbourAttributes = this.grid.getCellAttributes(row, column - 1, true)) != null)
            border = CellStyle.getRightBorder(neighbourAttributes);
        if (border != null && border != CellStyle.Border.NONE) {
            if (border.getPaint() != null)
                graphics2D.setPaint(border.getPaint());
            if (border.getStroke() != null)
                graphics2D.setStroke(border.getStroke());
            // Left edge, top to bottom.
            graphics2D.drawLine(rectangle1.x, rectangle1.y, rectangle1.x, rectangle1.y + rectangle1.height);
            if (border.getPaint() != null)
                graphics2D.setPaint(paint);
            if (border.getStroke() != null)
                graphics2D.setStroke(stroke);
        }

        // Bottom
        border = null;
        if (cellAttributes != null)
            border = CellStyle.getBottomBorder(cellAttributes);
        // The bottom side falls back to the top border of the row below. The last row has no row
        // below.
        if (border == null && row < this.grid.getRowCount() - 1 &&
                (neighbourAttributes = this.grid.getCellAttributes(row + 1, column, true)) != null)
            border = CellStyle.getTopBorder(neighbourAttributes);
        if (border != null && border != CellStyle.Border.NONE) {
            if (border.getPaint() != null)
                graphics2D.setPaint(border.getPaint());
            if (border.getStroke() != null)
                graphics2D.setStroke(border.getStroke());
            // The bottom edge sits at y + height, which after the shift is the grid line under the
            // cell.
            graphics2D.drawLine(rectangle1.x, rectangle1.y + rectangle1.height, rectangle1.x + rectangle1.width, rectangle1.y + rectangle1.height);
            if (border.getPaint() != null)
                graphics2D.setPaint(paint);
            if (border.getStroke() != null)
                graphics2D.setStroke(stroke);
        }

        // Right
        border = null;
        if (cellAttributes != null)
            border = CellStyle.getRightBorder(cellAttributes);
        // The right side falls back to the left border of the next column. The last column has
        // none.
        if (border == null && column < this.grid.getColumnCount() - 1 &&
                (neighbourAttributes = this.grid.getCellAttributes(row, column + 1, true)) != null)
            border = CellStyle.getLeftBorder(neighbourAttributes);
        if (border != null && border != CellStyle.Border.NONE) {
            if (border.getPaint() != null)
                graphics2D.setPaint(border.getPaint());
            if (border.getStroke() != null)
                graphics2D.setStroke(border.getStroke());
            // The right edge sits at x + width, the grid line after the cell.
            graphics2D.drawLine(rectangle1.x + rectangle1.width, rectangle1.y, rectangle1.x + rectangle1.width, rectangle1.y + rectangle1.height);
            if (border.getPaint() != null)
                graphics2D.setPaint(paint);
            if (border.getStroke() != null)
                graphics2D.setStroke(stroke);
        }
    }

    /**
     * Applies final bounds to the editor component and validates it, so the editor's children lay
     * out at the new size before the next paint.
     */
    private void positionEditor(Rectangle cellRect) {
        Component component = this.grid.getEditorComponent();
        component.setBounds(cellRect);
        component.validate();
    }

    /**
     * Fills each listed range's unspaced rectangle with the selection background through the
     * half-transparent composite. The colour and composite are restored at the end.
     */
    private void paintSelectedCells(Graphics g, List selectedCells) {
        Graphics2D graphics2D = (Graphics2D)g;
        Color color = graphics2D.getColor();
        Composite composite = graphics2D.getComposite();
        graphics2D.setColor(this.grid.getSelectionBackground());
        // The shared 0.5 alpha composite keeps the text of the selected cells readable under the
        // tint.
        graphics2D.setComposite(this.fillComposite);
        Rectangle rectangle = null;
        // One rectangle is reused for every range through getCellRect's destination argument.
        for (int i = 0, size = selectedCells.size(); i < size; i++) {
            Cell cell = (Cell)selectedCells.get(i);
            rectangle = this.grid.getCellRect(cell, false, rectangle);
            graphics2D.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        }
        // Restores the state in the same order it was saved. The caller goes on painting borders
        // with the original colour.
        graphics2D.setColor(color);
        graphics2D.setComposite(composite);
    }

    /**
     * Matches the exact value "Modern" through equals, so null and any other style switch the
     * overlay off.
     */
    private void updateModernFlag(Object key) {
        if ("Modern".equals(key)) {
            this.modern = true;
        } else {
            this.modern = false;
        }
    }

    /**
     * Tooltips appear only over hyperlinks. Returning null for other cells tells Swing to show no
     * tooltip.
     */
    public String getToolTipText(JDataGrid dataGrid, MouseEvent event) {
        String[] toolTipText = new String[1];
        boolean found;
        // fillToolTipText writes its result into the one-element array and reports with its return
        // value whether it found a link.
        if (found = fillToolTipText(event, toolTipText)) {
            return toolTipText[0];
        } else {
            return null;
        }
    }

    /**
     * Resolves the hyperlink at the mouse point in three steps: a URL value in the cell, then a
     * hyperlink in the cell's attributes, then an HTML anchor in the rendered text under the
     * pointer. Points outside the cells give null.
     */
    private CellStyle.Hyperlink getHyperlinkAt(MouseEvent event) {
        Point point = event.getPoint();
        int row = this.table.rowAtPoint(point);
        int column = this.table.columnAtPoint(point);
        CellStyle.Hyperlink hyperlink = null;
        Cell cell;
        // Outside the rows or columns, row or column is -1, and no link is looked up.
        if (row != -1 && column != -1) {
            // A point inside a merged area resolves to the span's first cell, which holds the
            // shown value and attributes.
            if (this.grid.getCellSpanModel() != null && (cell = this.grid.getCellSpanModel().getCellSpans(row, column)) != null) {
                row = cell.getFirstRow();
                column = cell.getFirstColumn();
            }
            Object value;
            // A URL value counts as a link unless JDataGrid.generateHyperlinkEventForURLValue is
            // explicitly Boolean.FALSE. A missing property keeps the behaviour on.
            if ((value = this.grid.getValueAt(row, column)) instanceof URL && !Boolean.FALSE.equals(this.grid.getClientProperty("JDataGrid.generateHyperlinkEventForURLValue"))) {
                URL url = (URL)value;
                hyperlink = new CellStyle.Hyperlink(url, null, null);
            }
            // Attribute hyperlinks are used only when the value itself is not a URL.
            if (hyperlink == null) {
                AttributeSet cellAttributes;
                if ((cellAttributes = this.grid.getCellAttributes(row, column, true)) != null)
                    hyperlink = CellStyle.getHyperlink(cellAttributes);
                // The HTML anchor lookup renders the cell and is the most expensive step, so it
                // runs last.
                if (hyperlink == null)
                    hyperlink = getHtmlHyperlink(row, column, point);
            }
        }
        return hyperlink;
    }

    private boolean fillToolTipText(MouseEvent event, String[] toolTipText) {
        CellStyle.Hyperlink hyperlink;
        if ((hyperlink = getHyperlinkAt(event)) != null) {
            String str;
            // A link without a description shows just its URL.
            if ((str = hyperlink.getDescription()) == null) {
                str = hyperlink.getLinkURL().toExternalForm();
            } else {
                // The URL comes first, so the target is always visible even if a long description
                // is cut off.
                str = hyperlink.getLinkURL().toExternalForm() + " - " + str;
            }
            toolTipText[0] = str;
        }
        return (hyperlink != null);
    }

    /**
     * Returns the hyperlink of the HTML anchor under the point in the rendered cell.
     */
    private CellStyle.Hyperlink getHtmlHyperlink(int row, int column, Point point) {
        // Stays null unless every step below succeeds, in which case it holds the attributes of
        // the anchor tag.
        AttributeSet attributeSet = null;
        // The renderer is prepared as for painting, so its HTML view matches what is on screen.
        TableCellRenderer renderer = grid.getCellRenderer(row, column);
        if (renderer != null) {
            Component rendererComponent =
                    grid.prepareRenderer(renderer, row, column);
            // Sized to its preferred size. The view is then given the cell's own rectangle for hit
            // testing below.
            rendererComponent.setSize(rendererComponent.getPreferredSize());
            if (rendererComponent instanceof JComponent) {
                JComponent rComponent = (JComponent) rendererComponent;
                // Swing's HTML rendering for labels and similar components stores its root View
                // under the client property "html". Renderers without HTML text have none.
                View view = (View) rComponent.getClientProperty("html");
                if (view != null) {
                    // The cell rectangle converts the grid point into coordinates relative to the
                    // renderer.
                    Rectangle rect =
                            grid.getCellRect(row, column, false, true);
                    // Maps the local point to a document offset, using the cell size as the
                    // allocation the view is laid out in.
                    int offset = view.viewToModel(point.x - rect.x, point.y - rect.y,
                            new Rectangle(0, 0, rect.width, rect.height));
                    Document document = view.getDocument();
                    // Character elements are only available from a styled document, which HTML
                    // views use.
                    if (document instanceof DefaultStyledDocument) {
                        DefaultStyledDocument dd = (DefaultStyledDocument) document;
                        // The character element at the offset carries the inline attributes,
                        // including any enclosing anchor.
                        Element element = dd.getCharacterElement(offset);
                        if (element != null) {
                            AttributeSet attributeSet1 = element.getAttributes();
                            if (attributeSet1 != null) {
                                // An anchor is stored as an attribute keyed by HTML.Tag.A, whose
                                // value is the attribute set of the a tag.
                                attributeSet = (AttributeSet) attributeSet1.getAttribute(HTML.Tag.A);
                            }
                        }
                    }
                }
            }
        }

        // Built only from an anchor with a parseable href. title supplies the description and
        // target supplies the frame target.
        CellStyle.Hyperlink hyperlink = null;
        if (attributeSet != null) {
            // Missing href, title or target attributes come back as null.
            String href = (String) attributeSet.getAttribute(HTML.Attribute.HREF);
            String description = (String) attributeSet.getAttribute(HTML.Attribute.TITLE);
            String target = (String) attributeSet.getAttribute(HTML.Attribute.TARGET);
            if (href != null) {
                URL linkURL = null;
                // A relative or malformed href fails to parse into a URL and gives no hyperlink.
                // The failure is logged only at FINEST.
                try {
                    linkURL = new URL(href);
                } catch (Exception ex) {
                    if (logger.isLoggable(Level.FINEST))
                        logger.log(Level.FINEST, "the href cannot be formated", ex);
                }
                // The description and target may be null, and consumers of the hyperlink allow for
                // that.
                if (linkURL != null) {
                    hyperlink = new CellStyle.Hyperlink(linkURL, description, target);
                }
            }
        }

        return hyperlink;
    }

    /**
     * Sounds the system beep through the component's toolkit when one is given, otherwise through
     * the default toolkit. Every error path here passes null.
     */
    private static void beep(Component component) {
        Toolkit toolkit;
        if (component != null) {
            toolkit = component.getToolkit();
        } else {
            toolkit = Toolkit.getDefaultToolkit();
        }
        toolkit.beep();
    }

    /**
     * Whether a cut/paste may be done on the cell: full rows or columns unless
     * disabled, otherwise only when every cell of the range is editable.
     */
    private static boolean canCutPaste(JDataGrid dataGrid, TableModel tableModel, Cell cell) {
        // A full-row or full-column range may always be cut or pasted unless
        // JDataGrid.fullRowColumnCutPasteDisabled is Boolean.TRUE. In that case the range must
        // pass the editability check like any other.
        boolean disabled = Boolean.TRUE.equals(dataGrid.getClientProperty("JDataGrid.fullRowColumnCutPasteDisabled"));
        // isFullRow checks that the range covers columns 0 through the last model column, and
        // isFullColumn checks rows 0 through the last model row.
        if (!disabled && (cell
                .isFullRow(0, tableModel.getColumnCount() - 1) || cell.isFullColumn(0, tableModel
                .getRowCount() - 1)))
            return true;
        int firstRow = cell.getFirstRow();
        int lastRow = cell.getLastRow();
        int firstColumn = cell.getFirstColumn();
        int lastColumn = cell.getLastColumn();
        // Every cell of the range must be editable. One read-only cell refuses the whole range.
        // For rows 1 to 2 and columns 0 to 1, four cells are checked.
        for (int r = firstRow; r <= lastRow; r++) {
            for (int c = firstColumn; c <= lastColumn; c++) {
                // Uses the model's editability with the indices unchanged, so the caller must pass
                // model coordinates.
                if (!tableModel.isCellEditable(r, c)) {
                    return false;
                }
            }
        }
        // A range with no cells, where the first index is after the last, passes trivially.
        return true;
    }
    /**
     * Alias of grid that installUI also sets. The static helpers and nested types read the grid
     * through it.
     */
    JDataGrid dataGrid;
    /**
     * These strokes are not read by any painting code here. The dashed strokes above serve the
     * active border.
     */
    private Stroke stroke;
    private Stroke alternateStroke;
    /**
     * Set by temporarySelectionChanged when the selection border style becomes
     * "TemporarySelected". While true, a timer repaints the selected cell periodically.
     */
    private boolean temporarySelected;
    /**
     * Preallocated scratch rectangle, like cachedRect.
     */
    private Rectangle tempRect = new Rectangle(0, 0, 0, 0);
    /**
     * Created on the first temporary-selection change. Later changes restart or stop the same
     * timer.
     */
    private Timer selectionTimer;

    /**
     * Fills cells of <code>model</code> with the values of <code>sourceModel</code>, returns the cell area
     * that was filled, or null if <code>sourceModel</code> is empty or can't be tiled into <code>newCell</code>.
     *
     * @param newCell  cell area to fill if not tiling, the area fills with <code>sourceModel</code> if tiling
     * @param tile     if the <code>model</code> should fill by tiling way
     */
    private static Cell fillCells(JDataGrid grid, TableModel model,
            Cell newCell, TableModel sourceModel, boolean adjusting, boolean tile) {
        // mergedCell starts as the requested range and may be enlarged below when tiling a source
        // whose size differs from the target's.
        Cell mergedCell = newCell;
        // The source dimensions drive both the tiling checks and the loop step.
        int sourceRows = sourceModel.getRowCount();
        int sourceColumns = sourceModel.getColumnCount();
        // An empty source returns null, which callers treat as nothing pasted.
        if (sourceRows <= 0 || sourceColumns <= 0) {
            return null;
        }

        // Tiling must fit the target cleanly: a larger target must be an exact multiple of the
        // source in each direction, and a smaller one must leave room for one full copy of the
        // source.
        if (tile) {
            boolean cannotFill = false;
            // For example a 3-column source into a 7-column target fails, because 7 % 3 is 1. A
            // 6-column target takes two copies.
            if (newCell.getWidth() > sourceColumns
                    && newCell.getWidth() % sourceColumns != 0) {
                cannotFill = true;
            }
            // A target narrower than the source is accepted only if the whole source still fits
            // from the target's first column. A 3-column source at column 8 of a 10-column model
            // needs columns 8 to 10, which do not exist.
            if (newCell.getWidth() < sourceColumns
                    && newCell.getFirstColumn() + sourceColumns > model.getColumnCount()) {
                cannotFill = true;
            }
            // The same multiple rule applies to rows. A 2-row source into a 5-row target fails.
            if (newCell.getHeight() > sourceRows
                    && newCell.getHeight() % sourceRows != 0) {
                cannotFill = true;
            }
            // The same fit rule applies to rows. A narrow or short target is later filled with one
            // whole copy of the source.
            if (newCell.getHeight() < sourceRows
                    && newCell.getFirstRow() + sourceRows > model.getRowCount()) {
                cannotFill = true;
            }
            // A failed check beeps and returns null, and the model is left unchanged.
            if (cannotFill) {
                beep(null);
                return null;
            }
        }

        // A plain paste (adjusting false) whose target size differs from the source grows the
        // reported range to the larger size in each direction. pasteInto (adjusting true) keeps
        // the selection's own size.
        if (tile && !adjusting && (newCell.getWidth() != sourceColumns
                || newCell.getHeight() != sourceRows)) {
            // Taking the maximum means a 1 by 1 selection receiving a 2 by 3 source reports a 2 by
            // 3 range, and a 4 by 6 selection with the same source stays 4 by 6.
            int width = Math.max(newCell.getWidth(), sourceModel.getColumnCount());
            int height = Math.max(newCell.getHeight(), sourceModel.getRowCount());
            // The grown range is clamped to the model's last row and column, so it never names
            // cells that do not exist.
            int lastRow = Math.min(model.getRowCount() - 1,
                    newCell.getFirstRow() + height - 1);
            int lastColumn = Math.min(model.getColumnCount() - 1,
                    newCell.getFirstColumn() + width - 1);
            // mergedCell is what gets checked for editability and returned for selection. The
            // tiling loop below still steps over the requested range.
            mergedCell = new Cell(newCell.getFirstRow(), lastRow,
                    newCell.getFirstColumn(), lastColumn);
        }

        // A refused range beeps but still returns the range, not null, so callers select the
        // intended area even though no data was written.
        if (!canCutPaste(grid, model, mergedCell)) {
            beep(null);
            return mergedCell;
        }
        
        // Models of type AbstractDataGridModel fill themselves, which can include cell classes and
        // attributes. Other models go through ModelFactory.
        AbstractDataGridModel abstractModel = null;
        if (model instanceof AbstractDataGridModel) {
            abstractModel = (AbstractDataGridModel)model;
        }
        // The tiling loop starts a full copy of the source at every source-sized step inside the
        // requested range.
        if (tile) {
            int firstRow = newCell.getFirstRow();
            int lastRow = newCell.getLastRow();
            int firstColumn = newCell.getFirstColumn();
            int lastColumn = newCell.getLastColumn();
            // For a request over rows 0 to 3 with a 2-row source, copies start at rows 0 and 2. A
            // request shorter than the source starts only one copy, at its first row.
            for (int row = firstRow; row <= lastRow; row += sourceRows) {
                for (int column = firstColumn; column <= lastColumn; column += sourceColumns) {
                    // Each block is exactly source-sized. The earlier checks ensure it either
                    // divides the range or fits inside the model.
                    Cell c = new Cell(row, row + sourceRows - 1,
                            column, column + sourceColumns - 1);
                    // Each block is written separately, so a model's fill sees one source-sized
                    // target at a time.
                    if (abstractModel != null) {
                        abstractModel.fill(c, sourceModel);
                    } else {
                        ModelFactory.fillTableModel(model, c, sourceModel);
                    }
                }
            }
        } else {
            // Without tiling, the source is written once into mergedCell, which equals the
            // requested range here.
            if (abstractModel != null) {
                abstractModel.fill(mergedCell, sourceModel);
            } else {
                ModelFactory.fillTableModel(model, mergedCell, sourceModel);
            }
        }
        // The range returned is the one callers should select as the pasted area.
        return mergedCell;
    }

    /**
     * Lazily created and then shared. Both the gesture recognizer and the DropTarget must get this
     * same instance, so the drop side can see the range the drag side started with.
     */
    private DragDropHandler getDragDropHandler() {
        if (dragDropHandler == null) {
            dragDropHandler = new DragDropHandler();
        }
        return dragDropHandler;
    }

    /** Changes the selection from the current lead cell to the given cell. */
    static void selectToLead(BasicDataGridUI ui, int row, int column, boolean toggle, boolean extend) {
        // Reads the lead cell from the row and column selection models. These indices are the
        // second corner passed to changeSelection.
        int leadRow = ui.table.getSelectionModel().getLeadSelectionIndex();
        int leadColumn = ui.table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        // The trailing true is passed through to the grid's changeSelection with the toggle and
        // extend flags.
        ui.dataGrid.changeSelection(row, leadRow, column, leadColumn, toggle, extend, true);
    }

    /** Selects the given cell, or deselects it when toggling on ctrl down is enabled and it is selected. */
    static void selectCell(BasicDataGridUI ui, int row, int column, boolean toggle, boolean extend) {
        // Ctrl-click toggling needs both the toggle flag and JDataGrid.toggleSelectionOnCtrlDown
        // set to Boolean.TRUE. Otherwise a toggle click only adds to the selection.
        boolean deselected = false;
        // Which unit is removed depends on the selection mode: a single cell in cell mode, a whole
        // row in row mode, a whole column in column mode.
        if (toggle && Boolean.TRUE.equals(ui.dataGrid.getClientProperty("JDataGrid.toggleSelectionOnCtrlDown"))) {
            // In cell mode, clicking a selected cell with toggling removes just that cell's range
            // from the selection.
            if (ui.dataGrid.getRowSelectionAllowed() && ui.dataGrid.getColumnSelectionAllowed()) {
                if (ui.dataGrid.isCellSelected(row, column)) {
                    ui.dataGrid.getCellSelectionModel().removeSelectionCell(new Cell(row, column));
                    deselected = true;
                }
            } else if (ui.dataGrid.getRowSelectionAllowed()) {
                if (ui.dataGrid.isFullRowSelected(row)) {
                    ui.dataGrid.getCellSelectionModel().removeSelectionCell(
                            new Cell(row, row, 0, ui.dataGrid.getColumnCount() - 1));
                    deselected = true;
                }
            } else if (ui.dataGrid.getColumnSelectionAllowed() && ui.dataGrid.isFullColumnSelected(column)) {
                ui.dataGrid.getCellSelectionModel().removeSelectionCell(
                        new Cell(0, ui.dataGrid.getRowCount() - 1, column, column));
                deselected = true;
            }
        }
        // If nothing was removed, the click selects the cell as a one-cell change with the toggle
        // and extend flags passed on.
        if (!deselected) {
            ui.dataGrid.changeSelection(row, row, column, column, toggle, extend, true);
        }
    }

    /** Returns the index unchanged. */
    static int mapIndex(BasicDataGridUI ui, int index) {
        // Identity mapping. Callers get the index they pass in.
        return index;
    }

    /** Starts or stops the repaint timer of the temporary selection. */
    static void temporarySelectionChanged(final BasicDataGridUI ui, PropertyChangeEvent event) {
        // Only the value "TemporarySelected" turns the mode on. Any other selection border style
        // turns it off.
        if ("TemporarySelected".equals(event.getNewValue())) {
            ui.temporarySelected = true;
        } else {
            ui.temporarySelected = false;
        }
        // Repaints the selected cell's area right away, so the switch of border style shows
        // without waiting for the timer.
        Cell selectedCell = ui.dataGrid.getSelectedCell();
        if (selectedCell != null) {
            ui.dataGrid.repaint(ui.dataGrid.getCellRect(selectedCell, true));
        }
        // In temporary mode, the selected cell is repainted every 300 ms for as long as the mode
        // lasts.
        if (ui.temporarySelected) {
            if (ui.selectionTimer == null) {
                // The timer captures the UI, not a cell, so each tick repaints whatever cell is
                // selected at that moment.
                Timer timer = new Timer(300, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Cell cell = ui.dataGrid.getSelectedCell();
                        if (cell != null) {
                            ui.dataGrid.repaint(ui.dataGrid.getCellRect(cell, true));
                        }
                    }
                });
                // The first tick also waits 300 ms, matching the interval, because the immediate
                // repaint above already covers time zero.
                timer.setInitialDelay(300);
                ui.selectionTimer = timer;
                ui.selectionTimer.start();
                return;
            }
            // A timer that already exists is restarted, which resets its delay instead of creating
            // a second timer.
            ui.selectionTimer.restart();
            return;
        }
        // Leaving the mode stops the timer but keeps it for the next time the mode is entered.
        if (ui.selectionTimer != null) {
            ui.selectionTimer.stop();
        }
    }

    /**
     * Reacts to the selection style property by updating the modern flag and repainting the whole
     * grid, since the tint can change on every selected cell.
     */
    static void propertyValueChanged(BasicDataGridUI ui, PropertyChangeEvent event) {
        ui.updateModernFlag(event.getNewValue());
        ui.dataGrid.repaint();
    }

    /**
     * The component argument is ignored, and the beep goes through the default toolkit.
     */
    static void provideErrorFeedback(Component component) {
        beep(null);
    }

    /**
     * Cuts the range out of the model as its own TableModel and wraps it in a DefaultTransferable,
     * which also renders it as text and HTML.
     */
    static Transferable createTransferable(TableModel model, Cell cell) {
        TableModel cellModel;
        // Grid models export themselves, possibly with classes and attributes. Other models are
        // copied through ModelFactory.
        if (model instanceof AbstractDataGridModel) {
            cellModel = ((AbstractDataGridModel) model).toModel(cell);
        } else {
            cellModel = ModelFactory.toTableModel(model, cell);
        }
        // The transferable keeps the sub-model, so pastes within this JVM can use the model flavor
        // directly.
        return DefaultTransferable.createTransferable(cellModel);
    }

    /**
     * Clears a range's content after the same check as cut. A refused range beeps and leaves the
     * model unchanged.
     */
    static void clearCells(JDataGrid grid, TableModel model, Cell cell) {
        if (!canCutPaste(grid, model, cell)) {
            beep(null);
            return;
        }
        // Grid models clear themselves. Other models are cleared through ModelFactory.
        if (model instanceof AbstractDataGridModel) {
            ((AbstractDataGridModel) model).clear(cell);
            return;
        }
        // Reached only for models that are not AbstractDataGridModel.
        ModelFactory.clearTableModel(model, cell);
    }

    /**
     * Turns clipboard or drop data back into a TableModel. It gives null when no supported flavor
     * could be read.
     */
    static TableModel getTableModel(Transferable transferable) {
        return DefaultTransferable.getTableModel(transferable);
    }

    /** Fills by tiling, whatever <code>tile</code> is. */
    static Cell tileCells(JDataGrid grid, TableModel model, Cell cell, TableModel sourceModel,
            boolean adjusting, boolean tile) {
        // Every paste path goes through tiling with the adjusting flag passed on, so a paste obeys
        // the multiple-or-fit rules in fillCells.
        return fillCells(grid, model, cell, sourceModel, adjusting, true);
    }

    /**
     * The handler is created once per UI and bound to dataGrid at that moment. Later fills reuse
     * it with only the fillCellValueOnly flag changed.
     */
    static FillHandler getFillHandler(BasicDataGridUI ui) {
        if (ui.fillHandler == null) {
            ui.fillHandler = new DefaultFillHandler();
            // setDataGrid must run before the first fill, because fillGrid creates its scratch
            // model through the grid.
            ui.fillHandler.setDataGrid(ui.dataGrid);
        }
        return ui.fillHandler;
    }

    /**
     * Accessor for the flag that temporarySelectionChanged maintains.
     */
    static boolean isTemporarySelected(BasicDataGridUI ui) {
        return ui.temporarySelected;
    }

    /**
     * Each call builds a fresh overlay. The caller must add it with addToDataGrid and later remove
     * it with removeFromDataGrid.
     */
    static GlassPane createGlassPane(JDataGrid grid) {
        return new GlassPane(grid);
    }

    /**
     * True when any offered flavor is one that DefaultTransferable can read. For example, a
     * text/plain String offer matches the list.
     */
    static boolean isFlavorSupported(DataFlavor[] flavors) {
        // Copies the array into a mutable list, because retainAll removes elements in place.
        List<DataFlavor> list = new ArrayList<DataFlavor>(Arrays.asList(flavors));
        // retainAll keeps only offers that are equal to a supported flavor, so a non-empty result
        // means at least one readable flavor.
        list.retainAll(DefaultTransferable.getSupportedFalvors());
        return !list.isEmpty();
    }

    /** Fills without tiling, whatever <code>adjusting</code> is. */
    static Cell fillWithoutTiling(JDataGrid grid, TableModel model, Cell cell, TableModel sourceModel,
            boolean adjusting) {
        // Drops always write the dragged model once into a target of the same size, which is why
        // tiling and adjusting are both off here.
        return fillCells(grid, model, cell, sourceModel, false, false);
    }

    /**
     * Extends a source range into a larger range the way spreadsheet autofill does. fill decides
     * the direction, analyzes each source row or column into a Type describing its series, and
     * fillGrid generates the new values and attributes and writes them in one model fill.
     */
    static class DefaultFillHandler implements FillHandler {

        /**
         * Set once by getFillHandler. fillGrid uses it to create the scratch model.
         */
        private JDataGrid dataGrid;
        /** whether only the cell values are filled */
        private boolean fillCellValueOnly;
        /**
         * The public no-argument constructor leaves the grid unset, so setDataGrid must be called
         * before fill.
         */
        public DefaultFillHandler() {
        }
        public void setDataGrid(JDataGrid dataGrid) {
            this.dataGrid = dataGrid;
        }

        /**
         * srcCell is the original selection and newCell is that selection extended in one
         * direction. Only the part of newCell outside srcCell is written.
         */
        public void fill(TableModel model, Cell srcCell, Cell newCell) {
            // Equal heights mean the range grew sideways, so each source row is analyzed as a
            // horizontal series. Otherwise it grew vertically, and each source column is analyzed.
            boolean rowSame = srcCell.getHeight() == newCell.getHeight();
            // The list gets one Type per analyzed row or per analyzed column, in source order.
            List<Type> types = rowSame ?
                    new ArrayList<Type>(srcCell.getHeight())
                    : new ArrayList<Type>(srcCell.getWidth());
            // Horizontal case: each source row from its first to its last column becomes one Type.
            if (rowSame) {
                int firstColumn = srcCell.getFirstColumn();
                int lastColumn = srcCell.getLastColumn();
                for (int i = srcCell.getFirstRow(), lastRow = srcCell.getLastRow(); i <= lastRow; i++) {
                    types.add(analyzeRow(model, i, firstColumn, lastColumn));
                }
            } else {
                // Vertical case: each source column from its first to its last row becomes one
                // Type.
                int firstRow = srcCell.getFirstRow();
                int lastRow = srcCell.getLastRow();
                for (int i = srcCell.getFirstColumn(), lastColumn = srcCell.getLastColumn(); i <= lastColumn; i++) {
                    types.add(analyzeColumn(model, i, firstRow, lastRow));
                }
            }
            // The Type list is logged at FINE, with each Type printed through its toString.
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(new StringBuilder("fill types:").append(types).toString());
            }
            // fill new cells
            boolean down;
            // filledCell is the part of newCell that lies outside srcCell, the only cells this
            // fill writes.
            Cell filledCell;
            if (rowSame) {
                // Growing past the source's last column means extending right. Otherwise the range
                // grew left.
                down = newCell.getLastColumn() > srcCell.getLastColumn();
                if (down) {
                    filledCell = new Cell(newCell.getFirstRow(), newCell.getLastRow(),
                            srcCell.getLastColumn()+1, newCell.getLastColumn());
                } else {
                    // Growing left fills from newCell's first column up to the column before the
                    // source. With source columns 3 to 4 and newCell columns 0 to 4, columns 0 to
                    // 2 are filled.
                    filledCell = new Cell(newCell.getFirstRow(), newCell.getLastRow(),
                            newCell.getFirstColumn(), srcCell.getFirstColumn()-1);
                }
            } else {
                // Vertically, growing past the source's last row means down. Otherwise the range
                // grew up.
                down = newCell.getLastRow() > srcCell.getLastRow();
                if (down) {
                    filledCell = new Cell(srcCell.getLastRow()+1, newCell.getLastRow(),
                            newCell.getFirstColumn(), newCell.getLastColumn());
                } else {
                    // Growing up fills from newCell's first row to the row above the source. With
                    // source rows 5 to 6 and newCell rows 2 to 6, rows 2 to 4 are filled.
                    filledCell = new Cell(newCell.getFirstRow(), srcCell.getFirstRow()-1,
                            newCell.getFirstColumn(), newCell.getLastColumn());
                }
            }
            // isHorizontal is rowSame and isIncreasing is down, which together select one of
            // fillGrid's four branches.
            fillGrid(model, srcCell, filledCell, types, rowSame, down);
        }

        /** Analyzes the value and pattern of the cells on a row */
        private Type analyzeRow(TableModel model, int row, int firstColumn, int lastColumn) {
            // The first value's class decides the starting value type. The loop then compares each
            // consecutive pair.
            Object value = model.getValueAt(row, firstColumn);
            Type type = new Type();
            // A null or unsupported first value becomes otherType, which copies the source
            // cyclically.
            type.valueType = ValueType.valueTypeOf(value);
            // No series can be inferred from an unsupported type, so the source is repeated.
            if (type.valueType == ValueType.otherType) {
                type.fillType = FillType.loop;
            } else {
                Object v1 = value;
                // v1 trails one step behind v2, so every adjacent pair is compared exactly once.
                for (int j = firstColumn + 1; j <= lastColumn; j++) {
                    Object v2 = model.getValueAt(row, j);
                    ValueType valueType = ValueType.valueTypeOf(v2);
                    // A pair of the same type refines the series factors. The scan stops as soon
                    // as the series turns out irregular.
                    if (type.valueType == valueType) {
                        updateType(type, v1, v2);
                        v1 = v2;
                        if (type.fillType == FillType.loop) {
                            break;
                        }
                        continue;
                    }
                    // Mixing integers and doubles widens the series to double. For example 1, 2.5,
                    // 4 is a double series with step 1.5.
                    if ((type.valueType == ValueType.integerType
                            && valueType == ValueType.doubleType) ||
                            (type.valueType == ValueType.doubleType
                            && valueType == ValueType.integerType)) {
                        type.valueType = ValueType.doubleType;
                        updateType(type, v1, v2);
                        v1 = v2;
                        if (type.fillType == FillType.loop) {
                            break;
                        }
                        continue;
                    }
                    // other types, not looking further
                    type.valueType = ValueType.otherType;
                    type.fillType = FillType.loop;
                    break;
                }
            }
            // No pair marked the row irregular, so the series kind is chosen from what was
            // measured.
            if (type.fillType == null) { // can infer next value
                // Numbers extrapolate only with a constant difference. A single source value has
                // no pair, so its diffFactor stays null and the value is repeated.
                if (type.valueType == ValueType.integerType
                        || type.valueType == ValueType.doubleType) {
                    if (type.diffFactor != null) {
                        type.fillType = FillType.sameDifference;
                    } else {
                        type.fillType = FillType.loop;
                    }
                } else if (type.valueType == ValueType.stringType) {
                    // Text extrapolates when its embedded numbers step by a constant, as in "Q1",
                    // "Q2" giving "Q3".
                    if (type.diffFactor != null) {
                        type.fillType = FillType.sameDifference;
                    } else {
                        type.fillType = FillType.loop;
                    }
                } else if (type.valueType == ValueType.dateType) {
                    // A date series needs a calendar field found by updateType. Otherwise the
                    // source dates are repeated.
                    if (type.field != -1) {
                        type.fillType = FillType.sameDifference;
                    } else {
                        type.fillType = FillType.loop;
                    }
                } else {
                    type.fillType = FillType.loop;
                }
            }
            // fillType is never null on return. Every path above sets it to sameDifference or
            // loop.
            return type;
        }

        /** Analyzes the value and pattern of the cells on a column */
        private Type analyzeColumn(TableModel model, int column, int firstRow, int lastRow) {
            // Same analysis as analyzeRow, walking down a column from firstRow to lastRow.
            Object value = model.getValueAt(firstRow, column);
            Type type = new Type();
            type.valueType = ValueType.valueTypeOf(value);
            if (type.valueType == ValueType.otherType) {
                type.fillType = FillType.loop;
            } else {
                Object v1 = value;
                // Pairs are taken row by row within the column.
                for (int i = firstRow + 1; i <= lastRow; i++) {
                    Object v2 = model.getValueAt(i, column);
                    ValueType valueType = ValueType.valueTypeOf(v2);
                    if (type.valueType == valueType) {
                        updateType(type, v1, v2);
                        v1 = v2;
                        if (type.fillType == FillType.loop) {
                            break;
                        }
                        continue;
                    }
                    // Integer and double values widen to double, as in rows.
                    if ((type.valueType == ValueType.integerType
                            && valueType == ValueType.doubleType) ||
                            (type.valueType == ValueType.doubleType
                            && valueType == ValueType.integerType)) {
                        type.valueType = ValueType.doubleType;
                        updateType(type, v1, v2);
                        v1 = v2;
                        if (type.fillType == FillType.loop) {
                            break;
                        }
                        continue;
                    }
                    // other types, not looking further
                    type.valueType = ValueType.otherType;
                    type.fillType = FillType.loop;
                    break;
                }
            }
            // Same selection of the fill kind as in analyzeRow.
            if (type.fillType == null) { // can infer next value
                if (type.valueType == ValueType.integerType
                        || type.valueType == ValueType.doubleType) {
                    if (type.diffFactor != null) {
                        type.fillType = FillType.sameDifference;
                    } else {
                        type.fillType = FillType.loop;
                    }
                } else if (type.valueType == ValueType.stringType) {
                    if (type.diffFactor != null) {
                        type.fillType = FillType.sameDifference;
                    } else {
                        type.fillType = FillType.loop;
                    }
                } else if (type.valueType == ValueType.dateType) {
                    if (type.field != -1) {
                        type.fillType = FillType.sameDifference;
                    } else {
                        type.fillType = FillType.loop;
                    }
                } else {
                    type.fillType = FillType.loop;
                }
            }
            // Returns one Type describing this source column.
            return type;
        }

        /**
         * Refines a Type with one consecutive pair of the same value type. It measures a numeric
         * difference and ratio, a calendar step for dates, or prefix, number and suffix for text,
         * and marks the series as loop when the pair breaks the pattern.
         */
        private void updateType(Type type, Object v1, Object v2) {
            ValueType valueType = type.valueType;
            FillType fillType = type.fillType;
            // Integer and double series share the same factor tracking in doubles.
            if (valueType == ValueType.integerType) {
                updateFactors(type, (Number)v1, (Number)v2);
            } else if (valueType == ValueType.doubleType) {
                updateFactors(type, (Number)v1, (Number)v2);
            } else if (valueType == ValueType.dateType) {
                // A date pair counts as a series when d2 is exactly one unit of some calendar
                // field before or after d1.
                Date d1 = (Date)v1;
                Date d2 = (Date)v2;
                int field = -1;
                Boolean up = null;
                // The static calendar is created on first use and shared by every handler
                // instance.
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }
                // The fields are tried in calendarFields order, and the first that matches wins. A
                // 24-hour gap therefore matches DATE before HOUR_OF_DAY is tried.
                for (int i = 0; i < calendarFields.length; i++) {
                    // Adding 1 to a field of d1 must reproduce d2's millisecond value exactly. A
                    // step of two days matches no field.
                    calendar.setTime(d1);
                    calendar.add(calendarFields[i], 1);
                    Date date = calendar.getTime();
                    // A match forward means the series increases by one unit of this field.
                    if (date.getTime() == d2.getTime()) {
                        field = calendarFields[i];
                        up = true;
                        break;
                    }
                    // The same field is then tried one unit backward, which detects decreasing
                    // series.
                    calendar.setTime(d1);
                    calendar.add(calendarFields[i], -1);
                    date = calendar.getTime();
                    if (date.getTime() == d2.getTime()) {
                        field = calendarFields[i];
                        up = false;
                        break;
                    }
                }
                // The first matching pair fixes the field and the direction. Any later pair with a
                // different field or direction makes the series a loop.
                if (field != -1 && up != null) {
                    // field still holding -1 means this is the first date pair seen.
                    if (type.field == -1) {
                        type.field = field;
                        type.increasing = up;
                    } else if (type.field != field || type.increasing != up) {
                        type.fillType = FillType.loop;
                    }
                } else {
                    // A pair that matches no single-unit step, for example dates three days apart,
                    // makes the series a loop.
                    type.fillType = FillType.loop;
                }
            } else if (valueType == ValueType.stringType) {
                // Each string is split into prefix, leading digit run and suffix. Both need a
                // number, and the prefixes and suffixes must match.
                Type t1 = new Type();
                parseValue(t1, v1);
                Type t2 = new Type();
                parseValue(t2, v2);
                Number n1 = t1.initValue;
                Number n2 = t2.initValue;
                // A string without digits, or with digits that do not fit in an int, has no number
                // and breaks the series.
                if (n1 == null || n2 == null) {
                    type.fillType = FillType.loop;
                } else if (objectsEqual(t1.prefix, t2.prefix)
                        && objectsEqual(t1.suffix, t2.suffix)) {
                    // The prefix and suffix are taken from the first pair only, and fillGrid uses
                    // them to rebuild the generated strings.
                    if (type.initValue == null) {
                        type.prefix = t1.prefix;
                        type.suffix = t1.suffix;
                    }
                    // From here the embedded integers are tracked like numbers. "Item1a" and
                    // "Item2a" give prefix "Item", suffix "a" and a difference of 1.
                    updateFactors(type, n1, n2);
                } else {
                    type.fillType = FillType.loop;
                }
            } else if (valueType == ValueType.otherType) { // no idea about other types now
                // Other values never form a series.
                type.fillType = FillType.loop;
            }
        }

        /**
         * The first pair sets the initial value, the difference and the ratio. Every later pair
         * clears the difference or the ratio it does not match, so a null field means that pattern
         * was broken.
         */
        private static void updateFactors(Type type, Number n1, Number n2) {
            double d;
            // initValue still null marks the first pair.
            if (type.initValue == null) {
                type.initValue = new Double(n1.doubleValue());
                d = n2.doubleValue() - n1.doubleValue(); // difference
                type.diffFactor = new Double(d);
                // A zero first value makes the ratio infinite or NaN rather than throwing, since
                // this is double division.
                d = n2.doubleValue() / n1.doubleValue(); // times
                type.timesFactor = new Double(d);
                return;
            }
            // The comparison is exact. For 0.1, 0.2, 0.3 the differences come out as 0.1 and
            // 0.09999999999999998, so diffFactor is cleared and the series is filled as a loop.
            if (type.diffFactor != null) {
                d = n2.doubleValue() - n1.doubleValue();
                // For 2, 4, 8 the difference 4 does not match 2, so diffFactor is cleared. The
                // fill kind is chosen by diffFactor alone, so this series is repeated.
                if (d != type.diffFactor.doubleValue()) {
                    type.diffFactor = null;
                }
            }
            // Tracks a constant ratio the same way. For 2, 4, 8 the ratio stays 2.
            if (type.timesFactor != null) {
                d = n2.doubleValue() / n1.doubleValue();
                if (d != type.timesFactor.doubleValue()) {
                    type.timesFactor = null;
                }
            }
        }

        /**
         * Splits a string at its first run of digits into prefix, an int value and suffix. "A12-b"
         * gives prefix "A", value 12 and suffix "-b". A minus sign is not a digit, so "x-5" gives
         * prefix "x-" and value 5.
         */
        private static void parseValue(Type type, Object value) {
            String s = (String)value;
            int length = s.length();
            // An empty string has no number, and the Type is left untouched.
            if (length == 0) {
                return;
            }
            // dStart is the first digit's index and dEnd the first non-digit after it. dEnd stays
            // -1 when the digits run to the end of the string.
            int dStart = -1, dEnd = -1;
            // Only the first digit run is used. "v1.2" gives prefix "v", value 1 and suffix ".2".
            for (int i = 0; i < length; i++) {
                char c = s.charAt(i);
                if (dStart == -1 && Character.isDigit(c)) {
                    dStart = i;
                }
                // The scan stops at the first non-digit after the run, so later digits become part
                // of the suffix.
                if (dStart != -1 && !Character.isDigit(c)) {
                    dEnd = i;
                    break;
                }
            }
            // Without any digit, initValue stays null and the caller treats the string as having
            // no number.
            if (dStart != -1) {
                String prefix = s.substring(0, dStart);
                String suffix = null;
                String valueStr;
                // A string that ends in digits has a null suffix, which objectsEqual compares
                // safely.
                if (dEnd == -1) { // end is digit
                    valueStr = s.substring(dStart);
                } else {
                    valueStr = s.substring(dStart, dEnd);
                    suffix = s.substring(dEnd);
                }
                // A digit run too long for an int makes Integer.valueOf throw. The Type is then
                // left without a number, and the series becomes a loop.
                try {
                    // The prefix and suffix are stored only after the number parses, so a failed
                    // parse changes nothing.
                    type.initValue = Integer.valueOf(valueStr);
                    type.prefix = prefix;
                    type.suffix = suffix;
                } catch (NumberFormatException ex) {
                    // not a number, leave the type unchanged
                }
            }
        }

        /**
         * Result of analyzing one source row or column. valueType and fillType select the branch
         * in fillGrid, the factors drive extrapolation, and field and increasing describe date
         * steps.
         */
        static class Type {
            /** value type, common type if there are integer and double values */
            private ValueType valueType;
            /**
             * Null only while the analysis is running. analyzeRow and analyzeColumn always set it
             * before returning.
             */
            private FillType fillType;
            /**
             * The first value of the first pair, stored as a Double. For strings, it is the
             * embedded number.
             */
            private Number initValue;
            /**
             * The constant difference between consecutive values, or null once a pair differed.
             */
            private Number diffFactor; // difference
            /** ratio between consecutive values */
            private Number timesFactor;
            /**
             * Set from the first pair of a text series and reused when building each generated
             * string.
             */
            private String prefix;
            private String suffix;
            /** valid when valueType is dateType */
            private int field = -1;
            /**
             * Direction of a date series. It is true when each value is one unit after the
             * previous one.
             */
            private boolean increasing;
            /**
             * Debug text for FINE logging, which shows every field and gives the calendar field a
             * readable name.
             */
            public String toString() {
                StringBuilder sb = new StringBuilder();
                sb.append("valueType=").append(valueType)
                    .append(",fillType=").append(fillType)
                    .append(",init=").append(initValue)
                    .append(",diffFactor=").append(diffFactor)
                    .append(",timesFactor=").append(timesFactor)
                    .append(",prefix=").append(prefix)
                    .append(",suffix=").append(suffix)
                    .append(",field=");
                String fieldStr = null;
                // A field outside the listed constants, including the default -1, prints as null.
                switch (field) {
                case Calendar.YEAR:
                    fieldStr = "YEAR";
                    break;
                case Calendar.MONTH:
                    fieldStr = "MONTH";
                    break;
                // Calendar.DATE and DAY_OF_MONTH are the same field, so DATE is printed under its
                // longer name.
                case Calendar.DATE:
                    fieldStr = "DAY_OF_MONTH";
                    break;
                case Calendar.HOUR_OF_DAY:
                    fieldStr = "HOUR_OF_DAY";
                    break;
                case Calendar.MINUTE:
                    fieldStr = "MINUTE";
                    break;
                case Calendar.SECOND:
                    fieldStr = "SECOND";
                    break;
                }
                // The text ends with the direction of the date series.
                sb.append(fieldStr)
                    .append(",up=").append(increasing);
                return sb.toString();
            }
            
        }

        /**
         * A fixed set of five identity-compared value kinds. Their names appear only in debug
         * output.
         */
        static class ValueType {
            /**
             * Instances are private and compared by reference, so no other ValueType values can
             * exist.
             */
            private static final ValueType integerType = new ValueType("INTEGER");
            private static final ValueType doubleType = new ValueType("DOUBLE");
            private static final ValueType dateType = new ValueType("DATE");
            private static final ValueType stringType = new ValueType("STRING");
            /** fill by loop */
            private static final ValueType otherType = new ValueType("OTHER");
            /**
             * Display name used by toString.
             */
            private String name;
            private ValueType(String s) {
                name = s;
            }
            public String toString() {
                return name;
            }

            /**
             * Classifies a value. Integer is integerType, and any other Number such as Long, Float
             * or BigDecimal is doubleType. Date, including its SQL subclasses, is dateType, String
             * is stringType, and null or anything else is otherType.
             */
            static ValueType valueTypeOf(Object value) {
                ValueType valueType;
                // Only Integer counts as integer. A Long series is generated as doubles.
                if (value instanceof Integer) {
                    valueType = integerType;
                } else if (value instanceof Double || value instanceof Number) {
                    valueType = doubleType;
                } else if (value instanceof Date) {
                    valueType = dateType;
                } else if (value instanceof String) {
                    valueType = stringType;
                } else {
                    valueType = otherType;
                }
                return valueType;
            }
        }

        /**
         * Fill kinds compared by identity. sameDifference extrapolates with a constant step, and
         * loop copies the source cyclically.
         */
        static class FillType {
            /**
             * Selected when a number, text or date series has a constant step.
             */
            private static final FillType sameDifference = new FillType("SAME_DIFFERENCE");
            /**
             * Assigned in the static block below. It is the fallback for every series that cannot
             * be extrapolated.
             */
            private static final FillType loop;
            private String name;

            static {
                new FillType("SAME_TIMES");
                loop = new FillType("LOOP");
            }

            /**
             * Private, so the constants declared in this class are the only instances.
             */
            private FillType(String s) {
                name = s;
            }
            public String toString() {
                return name;
            }
        }

        /**
         * When true, fillGrid copies values only and leaves the target cells' attributes
         * untouched.
         */
        public void setFillCellValueOnly(boolean fillCellValueOnly) {
            this.fillCellValueOnly = fillCellValueOnly;
        }
        /**
         * Candidate units for date steps, in the order they are tried. Day comes first, so a pair
         * one day apart is recognized as a daily step.
         */
        private static final int[] calendarFields = {
            Calendar.DATE,
            Calendar.MONTH,
            Calendar.YEAR,
            Calendar.HOUR_OF_DAY,
            Calendar.MINUTE,
            Calendar.SECOND,
        };
        /**
         * Shared by every handler for date-step detection and created on first use.
         */
        private static Calendar calendar = null;
        /**
         * Separate shared calendar for generating dates in fillGrid, created on first use.
         */
        private static Calendar fallbackCalendar = null;
		// Builds the values for the target range in a scratch model, then copies them into the table model.
		private void fillGrid(TableModel model, Cell sourceCell, Cell targetCell, List types, boolean isHorizontal, boolean isIncreasing){
			
			// The four branches below share these locals. Each branch writes into the scratch
			// model at offsets relative to the target range.
			Object oldValue;
			Object newValue;
			Type type;
			FillType fillType;
			ValueType valueType;
			// The cell class given to each generated cell. It is null in loop fills when the model
			// is not a DataGridModel.
			Class clazz;
			// Source cell classes and attributes are read only when the model is a DataGridModel.
			// Otherwise values are copied alone.
			DataGridModel gridModel = null;
			DataGridModel newGridModel;
			// Plain TableModels carry no cell classes or attributes, so gridModel stays null for
			// them.
			if(model instanceof DataGridModel)
				gridModel = (DataGridModel)model;
			// The scratch model has exactly the target's size. Generated cells go to offsets from
			// 0, and the whole block is written into targetCell at the end.
			newGridModel = dataGrid.createDataGridModel();
			newGridModel.setRowCount(targetCell.getHeight());
			newGridModel.setColumnCount(targetCell.getWidth());
			// Formula recalculation is switched off in the scratch model, so copied formulas are
			// not evaluated before they reach the real model.
			if(newGridModel instanceof AbstractDataGridModel)
				((AbstractDataGridModel)newGridModel).setAutoCalculateFormula(false);
			// Four branches: extend right, extend left, extend down, extend up. Horizontal fills
			// walk one Type per source row, and vertical fills one Type per source column.
			if(isHorizontal){
				// Extending right: generation starts after the source's last column and moves
				// outward.
				if(isIncreasing){
					int i;
					int m;
					int n;
					int p;
					int count;
					int step;
			        // i walks the source rows in the real model, and m is the matching row of the
			        // scratch model and index into types.
			        for(i = sourceCell.getFirstRow(), m = 0; i <= sourceCell.getLastRow(); i++, m++) {
			            type = (Type)types.get(m);
			            fillType = type.fillType;
			            valueType = type.valueType;
			            // Loop fills repeat the row's source cells cyclically. Source columns 2 to
			            // 3 holding A and B, filled into 5 target columns, give A, B, A, B, A.
			            if(fillType == FillType.loop) {
			                n = sourceCell.getFirstColumn();
			                p = sourceCell.getWidth();
			                int j;
			                int k;
			                for(j = targetCell.getFirstColumn(), k = 0; j <= targetCell.getLastColumn(); j++, k++) {
			                    // k % p selects which source column feeds target offset k. With a
			                    // 2-wide source, offsets 0 to 4 read source offsets 0, 1, 0, 1, 0.
			                    int q = k % p;
			                    int column = n + q;
			                    clazz = null;
			                    // The source cell's class travels with the value, so copied cells
			                    // keep their type.
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(i, column);
			                    // Values are copied as the same objects, not cloned.
			                    oldValue = model.getValueAt(i, column);
			                    newValue = oldValue;
			                    // The class is set before the value in the scratch model, so the
			                    // value is stored under the intended class.
			                    newGridModel.setCellClass(clazz, m, k);
			                    newGridModel.setValueAt(newValue, m, k);
			                }
			            } else
			            if(fillType == FillType.sameDifference) {
			                // An integer series continues from the last source value by its
			                // difference. Source 1, 3 filled into 3 cells gives 5, 7, 9.
			                if(valueType == ValueType.integerType) {
			                    // The last source column is the edge next to the fill when
			                    // extending right.
			                    oldValue = model.getValueAt(i, sourceCell.getLastColumn());
			                    n = ((Number)oldValue).intValue();
			                    // The difference was measured in doubles. For an integer series it
			                    // is integral, so intValue is exact.
			                    p = type.diffFactor.intValue();
			                    // count walks the target columns and step is the scratch offset.
			                    // They advance together.
			                    for(count = targetCell.getFirstColumn(), step = 0; count <= targetCell.getLastColumn(); count++, step++) {
			                        // The step is added before storing, so the first generated
			                        // value is one step past the source.
			                        n += p;
			                        newValue = SwingUtils.valueOfInt(n);
			                        newGridModel.setCellClass(java.lang.Integer.class, m, step);
			                        newGridModel.setValueAt(newValue, m, step);
			                    }
			                } else
			                if(valueType == ValueType.doubleType) {
			                    // A double series keeps the edge cell's class when the model
			                    // provides one, and uses Number otherwise.
			                    oldValue = model.getValueAt(i, sourceCell.getLastColumn());
			                    // With a plain model, gridModel is null and the class falls back
			                    // to Number.
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(i, sourceCell.getLastColumn());
			                    else
			                        clazz = java.lang.Number.class;
			                    // Continues from the edge value as a double. Source 0.5 and 1.0
			                    // gives 1.5, 2.0 and so on.
			                    double d = ((Number)oldValue).doubleValue();
			                    double d1 = type.diffFactor.doubleValue();
			                    count = targetCell.getFirstColumn();
			                    // count walks the target columns while count2 is the scratch
			                    // offset.
			                    for(int count2 = 0; count <= targetCell.getLastColumn(); count2++) {
			                        d += d1;
			                        newValue = new Double(d);
			                        newGridModel.setCellClass(clazz, m, count2);
			                        newGridModel.setValueAt(newValue, m, count2);
			                        count++;
			                    }
			                } else
			                if(valueType == ValueType.stringType) {
			                    // A text series re-parses the edge cell for its number and
			                    // rebuilds each value from the prefix and suffix of the analysis.
			                    // "Q1", "Q2" gives "Q3", "Q4".
			                    oldValue = model.getValueAt(i, sourceCell.getLastColumn());
			                    Type parsed = new Type();
			                    // The edge string parses, because sameDifference for text is
			                    // reached only after every pair parsed with a number.
			                    parseValue(parsed, oldValue);
			                    // The edge cell's own number is the starting point, not the first
			                    // value of the analysis.
			                    int k1 = parsed.initValue.intValue();
			                    count = type.diffFactor.intValue();
			                    n = targetCell.getFirstColumn();
			                    for(p = 0; n <= targetCell.getLastColumn(); p++) {
			                        k1 += count;
			                        // The prefix and the number are joined as text, for example
			                        // "Item" + 3 = "Item3". The suffix is appended only when the
			                        // source had one.
			                        String strValue = type.prefix + k1;
			                        if(type.suffix != null)
			                            strValue = strValue + type.suffix;
			                        newValue = strValue;
			                        newGridModel.setCellClass(java.lang.String.class, m, p);
			                        newGridModel.setValueAt(newValue, m, p);
			                        n++;
			                    }
			                } else
			                if(valueType == ValueType.dateType) {
			                    // A date series steps the edge date by one unit of the detected
			                    // field per target cell.
			                    oldValue = model.getValueAt(i, sourceCell.getLastColumn());
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(i, sourceCell.getLastColumn());
			                    else
			                        clazz = java.util.Date.class;
			                    java.util.Date date = (java.util.Date)oldValue;
			                    // The step is +1 only for an increasing series extended forward.
			                    // Every other combination subtracts one unit per cell.
			                    boolean flag = type.increasing && isIncreasing;
			                    count = targetCell.getFirstColumn();
			                    for(n = 0; count <= targetCell.getLastColumn(); n++) {
			                        // The shared generation calendar is created on first use. Each
			                        // step reloads it from the previous generated date.
			                        if(fallbackCalendar == null)
			                            fallbackCalendar = Calendar.getInstance();
			                        // Starts from the previous generated date, so each cell is one
			                        // unit after the one before. Daily dates starting from Jan 2
			                        // continue Jan 3, Jan 4.
			                        fallbackCalendar.setTime(date);
			                        // Calendar.add carries into higher fields, so adding a day to
			                        // Jan 31 gives Feb 1.
			                        fallbackCalendar.add(type.field, flag ? 1 : -1);
			                        date = fallbackCalendar.getTime();
			                        Object obj = date;
			                        // The result is rewrapped in the edge value's SQL subclass, so
			                        // a java.sql.Date series stays java.sql.Date.
			                        if(oldValue instanceof java.sql.Date)
			                            obj = new java.sql.Date(((java.util.Date) (obj)).getTime());
			                        else
			                            if(oldValue instanceof Time)
			                                obj = new Time(((java.util.Date) (obj)).getTime());
			                            else
			                                if(oldValue instanceof Timestamp)
			                                    obj = new Timestamp(((java.util.Date) (obj)).getTime());
			                        // The generated value goes into the scratch model under the
			                        // source cell's class.
			                        newValue = obj;
			                        newGridModel.setCellClass(clazz, m, n);
			                        newGridModel.setValueAt(newValue, m, n);
			                        // oldValue tracks the last generated value, so the subclass
			                        // check on the next step sees the same class.
			                        oldValue = newValue;
			                        count++;
			                    }
			                } else
			                if(logger.isLoggable(Level.FINE))
			                    logger.fine("type error, fill type  should be loop");
			            }
			            // Unless values only are wanted and when the model has attributes, the
			            // source attributes are copied cyclically along the row, in the same
			            // pattern as loop values.
			            if(!fillCellValueOnly && gridModel != null) {
			                int l1 = sourceCell.getFirstColumn();
			                int j1 = sourceCell.getWidth();
			                int l3 = targetCell.getFirstColumn();
			                int j4 = 0;
			                for(; l3 <= targetCell.getLastColumn(); l3++) {
			                    // j4 % j1 cycles through the source columns, so a 2-wide source
			                    // gives attribute offsets 0, 1, 0, 1 and so on.
			                    int l4 = j4 % j1;
			                    // Attributes of each source cell are copied to the matching
			                    // scratch cell.
			                    newGridModel.setCellAttributes(gridModel.getCellAttributes(i, l1 + l4), m, j4);
			                    j4++;
			                }

			            }
			        
				    }
				} else {
			        // Extending left: values are generated from the source's first column outward,
			        // and the target is filled from its last column back to its first.
			        int i1;
			        int i2;
			        int i3;
			        int i4;
			        // i2 walks the source rows, and i4 indexes types and the scratch rows.
			        i2 = sourceCell.getFirstRow();
			        i4 = 0;
			        for(; i2 <= sourceCell.getLastRow(); i2++, i4++) {
			            type = (Type)types.get(i4);
			            fillType = type.fillType;
			            valueType = type.valueType;
			            // A leftward loop reads the source from its last column backward. Source
			            // columns 5 to 6 holding A and B, filled into target columns 0 to 4, give
			            // col4 B, col3 A, col2 B, col1 A, col0 B.
			            if(fillType == FillType.loop) {
			                i1 = sourceCell.getLastColumn();
			                i3 = sourceCell.getWidth();
			                int k = targetCell.getLastColumn();
			                int j2 = 0;
			                // k4 is the scratch column, written from the rightmost position down.
			                // k mirrors it in grid columns.
			                for(int k4 = targetCell.getWidth() - 1; k >= targetCell.getFirstColumn(); k4--) {
			                    int l = j2 % i3;
			                    // i1 - l walks the source right to left, wrapping every i3 cells.
			                    int column = i1 - l;
			                    clazz = null;
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(i2, column);
			                    oldValue = model.getValueAt(i2, column);
			                    newValue = oldValue;
			                    newGridModel.setCellClass(clazz, i4, k4);
			                    newGridModel.setValueAt(newValue, i4, k4);
			                    k--;
			                    j2++;
			                }
			            } else
			            if(fillType == FillType.sameDifference) {
			                // An integer series going left starts from the first source value and
			                // subtracts. Source 1, 3 filled into 3 columns gives col2 -1, col1 -3,
			                // col0 -5.
			                if(valueType == ValueType.integerType) {
			                    // The first source column is the edge next to a leftward fill.
			                    oldValue = model.getValueAt(i2, sourceCell.getFirstColumn());
			                    i1 = ((Number)oldValue).intValue();
			                    // The same difference as for a rightward fill, applied in reverse.
			                    i3 = type.diffFactor.intValue();
			                    int l1 = targetCell.getLastColumn();
			                    // j5 walks the scratch columns from the last one down, so the cell
			                    // next to the source gets the first step.
			                    for(int j5 = targetCell.getWidth() - 1; l1 >= targetCell.getFirstColumn(); j5--) {
			                        // Subtracting continues the series backward. 10, 20 gives 0,
			                        // -10 and so on.
			                        i1 -= i3;
			                        newValue = SwingUtils.valueOfInt(i1);
			                        newGridModel.setCellClass(java.lang.Integer.class, i4, j5);
			                        newGridModel.setValueAt(newValue, i4, j5);
			                        l1--;
			                    }
			                } else
			                if(valueType == ValueType.doubleType) {
			                    oldValue = model.getValueAt(i2, sourceCell.getFirstColumn());
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(i2, sourceCell.getFirstColumn());
			                    else
			                        clazz = java.lang.Number.class;
			                    double d2 = ((Number)oldValue).doubleValue();
			                    double d3 = type.diffFactor.doubleValue();
			                    i1 = targetCell.getLastColumn();
			                    for(int k5 = targetCell.getWidth() - 1; i1 >= targetCell.getFirstColumn(); k5--) {
			                        d2 -= d3;
			                        newValue = new Double(d2);
			                        newGridModel.setCellClass(clazz, i4, k5);
			                        newGridModel.setValueAt(newValue, i4, k5);
			                        i1--;
			                    }
			                } else
			                if(valueType == ValueType.stringType) {
			                    // A leftward text series starts from the first source cell's
			                    // number and counts down. "Q3", "Q4" gives "Q2", "Q1".
			                    oldValue = model.getValueAt(i2, sourceCell.getFirstColumn());
			                    Type parsed = new Type();
			                    parseValue(parsed, oldValue);
			                    // The first source cell parses, because text is sameDifference
			                    // only after every pair had a number.
			                    int k2 = parsed.initValue.intValue();
			                    i1 = type.diffFactor.intValue();
			                    i3 = targetCell.getLastColumn();
			                    for(int l5 = targetCell.getWidth() - 1; i3 >= targetCell.getFirstColumn(); l5--) {
			                        k2 -= i1;
			                        String s1 = type.prefix + k2;
			                        if(type.suffix != null)
			                            s1 = s1 + type.suffix;
			                        newValue = s1;
			                        newGridModel.setCellClass(java.lang.String.class, i4, l5);
			                        newGridModel.setValueAt(newValue, i4, l5);
			                        i3--;
			                    }
			                } else
			                if(valueType == ValueType.dateType) {
			                    oldValue = model.getValueAt(i2, sourceCell.getFirstColumn());
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(i2, sourceCell.getFirstColumn());
			                    else
			                        clazz = java.util.Date.class;
			                    java.util.Date date1 = (java.util.Date)oldValue;
			                    // isIncreasing is false in this branch, so flag is false and each
			                    // step subtracts one unit from the first source date.
			                    boolean flag1 = type.increasing && isIncreasing;
			                    i1 = targetCell.getLastColumn();
			                    for(int i6 = targetCell.getWidth() - 1; i1 >= targetCell.getFirstColumn(); i6--) {
			                        if(fallbackCalendar == null)
			                            fallbackCalendar = Calendar.getInstance();
			                        fallbackCalendar.setTime(date1);
			                        // Subtracts one unit per cell, walking away from the source's
			                        // first date.
			                        fallbackCalendar.add(type.field, flag1 ? 1 : -1);
			                        date1 = fallbackCalendar.getTime();
			                        Object obj4 = date1;
			                        if(oldValue instanceof java.sql.Date)
			                            obj4 = new java.sql.Date(((java.util.Date) (obj4)).getTime());
			                        else
			                            if(oldValue instanceof Time)
			                                obj4 = new Time(((java.util.Date) (obj4)).getTime());
			                            else
			                                if(oldValue instanceof Timestamp)
			                                    obj4 = new Timestamp(((java.util.Date) (obj4)).getTime());
			                        newValue = obj4;
			                        newGridModel.setCellClass(clazz, i4, i6);
			                        newGridModel.setValueAt(newValue, i4, i6);
			                        oldValue = newValue;
			                        i1--;
			                    }
			                } else
			                if(logger.isLoggable(Level.FINE))
			                    logger.fine("type error, fill type  should be loop");
			            }
			            // Attributes are copied from the source right to left, matching the
			            // leftward loop of values.
			            if(!fillCellValueOnly && gridModel != null) {
			                i1 = sourceCell.getLastColumn();
			                i3 = sourceCell.getWidth();
			                int k3 = targetCell.getLastColumn();
			                int l2 = 0;
			                // j6 walks the scratch columns from the last one down, paired with
			                // source columns read backward from the last.
			                for(int j6 = targetCell.getWidth() - 1; k3 >= targetCell.getFirstColumn(); j6--) {
			        	    	int i5 = l2 % i3;
			        	        // i1 - i5 gives source columns last, last-1, ..., wrapping after
			        	        // i3 cells.
			        	        newGridModel.setCellAttributes(gridModel.getCellAttributes(i2, i1 - i5), i4, j6);
			        	        k3--;
			        	        l2++;
			        	    }

			            }
			        }

				}
			} else {
			    // Extending down: one Type per source column, and values generated row by row
			    // below the source's last row.
			    if(isIncreasing) {
			        // j1 walks the source columns, and i2 indexes types and the scratch columns.
			        int j1 = sourceCell.getFirstColumn();
		            for(int i2 = 0; j1 <= sourceCell.getLastColumn(); j1++, i2++)
		            {
		                type = (Type)types.get(i2);
			            fillType = type.fillType;
			            valueType = type.valueType;
			            // A downward loop repeats the column's source cells from the top. Rows A,
			            // B filled into 5 rows give A, B, A, B, A.
			            if(fillType == FillType.loop) {
			                int i1 = sourceCell.getFirstRow();
			                int j3 = sourceCell.getHeight();
			                int k3 = targetCell.getFirstRow();
			                int j4 = 0;
			                for(; k3 <= targetCell.getLastRow(); k3++) {
			                    // j4 % j3 cycles through the source rows by the target offset.
			                    int i5 = j4 % j3;
			                    int row = i1 + i5;
			                    clazz = null;
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(row, j1);
			                    oldValue = model.getValueAt(row, j1);
			                    newValue = oldValue;
			                    newGridModel.setCellClass(clazz, j4, i2);
			                    newGridModel.setValueAt(newValue, j4, i2);
			                    j4++;
			                }
			            } else
			            if(fillType == FillType.sameDifference) {
			                // An integer series going down continues from the last source row. 5,
			                // 10 filled into 2 rows gives 15, 20.
			                if(valueType == ValueType.integerType) {
			                    // The last source row is the edge next to a downward fill.
			                    oldValue = model.getValueAt(sourceCell.getLastRow(), j1);
			                    int value = ((Number)oldValue).intValue();
			                    int i3 = type.diffFactor.intValue();
			                    int k3 = targetCell.getFirstRow();
			                    for(int j4 = 0; k3 <= targetCell.getLastRow(); j4++) {
			                        value += i3;
			                        newValue = SwingUtils.valueOfInt(value);
			                        newGridModel.setCellClass(java.lang.Integer.class, j4, i2);
			                        newGridModel.setValueAt(newValue, j4, i2);
			                        k3++;
			                    }
			                } else
			                if(valueType == ValueType.doubleType) {
			                    oldValue = model.getValueAt(sourceCell.getLastRow(), j1);
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(sourceCell.getLastRow(), j1);
			                    else
			                        clazz = java.lang.Number.class;
			                    double d = ((Number)oldValue).doubleValue();
			                    double d1 = type.diffFactor.doubleValue();
			                    int i3 = targetCell.getFirstRow();
			                    for(int j4 = 0; i3 <= targetCell.getLastRow(); j4++) {
			                        d += d1;
			                        newValue = new Double(d);
			                        newGridModel.setCellClass(clazz, j4, i2);
			                        newGridModel.setValueAt(newValue, j4, i2);
			                        i3++;
			                    }
			                } else
			                if(valueType == ValueType.stringType) {
			                    // A downward text series continues from the last source string's
			                    // number.
			                    oldValue = model.getValueAt(sourceCell.getLastRow(), j1);
			                    Type parsed = new Type();
			                    parseValue(parsed, oldValue);
			                    int k1 = parsed.initValue.intValue();
			                    int i3 = type.diffFactor.intValue();
			                    int j4 = targetCell.getFirstRow();
			                    for(int k5 = 0; j4 <= targetCell.getLastRow(); k5++) {
			                        k1 += i3;
			                        String s = type.prefix + k1;
			                        if(type.suffix != null)
			                            s = s + type.suffix;
			                        newValue = s;
			                        newGridModel.setCellClass(java.lang.String.class, k5, i2);
			                        newGridModel.setValueAt(newValue, k5, i2);
			                        j4++;
			                    }
			                } else
			                if(valueType == ValueType.dateType) {
			                    // A downward date series steps from the last source date.
			                    oldValue = model.getValueAt(sourceCell.getLastRow(), j1);
			                    if(gridModel != null)
			                        clazz = gridModel.getCellClass(sourceCell.getLastRow(), j1);
			                    else
			                        clazz = java.util.Date.class;
			                    java.util.Date date = (java.util.Date)oldValue;
			                    // flag is true only when the series increases. A decreasing series
			                    // keeps subtracting going down.
			                    boolean flag = type.increasing && isIncreasing;
			                    int i3 = targetCell.getFirstRow();
			                    for(int j4 = 0; i3 <= targetCell.getLastRow(); j4++) {
			                        if(fallbackCalendar == null)
			                            fallbackCalendar = Calendar.getInstance();
			                        fallbackCalendar.setTime(date);
			                        fallbackCalendar.add(type.field, flag ? 1 : -1);
			                        date = fallbackCalendar.getTime();
			                        Object obj3 = date;
			                        if(oldValue instanceof java.sql.Date)
			                            obj3 = new java.sql.Date(((java.util.Date) (obj3)).getTime());
			                        else
			                            if(oldValue instanceof Time)
			                                obj3 = new Time(((java.util.Date) (obj3)).getTime());
			                            else
			                                if(oldValue instanceof Timestamp)
			                                    obj3 = new Timestamp(((java.util.Date) (obj3)).getTime());
			                        newValue = obj3;
			                        newGridModel.setCellClass(clazz, j4, i2);
			                        newGridModel.setValueAt(newValue, j4, i2);
			                        oldValue = newValue;
			                        i3++;
			                    }
			                } else
			                if(logger.isLoggable(Level.FINE))
			                    logger.fine("type error, fill type  should be loop");
			            }
			            // Attributes are copied down cyclically, from source rows top to bottom.
			            if(!fillCellValueOnly && gridModel != null) {
			                int l2 = sourceCell.getFirstRow();
			                int l3 = sourceCell.getHeight();
			                int l4 = targetCell.getFirstRow();
			                int l5 = 0;
			                for(; l4 <= targetCell.getLastRow(); l4++) {
			                    int i6 = l5 % l3;
			                    newGridModel.setCellAttributes(gridModel.getCellAttributes(l2 + i6, j1), l5, i2);
			                    l5++;
			                }

			            }
			        
			        
		        }
			    } else {
			    	// Extending up: generated values fill the target from its last row back to its
			    	// first.
			    	int j1 = sourceCell.getFirstColumn();
		        	for(int j2 =0; j1 <= sourceCell.getLastColumn(); j1++, j2++){
		        		
		        		type = (Type)types.get(j2);
		        		fillType = type.fillType;
		        		valueType = type.valueType;
		        		int i1, i3;
		        		// An upward loop reads the source from its last row upward, so the row
		        		// nearest the source gets the source's last value.
		        		if(fillType == FillType.loop) {
		        	        i1 = sourceCell.getLastRow();
		        	        i3 = sourceCell.getHeight();
		        	        int k3 = targetCell.getLastRow();
		        	        int i4 = 0;
		        	        // l5 is the scratch row, written from the bottom up, and k3 mirrors it
		        	        // in grid rows.
		        	        for(int l5 = targetCell.getHeight() - 1; k3 >= targetCell.getFirstRow(); l5--) {
		        	            int k5 = i4 % i3;
		        	            int row = i1 - k5;
		        	            clazz = null;
		        	            if(gridModel != null)
		        	                clazz = gridModel.getCellClass(row, j1);
		        	            oldValue = model.getValueAt(row, j1);
		        	            newValue = oldValue;
		        	            newGridModel.setCellClass(clazz, l5, j2);
		        	            newGridModel.setValueAt(newValue, l5, j2);
		        	            k3--;
		        	            i4++;
		        	        }

		        	    } else
		        	    if(fillType == FillType.sameDifference) {
		        	        // An integer series going up starts from the first source row and
		        	        // subtracts. Source 10, 20 filled into 2 rows above gives 0 and -10
		        	        // from nearest to farthest.
		        	        if(valueType == ValueType.integerType) {
		        	            oldValue = model.getValueAt(sourceCell.getFirstRow(), j1);
		        	            i1 = ((Number)oldValue).intValue();
		        	            i3 = type.diffFactor.intValue();
		        	            int i4 = targetCell.getLastRow();
		        	            // i5 walks the scratch rows bottom-up, so the row next to the
		        	            // source gets the first step.
		        	            for(int i5 = targetCell.getHeight() - 1; i4 >= targetCell.getFirstRow(); i5--) {
		        	                i1 -= i3;
		        	                newValue = SwingUtils.valueOfInt(i1);
		        	                newGridModel.setCellClass(java.lang.Integer.class, i5, j2);
		        	                newGridModel.setValueAt(newValue, i5, j2);
		        	                i4--;
		        	            }
		        	        } else
		        	        if(valueType == ValueType.doubleType) {
		        	            oldValue = model.getValueAt(sourceCell.getFirstRow(), j1);
		        	            if(gridModel != null)
		        	                clazz = gridModel.getCellClass(sourceCell.getFirstRow(), j1);
		        	            else
		        	                clazz = java.lang.Number.class;
		        	            double d2 = ((Number)oldValue).doubleValue();
		        	            double d3 = type.diffFactor.doubleValue();
		        	            i1 = targetCell.getLastRow();
		        	            for(int k5 = targetCell.getHeight() - 1; i1 >= targetCell.getFirstRow(); k5--) {
		        	                d2 -= d3;
		        	                newValue = new Double(d2);
		        	                newGridModel.setCellClass(clazz, k5, j2);
		        	                newGridModel.setValueAt(newValue, k5, j2);
		        	                i1--;
		        	            }
		        	        } else
		        	        if(valueType == ValueType.stringType) {
		        	            // An upward text series counts down from the first source row's
		        	            // number.
		        	            oldValue = model.getValueAt(sourceCell.getFirstRow(), j1);
		        	            Type parsed = new Type();
		        	            parseValue(parsed, oldValue);
		        	            int k2 = parsed.initValue.intValue();
		        	            i1 = type.diffFactor.intValue();
		        	            i3 = targetCell.getLastRow();
		        	            for(int l5 = targetCell.getHeight() - 1; i3 >= targetCell.getFirstRow(); l5--) {
		        	                k2 -= i1;
		        	                String s1 = type.prefix + k2;
		        	                if(type.suffix != null)
		        	                    s1 = s1 + type.suffix;
		        	                newValue = s1;
		        	                newGridModel.setCellClass(java.lang.String.class, l5, j2);
		        	                newGridModel.setValueAt(newValue, l5, j2);
		        	                i3--;
		        	            }
		        	        } else
		        	        if(valueType == ValueType.dateType) {
		        	            // An upward date series steps from the first source row.
		        	            oldValue = model.getValueAt(sourceCell.getFirstRow(), j1);
		        	            if(gridModel != null)
		        	                clazz = gridModel.getCellClass(sourceCell.getFirstRow(), j1);
		        	            else
		        	                clazz = java.util.Date.class;
		        	            java.util.Date date1 = (java.util.Date)oldValue;
		        	            // isIncreasing is false here, so every step subtracts one unit.
		        	            boolean flag1 = type.increasing && isIncreasing;
		        	            i1 = targetCell.getLastRow();
		        	            for(int i6 = targetCell.getHeight() - 1; i1 >= targetCell.getFirstRow(); i6--) {
		        	                if(fallbackCalendar == null)
		        	                    fallbackCalendar = Calendar.getInstance();
		        	                fallbackCalendar.setTime(date1);
		        	                fallbackCalendar.add(type.field, flag1 ? 1 : -1);
		        	                date1 = fallbackCalendar.getTime();
		        	                Object obj4 = date1;
		        	                if(oldValue instanceof java.sql.Date)
		        	                    obj4 = new java.sql.Date(((java.util.Date) (obj4)).getTime());
		        	                else
		        	                    if(oldValue instanceof Time)
		        	                        obj4 = new Time(((java.util.Date) (obj4)).getTime());
		        	                    else
		        	                        if(oldValue instanceof Timestamp)
		        	                            obj4 = new Timestamp(((java.util.Date) (obj4)).getTime());
		        	                newValue = obj4;
		        	                newGridModel.setCellClass(clazz, i6, j2);
		        	                newGridModel.setValueAt(newValue, i6, j2);
		        	                oldValue = newValue;
		        	                i1--;
		        	            }
		        	        } else
		        	        if(logger.isLoggable(Level.FINE))
		        	            logger.fine("type error, fill type  should be loop");
		        	    }
		        	    // Attributes are copied upward, from source rows bottom to top.
		        	    if(!fillCellValueOnly && gridModel != null) {
		        	        i1 = sourceCell.getLastRow();
		        	        i3 = sourceCell.getHeight();
		        	        int k3 = targetCell.getLastRow();
		        	        int l2 = 0;
		        	        for(int j6 = targetCell.getHeight() - 1; k3 >= targetCell.getFirstRow(); j6--) {
		        	            // i1 - l2 % i3 reads source rows last, last-1, ..., wrapping after
		        	            // i3 rows. % binds tighter than -, so the wrap applies to l2 only.
		        	            newGridModel.setCellAttributes(gridModel.getCellAttributes(i1 - l2 % i3, j1), j6, j2);
		        	            k3--;
		        	            l2++;
		        	        }
		        	    }
		        		

		        	}
			    }
			
		}
			// The generated scratch model is logged at FINE before it is written.
			if(logger.isLoggable(Level.FINE))
	            logger.fine((new StringBuilder()).append("newModel:").append(newGridModel).toString());
			// Grid models receive the scratch block in one fill. Other models are filled through
			// ModelFactory.
			if(model instanceof AbstractDataGridModel) {
	            AbstractDataGridModel dataGridModel = (AbstractDataGridModel)model;
	            // The model's automatic class and value setting is saved and turned off, so the
	            // scratch cells' classes and values are copied as generated, not recalculated.
	            boolean b1 = dataGridModel.getAutoSetsCellClass();
	            boolean b2 = dataGridModel.getAutoSetsCellValue();
	            // Both flags are off only while the fill runs.
	            dataGridModel.setAutoSetsCellClass(false);
	            dataGridModel.setAutoSetsCellValue(false);
	            // The whole target range is written in one call from the scratch model, whose size
	            // equals targetCell.
	            try {
	                dataGridModel.fill(targetCell, newGridModel);
	            }
	            finally{
	                // The finally block restores the flags even when the fill throws, so the model
	                // keeps its configured behaviour.
	                dataGridModel.setAutoSetsCellClass(b1);
	                dataGridModel.setAutoSetsCellValue(b2);
	            }
	        }
	        else
	        {
	            // Plain models receive values only, since the scratch classes and attributes have
	            // nowhere to go.
	            ModelFactory.fillTableModel(model, targetCell, newGridModel);
	        }
		  
	    }
	    static
	    {
	        fallbackCalendar = null;
	    }

        /**
         * Null-safe equality. Two nulls are equal, which lets strings without a suffix match each
         * other in updateType.
         */
        private static boolean objectsEqual(Object a, Object b) {
            if( a == null ) {
                return( b == null );
            }
            else {
                return( a.equals( b ) );
            }
        }
    }
	private boolean active;
    

    /**
     * Table header that is its own mouse listener. It splits painting at the frozen column, scales
     * its width by the grid's zoom factor and maps mouse coordinates back, and adds data-grid
     * rules for resizing, fit-to-content, sorting, column selection and reordering.
     */
    static class DefaultTableHeader extends JTableHeader
                                                  implements MouseInputListener {
        
        /**
         * Passing a null column model lets the header create its default one.
         */
        public DefaultTableHeader() {
            this( null );
        }

        /**
         * The superclass constructor installs the header UI through updateUI before these
         * listeners are added. The override below has already removed the look and feel's own
         * mouse listeners by then.
         */
        public DefaultTableHeader( TableColumnModel cm ) {
            super( cm );
            // Clicks do not pull focus away from the grid, because the header never requests focus
            // for itself.
            setRequestFocusEnabled( false );
            addMouseListener( this );
            addMouseMotionListener( this );
        }

        // keep only this header's own mouse listeners
        public void updateUI() {
            // After a look-and-feel change installs a fresh header UI, every mouse listener except
            // this header is removed, so only this class handles resizing, dragging and sorting.
            super.updateUI();
            // getListeners returns a copy, so removing entries while iterating over it is allowed.
            MouseMotionListener[] mm = getListeners( MouseMotionListener.class );
            for( int i = 0, end = mm.length; i < end; i++ ) {
                if( mm[i] != this )
                    removeMouseMotionListener( mm[i] );
            }
            MouseListener[] ml = getListeners( MouseListener.class );
            for( int i = 0, end = ml.length; i < end; i++ ) {
                if( ml[i] != this )
                    removeMouseListener( ml[i] );
            }
        }

        /**
         * Returns the owning grid, or null when the header is attached to a plain JTable or to no
         * table. Every caller checks for null before using it.
         */
        private JDataGrid getDataGrid() {
            if( getTable() instanceof JDataGrid )
                return ((JDataGrid)getTable());
            return null;
        }

        /**
         * Without a data grid, the header paints as a normal header with zoom scaling only.
         */
        protected void paintComponent( Graphics g ) {
            JDataGrid dg = getDataGrid();
            if( dg == null ) {
                paintScaled( g );
                return;
            }

            // A freeze column within the grid splits the header into a fixed left part and a
            // scrolling right part, matching the grid's frozen columns.
            int fc = dg.getFreezeColumn();
            int cc = dg.getColumnCount();
            // A freeze column of 0, or one beyond the last column, paints the header in one pass.
            if( fc > 0 && fc <= cc-1 ) {
                // The freeze column's header rectangle starts at x = r.x, which is the total width
                // of the frozen columns.
                Rectangle r = getHeaderRect( fc );
                Rectangle rr = getVisibleRect();
                Graphics2D g2d = (Graphics2D)g;
                AffineTransform savedTransform = g2d.getTransform();
                Rectangle clip = g.getClipBounds();
                // The frozen strip is r.x wide at the visible left. With two 80-pixel frozen
                // columns it is 160 pixels.
                Rectangle r1 = new Rectangle( rr.x, rr.y, r.x, rr.height );
                g.clipRect( r1.x, r1.y, r1.width, r1.height );
                // Translating by the visible x paints header columns from x 0 into the visible
                // strip, so the frozen headers stay in place while the grid scrolls.
                g.translate( r1.x, r1.y );
                paintScaled( g );
                g2d.setTransform( savedTransform );
                g.setClip( clip );

                // The remaining visible width to the right of the frozen strip is painted without
                // translation, so those headers scroll normally.
                Rectangle r2 = new Rectangle( rr.x+r.x, rr.y, rr.width-r.x, rr.height );
                savedTransform = g2d.getTransform();
                clip = g.getClipBounds();
                // Clipping to the right strip hides the headers of the frozen columns that would
                // otherwise scroll under the fixed ones.
                g.clipRect( r2.x, r2.y, r2.width, r2.height );
                paintScaled( g );
                g2d.setTransform( savedTransform );
                g.setClip( clip );
            }
            else {
                // Unfrozen headers paint in a single pass.
                paintScaled( g );
            }
        }

        /**
         * Scales only horizontally by the grid's zoom, so header cells line up with zoomed
         * columns. The transform is restored in finally even if painting throws.
         */
        private void paintScaled( Graphics g ) {
            Graphics2D g2d = (Graphics2D)g;
            // The transform is saved before scaling, because the scale is applied to the caller's
            // Graphics itself.
            AffineTransform savedTransform = g2d.getTransform();
            try {
                JDataGrid dg = getDataGrid();
                if( dg != null ) {
                    double zoomFactor = dg.getZoomFactor();
                    // Zoom factors of 0 or below, and exactly 1, leave the transform unchanged.
                    if( zoomFactor > 0 && zoomFactor != 1.0 ) {
                        Graphics2D scalingGraphics = (Graphics2D)g;
                        // The vertical factor is 1. The header's height is scaled through
                        // getPreferredSize instead.
                        scalingGraphics.scale( zoomFactor, 1.0 );
                    }
                }
                // The header's UI paints under the scaled transform.
                super.paintComponent( g );
            }
            finally {
                // The restore happens in finally, so an exception in the header UI cannot leave
                // the Graphics scaled.
                g2d.setTransform( savedTransform );
            }
        }

        /**
         * Scales a dimension in place by the zoom factor, truncating to whole pixels. It does
         * nothing without a data grid or at zoom 1.
         */
        private void scaleSize( Dimension d ) {
            JDataGrid dg = getDataGrid();
            if( dg == null )
                return;
            // At zoom 1.5 a 100 by 24 size becomes 150 by 36.
            double zoomFactor = dg.getZoomFactor();
            if( zoomFactor > 0 && zoomFactor != 1.0 ) {
                d.width = (int)(d.width * zoomFactor);
                d.height = (int)(d.height * zoomFactor);
            }
        }

        /**
         * A fixed header height from the grid replaces the computed one, and zoom is applied
         * afterwards. A height of 24 at zoom 1.5 gives 36.
         */
        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            JDataGrid dg = getDataGrid();
            if( dg != null ) {
                // A value of -1 means no fixed height, so the UI's computed height is used.
                int hh = dg.getColumnHeaderHeight();
                if( hh != -1 )
                    dim.height = hh;
            }
            // Zoom is applied after the fixed height, so the configured height is in unzoomed
            // pixels.
            scaleSize( dim );
            return dim;
        }

        /**
         * Scaled like the preferred size, so layout managers see consistent zoomed bounds.
         */
        public Dimension getMinimumSize() {
            Dimension dim = super.getMinimumSize();
            scaleSize( dim );
            return dim;
        }

        /**
         * Scaled like the preferred size.
         */
        public Dimension getMaximumSize() {
            Dimension dim = super.getMaximumSize();
            scaleSize( dim );
            return dim;
        }

        /**
         * Rewrites a mouse event's coordinates into unzoomed, unfrozen header coordinates, so that
         * columnAtPoint and the resize logic see the same geometry the header UI uses.
         */
        private void translateEvent( MouseEvent e ) {
            // translate the event for the frozen columns to scroll properly
            JDataGrid dg = getDataGrid();
            // The frozen-strip test uses the same rectangle as paintComponent.
            if( dg != null ) {
                int fc = dg.getFreezeColumn();
                int cc = dg.getColumnCount();
                // Only with a freeze column inside the grid.
                if( fc > 0 && fc <= cc-1 ) {
                    Rectangle r = getHeaderRect( fc );
                    Rectangle rr = getVisibleRect();
                    // Rectangle of the fixed strip at the visible left, r.x wide.
                    Rectangle r1 = new Rectangle( rr.x, rr.y, r.x, rr.height );
                    // A point in the fixed strip moves left by the scroll offset, back to where
                    // the frozen headers really are. With the view scrolled to x 500, a click at
                    // 520 maps to 20.
                    if( r1.contains( e.getX(), e.getY() ) )
                        e.translatePoint( -rr.x, 0 );
                }
            }

            // compensate for zoom
            dg = getDataGrid();
            // Zoom compensation runs after the freeze translation, because the fixed strip is laid
            // out in zoomed pixels.
            if( dg != null ) {
                double zoomFactor = dg.getZoomFactor();
                if( zoomFactor > 0 && zoomFactor != 1.0 ) {
                    // Divides x by the zoom. A click at x 150 under zoom 1.5 maps to 100.
                    int translatedX = (int)(e.getX() / zoomFactor);
                    e.translatePoint( translatedX-e.getX(), 0 );
                }
            }
        }

        /**
         * Every press, release and click is translated before the listeners, including this
         * header, receive it.
         */
        protected void processMouseEvent(MouseEvent e) {
            translateEvent( e );
            super.processMouseEvent( e );
        }
        protected void processMouseMotionEvent(MouseEvent e) {
            translateEvent( e );
            super.processMouseMotionEvent( e );
        }
        /**
         * Wheel events pass through untranslated, because scrolling does not depend on the
         * pointer's column.
         */
        protected void processMouseWheelEvent(MouseWheelEvent e) {
            super.processMouseWheelEvent( e );
        }

        /**
         * Marks the view column being resized as adjusting in the data grid
         * while a resize is in progress, and clears the mark when it ends.
         *
         * @param aColumn the column whose width is changing, or null
         */

        private int resizingColumnIndex = -1;
        /**
         * The superclass records the column first. A non-null column must belong to a JDataGrid
         * header, because the grid is used without a null check.
         */
        public void setResizingColumn(TableColumn aColumn) {
            super.setResizingColumn( aColumn );

            // A start of resizing records the view index, so the end can clear the same column
            // even if the column is released as null.
            if( aColumn != null ) {
                JDataGrid dg = getDataGrid();
                int modelIndex = aColumn.getModelIndex();
                // The grid's adjusting flag is keyed by view index, so the model index is
                // converted first.
                int viewIndex = dg.convertColumnIndexToView( modelIndex );
                // Marks the column as adjusting while the user drags its border.
                dg.setColumnWidthIsAdjusting( viewIndex, true );
                resizingColumnIndex = viewIndex;
            }
            else {
                // A null column ends the resize, and the recorded index is cleared once.
                if( resizingColumnIndex != -1 ) {
                    JDataGrid dg = getDataGrid();
                    dg.setColumnWidthIsAdjusting( resizingColumnIndex, false );
                    resizingColumnIndex = -1;
                }
            }
        }

        //
        // Event handling
        //
        private Cursor resizeCursor = Cursor.getPredefinedCursor(
                Cursor.E_RESIZE_CURSOR);

        /**
         * mouseMoved swaps the current cursor with this one, so the header alternates between the
         * resize cursor and whatever cursor it had before.
         */
        private Cursor alternateCursor = resizeCursor;

        // mouse x position from which resize and drag distances are measured
        private int dragOrigin;

        /**
         * The column pressed last, or -1. mouseDragged extends column selection from it.
         */
        private int pressedColumnIndex;

        /**
         * Left clicks only. A double click on a resize border fits the column to its content.
         * Otherwise odd click counts toggle sorting when column sorting is enabled.
         */
        public void mouseClicked(MouseEvent e) {
            JTableHeader h = (JTableHeader)e.getSource();
            // Popup triggers and non-left buttons are ignored.
            if( e.isPopupTrigger() || !SwingUtilities.isLeftMouseButton( e ) )
                return;

            Point p = e.getPoint();
            // Clicks outside every column do nothing.
            int index = columnAtPoint(p);
            if (index == -1) return;

            // find the column whose resize border was hit, if any
            int resizeIndex = -1;
            // Shrinking the header rectangle by 3 pixels on each side leaves border zones in which
            // a click counts as a resize hit.
            Rectangle rect = getHeaderRect( index );
            // For a column at x 100 that is 80 wide, the inner area is 103 to 176, so clicks at
            // 100 to 102 or 177 to 179 are on a border.
            rect.grow( -3, 0 );
            // A border hit belongs to the column on the left of that border: index - 1 near the
            // left edge, index near the right edge, mirrored for right to left.
            if( !rect.contains( p ) ) {
                // The middle decides which border was hit. For the column at 100 the inner middle
                // is 103 + 74 / 2 = 140.
                int midPoint = rect.x + rect.width/2;
                if( getComponentOrientation().isLeftToRight() )
                    resizeIndex = (p.x < midPoint) ? index - 1 : index;
                else
                    resizeIndex = (p.x < midPoint) ? index : index - 1;
            }

            // a double click on a resize border fits the column width
            if( resizeIndex != -1 )
            {
                // Fitting needs a resizable column and at least a double click. A single click on
                // a border does nothing.
                if (isColumnResizable(getColumnModel().getColumn(resizeIndex)) &&
                    e.getClickCount() >= 2)
                {
                    // Sizes the column to its content and clears the pressed column, so a later
                    // drag does not extend a column selection.
                    getDataGrid().sizeColumnWidthToFit(resizeIndex);
                    pressedColumnIndex = -1;
                }
                return;
            }

            // Only odd click counts sort: the first click sorts, the second of a double click is
            // ignored, the third sorts again.
            if( e.getClickCount() % 2 != 1 )
                return;

            // Sorting happens only when JDataGrid.columnSortingEnabled is Boolean.TRUE and the
            // model is a DefaultColumnSorter.
            if( Boolean.TRUE.equals(getTable().
                getClientProperty("JDataGrid.columnSortingEnabled")) )
            {
              // table is JTableHeader's protected table field, the header's owning table.
              TableModel m = table.getModel();
              if(m instanceof DefaultColumnSorter )
              {
                int c = 0;
                if( table.getRowCount() <= 0 )
                  return;
                // Shift is passed as the toggle argument of sortColumn.
                boolean toggle = e.isShiftDown();
                // The sorter works on model columns, so the clicked view column is converted
                // first.
                c = table.convertColumnIndexToModel(index);
                // null means unsorted, TRUE ascending and FALSE descending.
                Boolean order = ((DefaultColumnSorter)table.getModel()).getSortOrderObject(c);
                // Cycle: unsorted to ascending, ascending to descending, descending to unsorted
                // when JDataGrid.switchUnsortedOrderEnabled is TRUE and to ascending otherwise.
                if (order != null) {
                  if (Boolean.TRUE.equals(order)) {
                    order = Boolean.FALSE;
                  }
                  else {
                    // The unsorted state is reachable again only when that property is enabled.
                    if(Boolean.TRUE.equals(getTable().getClientProperty(
                       "JDataGrid.switchUnsortedOrderEnabled"))) {
                      order = null;
                    }
                    else {
                      order = Boolean.TRUE;
                    }
                  }
                }
                else {
                  // A first click on an unsorted column sorts it ascending.
                  order = Boolean.TRUE;
                }
                ((DefaultColumnSorter)table.getModel()).sortColumn(c, order, toggle);
                // Repaints so the sort icon matches the new order.
                h.repaint();
              }
            }
        }

        // starts a resize, a column selection or a column drag
        public void mousePressed(MouseEvent e) {

            // A press always cancels any previous drag or resize and resets the drag distance
            // before deciding what this press starts.
            JTableHeader h = (JTableHeader)e.getSource();
            // The source is this header, since the header only listens to itself.
            h.setDraggedColumn( null );
            h.setResizingColumn( null ); // no drag, no resize either
            h.setDraggedDistance( 0 );
            JTable table = h.getTable();

            // Only the left button starts resizing, selection or dragging.
            if (! SwingUtilities.isLeftMouseButton(e))
            {
                return;
            }

            if( !h.isEnabled() )
            {
              return;
            }

            // Focus is requested only when the header allows it, and the constructor turns that
            // off.
            if (!h.hasFocus() && h.isRequestFocusEnabled()) {
                h.requestFocus();
            }

            Point p = e.getPoint();

            // First find which header cell was hit

            int index = h.columnAtPoint (p);
            if (index != -1)
            {
                // A press in a border zone starts a resize of the column left of that border.
                // Otherwise the press selects and may start a drag.
                TableColumn resizingColumn = getResizeColumnAt (p, index);
                // Non-resizable columns, or a header with resizing disabled, fall through to
                // selection.
                if (isColumnResizable(resizingColumn)) {
                  h.setResizingColumn(resizingColumn);
                  if (h.getComponentOrientation().isLeftToRight()) {
                      // dragOrigin is set so that newWidth = mouseX - dragOrigin. Pressing at x
                      // 300 on an 80-pixel column gives an origin of 220, and dragging to 320
                      // gives a width of 100.
                      dragOrigin = p.x - resizingColumn.getWidth();  // width before we start
                  } else {
                      dragOrigin = p.x + resizingColumn.getWidth();
                  }
                }

                // Select the column range if column selection is allowed
                else {
                    // With column selection on, a press selects whole columns from row 0 to the
                    // last row.
                    if (getDataGrid().getColumnSelectionAllowed())
                    {
                        boolean ctrlDown  = e.isControlDown();
                        boolean shiftDown = e.isShiftDown();

                        int r = getDataGrid().getSelectionModel().getLeadSelectionIndex();
                        int c = getDataGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();

                        // Ctrl or no shift starts a new selection at the pressed column. The lead
                        // row becomes the first visible row.
                        if (ctrlDown || !shiftDown)
                        {
                            c = index; // selectColumns
                            // The lead row is the row at the viewport's top-left, so the keyboard
                            // lead stays on screen.
                            if (table.getParent() instanceof JViewport)
                            {
                                JViewport vp = (JViewport)table.getParent();
                                // the first visible row becomes the lead row
                                r  = table.rowAtPoint (vp.getViewPosition());
                            }
                        }
                        // Shift without ctrl extends from the current lead column to the pressed
                        // one, in either order.
                        if (!ctrlDown && shiftDown) {
                          getDataGrid().changeSelection(
                            0, getDataGrid().getRowCount() - 1,
                            Math.min(c, index), Math.max(c, index),
                             r, r, c, c, ctrlDown, shiftDown, false);
                        }
                        else {
                          // Otherwise only the pressed column is selected. Ctrl passes toggle, so
                          // the column is added to or toggled in the existing selection.
                          getDataGrid().changeSelection(
                            0, getDataGrid().getRowCount() - 1,
                            index, index,
                            r, r, c, c, ctrlDown, shiftDown, false);
                        }
                   }
                    // Set up for possible drag
                    if (h.getReorderingAllowed() &&
                       (!getDataGrid().getColumnSelectionAllowed() ||
                        (getDataGrid().getColumnSelectionAllowed() && e.isAltDown()))) {
                    // Reordering starts when column selection is off, or when Alt is held with
                    // selection on, so a plain press keeps selecting columns.
                    TableColumn hitColumn = getColumnModel().getColumn(index);
                      h.setDraggedColumn(hitColumn);
                      // dragOrigin becomes the press x. mouseDragged measures the move distance
                      // from it.
                      dragOrigin = p.x;  // where the drag started
                    }
                }
            }

            // Recorded for every left press, including resize presses and presses outside the
            // columns (-1).
            pressedColumnIndex = index;
        }

        /**
         * Ends any drag or resize. Resetting the distance to 0 makes the grid repaint the dragged
         * column in its final slot.
         */
        public void mouseReleased(MouseEvent e) {
            // indexOfColumn(null) is -1 when nothing was dragged. In that case only the distance
            // is reset.
            moveDraggedColumn(0, indexOfColumn(getDraggedColumn()));
            // Clearing the resizing column also clears the grid's adjusting flag through the
            // override above.
            setResizingColumn( null );
            setDraggedColumn(null);
            pressedColumnIndex = -1;
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        /*
         * Resizes the resizing column, moves the dragged column or extends
         * the column selection.
         */

        public void mouseDragged(MouseEvent e) {
        // mouseX is already unzoomed and unfrozen, because processMouseMotionEvent translated the
        // event first.
        int mouseX = e.getX();
            TableColumn resizingColumn = getResizingColumn();
            TableColumn draggedColumn  = getDraggedColumn();
            boolean isLTR = getComponentOrientation().isLeftToRight();

            // A resize takes precedence, and a drag of the header never moves or selects columns
            // at the same time.
            if (resizingColumn != null)
            {
                // The old width is kept to compute how far the table grew, for right-to-left
                // viewports.
                int oldWidth = resizingColumn.getWidth();
                int newWidth;
                // Left to right, the width grows as the pointer moves right of the origin. Right
                // to left, it grows as the pointer moves left.
                if (isLTR)
                    newWidth = mouseX - dragOrigin;
                else
                    newWidth = dragOrigin - mouseX;

                // TableColumn.setWidth clamps the value to the column's minimum and maximum width.
                resizingColumn.setWidth(newWidth);

                // Support for RTL layouts.  This needs to be done
                // in the table as well as in the header.
                Container container;
                // Viewport correction applies only inside a JScrollPane.
                if ((getParent() == null) ||
                        ((container = getParent().getParent()) == null) ||
                        (!(container instanceof JScrollPane))) {
                    return;
                }

                // If we have a JScrollPane && the viewport is
                // not using a natural alignment, then we need to
                // change the XPosition  of the view (visible rect).
                if (!container.getComponentOrientation().isLeftToRight()
                            && !isLTR
                            && table != null) {
                    // When both the scroll pane and the header are right to left, the table is
                    // resized and the view shifted, so the column's right edge stays under the
                    // pointer.
                    JViewport viewport = ((JScrollPane)container).getViewport();
                    int viewportWidth = viewport.getWidth();
                    // diff is how much wider the column became after clamping.
                    int diff = newWidth - oldWidth;
                    // The table's new width after the column change.
                    int newHeaderWidth = table.getWidth() + diff;

                    /* Resize a table */
                    Dimension tableSize = table.getSize();
                    tableSize.width += diff;

                    // The table is resized directly, because the header change alone would not
                    // move the viewport.
                    table.setSize(tableSize);

                    // scroll the view along with the resized column
                    if ((newHeaderWidth >= viewportWidth) &&
                        (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF)) {

                        // Only with auto-resize off and a table at least as wide as the viewport
                        // can the view scroll.
                        Point p = viewport.getViewPosition();
                        {
                            // The view position moves by the width change and stays between 0 and
                            // the maximum scroll.
                            p.x = Math.max(0, Math.min(newHeaderWidth - viewportWidth, p.x + diff));
                            viewport.setViewPosition(p);
                        }
                        // The origin shifts by the same amount, so the next drag event does not
                        // count the scrolled distance twice.
                        dragOrigin += diff;
                    }
                }
                // A resize drag never falls through to moving or selecting columns.
                return;
            }

            /* If we're not resizing then we might be moving */

            if (draggedColumn != null)
            {
                // Reordering happens only when the press started a drag.
                TableColumnModel cm = getColumnModel();

                // Distance of the pointer from the drag origin. Its sign gives the direction.
                int columnMoveDistance = mouseX - dragOrigin;
                // A distance of 0 counts as rightward.
                int direction = (columnMoveDistance < 0) ? -1 : 1;
                int columnIndex = indexOfColumn(draggedColumn);

                // The neighbour in the drag direction. Right to left, moving right means a lower
                // view index.
                int newColumnIndex = columnIndex + (isLTR ? direction : -direction);

                // At the first or last column there is no neighbour, so the drag just updates its
                // distance.
                if (0 <= newColumnIndex &&
                         newColumnIndex < cm.getColumnCount()) {
                        // The neighbour's width decides when the swap happens.
                        int width = cm.getColumn(newColumnIndex).getWidth();

                    JTable table = getTable();
                        // The columns swap once the drag has passed half of the neighbour. With an
                        // 80-pixel neighbour, a drag of 50 passes 40 and swaps.
                        if (table != null &&
                         Math.abs(columnMoveDistance) > width/2) {

                        // After the swap, the origin moves by a whole neighbour width, so the
                        // remaining offset is what is left of the drag.
                        dragOrigin += direction*width;
                        // For the 50-pixel drag past an 80-pixel neighbour, the distance becomes
                        // 50 - 80 = -30.
                        setDraggedDistance( columnMoveDistance - (direction*width) );

                        // Keeps the stored dragged index within the column count before it is
                        // converted.
                        int nc = getColumnModel().getColumnCount();
                        if (draggedColumnIndex >= nc && nc > 0)
                            draggedColumnIndex = nc - 1;

                             // The dragged column's model index is read before the move, so its
                             // view index can be found again after it.
                             int oldModelIndex = table.convertColumnIndexToModel( draggedColumnIndex );
                        // The column model reorders the columns and notifies the table and this
                        // header.
                        cm.moveColumn(columnIndex, newColumnIndex);

                    // The column's new view index after the move.
                    int newDraggedColumnViewIndex = table.convertColumnIndexToView(oldModelIndex);

                // Repaints both the header slot it left and the one it now occupies.
                repaint(getHeaderRect(draggedColumnIndex));
                            draggedColumnIndex = newDraggedColumnViewIndex;
                            repaint(getHeaderRect(draggedColumnIndex));
                        return;
                        }
                }

            // Below the swap threshold, only the drag distance changes, so the column follows the
            // pointer.
            moveDraggedColumn(columnMoveDistance, columnIndex);
            return;
            }

            // Without a drag or resize, dragging from a pressed column extends the column
            // selection to the column under the pointer.
            if( pressedColumnIndex != -1 && getDataGrid().getColumnSelectionAllowed())
            {
                // Pointer positions outside the columns are ignored.
                int c = columnAtPoint( e.getPoint() );

                if( c == -1 )
                    return;

                int r = getDataGrid().getSelectionModel().getLeadSelectionIndex();
                int currentC = getDataGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();

                // The selection spans from the pressed column to the current one across all rows.
                // The extend flag is true.
                getDataGrid().changeSelection(0, getDataGrid().getRowCount() - 1,
                    pressedColumnIndex, c, r, r, currentC, currentC, false, true, false);
            }
        }

        /**
         * A column can be resized only if it exists, the header allows resizing and the column
         * itself is resizable.
         */
        private boolean isColumnResizable( TableColumn column ) {
            if (column != null  &&  getResizingAllowed() && column.getResizable()) {
                return true;
            }
            return false;
        }

      /*
       * Display the Resize or Drag cursor depending on whether the mouse is
       * Currently positioned where a drag or resize is possible.
       */

        public void mouseMoved(MouseEvent e) {
            // Changes the cursor only when the hover state changes. The current and alternate
            // cursors are swapped, so repeated moves within one zone do nothing.
            Point p = e.getPoint();

            // The same border test as in mousePressed, so the cursor and the press agree on what
            // is resizable.
            TableColumn          normalResizeCol = getResizeColumnAt (p, columnAtPoint(p));
            // Already showing the resize cursor over a border, or not showing it elsewhere, means
            // there is nothing to change.
            if (isColumnResizable(normalResizeCol)) {
              if (getCursor() == resizeCursor)
                return;
            } else {
              if (getCursor() != resizeCursor)
                return;
            }

            // Swapping restores the header's previous cursor when the pointer leaves a border.
            Cursor cursor = getCursor();
            setCursor(alternateCursor);
            alternateCursor = cursor;
        }

        /**
         * Returns the column whose right border (left to right) lies within 3 pixels of the point,
         * or null inside a column's inner area or left of the first column.
         */
        private TableColumn getResizeColumnAt(Point p, int index) {
            if (index == -1) {
                 return null;
            }
            // The rectangle of the column under the point is shrunk by 3 pixels per side to leave
            // the border zones.
            Rectangle r = getHeaderRect(index);
            // Points inside the shrunk rectangle are in the column body, so there is no resize.
            r.grow(-3, 0);
            if (r.contains(p)) {
                 return null;
            }
            // Which half of the column decides whether the left or the right border was hit.
            int midPoint = r.x + r.width/2;
            int columnIndex;
            // Left to right, the left half belongs to the previous column's right border.
            if (getComponentOrientation().isLeftToRight()) {

                columnIndex = (p.x < midPoint) ? index - 1 : index;
            } else {
                columnIndex = (p.x < midPoint) ? index : index - 1;
            }
            // The left edge of the first column has no column to resize.
            if (columnIndex == -1) {
                return null;
            }
            // The column returned is the one whose width would change.
            return getColumnModel().getColumn(columnIndex);
        }

        // position in the display (Left is 0)

        private int indexOfColumn(TableColumn aColumn) {
            // Linear identity search of the view columns. A null or unknown column gives -1.
            TableColumnModel cm = getColumnModel();
            for (int i = 0;  i < cm.getColumnCount();  ++ i) {
                if (cm.getColumn(i) ==  aColumn) {
                   return i;
                }
            }
            return -1;
        }

        // view index of the column being dragged
        private int draggedColumnIndex = 0;

        /**
         * Sets the drag distance and, for a real column, calls moveColumn with the same index
         * twice. With the default column model this fires a columnMoved event without reordering,
         * which makes the table repaint.
         */
        private void moveDraggedColumn( int amount, int index)
        {
            // The distance is read by the grid's paintDraggedColumn to offset the column.
            setDraggedDistance(amount);
            if (index != -1) {
                     // Moving a column onto its own index changes nothing in the order.
                     getColumnModel().moveColumn(index, index);
            }
        }
    }

    /**
     * Transparent overlay that temporarily replaces the root pane's glass pane and draws a gray
     * frame around a highlighted cell range, used as feedback for drop and fill targets.
     */
    static class GlassPane extends JPanel {
        private JDataGrid dataGrid;
        private Cell highlightCell;

        /**
         * The glass pane that was there before, restored by removeFromDataGrid.
         */
        private Component savedGlassPane;
        private boolean wasGlassPaneVisible;

        /**
         * A null layout and no opaque background let the grid show through except where the frame
         * is drawn.
         */
        public GlassPane( JDataGrid dataGrid ) {
            super( null );
            // Not opaque, so Swing paints what lies below it first.
            setOpaque( false );
            this.dataGrid = dataGrid;
        }

        /**
         * Installs this pane in the grid's root pane and makes it visible. Without a root pane,
         * for example before the grid is shown, nothing happens.
         */
        public void addToDataGrid() {
            JRootPane rootPane =  SwingUtilities.getRootPane( dataGrid );
            // A grid not yet in a window has no root pane.
            if( rootPane != null ) {
                this.savedGlassPane = rootPane.getGlassPane();
                // The previous pane's visibility is remembered, so it can be restored exactly.
                this.wasGlassPaneVisible = savedGlassPane.isVisible();
                rootPane.setGlassPane( this );
                rootPane.getGlassPane().setVisible( true );
            }
        }

        /**
         * Puts the saved glass pane back with its old visibility. It does nothing if this pane was
         * never installed.
         */
        public void removeFromDataGrid() {
            JRootPane rootPane =  SwingUtilities.getRootPane( dataGrid );
            // A missing saved pane means addToDataGrid did not run or removal already happened, so
            // calling twice is harmless.
            if( rootPane != null && savedGlassPane != null ) {
                // Restores the previous glass pane object.
                rootPane.setGlassPane( this.savedGlassPane );

                /* restore the previous glass pane's visibility */
                rootPane.getGlassPane().setVisible( wasGlassPaneVisible );

                // Clearing the saved state prevents a second restore of the same pane.
                this.savedGlassPane = null;
                this.wasGlassPaneVisible = false;
            }
        }


        /**
         * The frame is drawn in the pane's coordinates: the cell range is taken from the grid,
         * zoomed, then converted.
         */
        protected void paintComponent( Graphics g ) {
            super.paintComponent( g );

            // With no highlighted cell, only the transparent background is painted.
            if( highlightCell != null ) {
                // calculate and paint the highlight rectangle

                Cell cell = highlightCell;

                // The colour is saved, because Graphics is shared with the rest of the paint.
                Color saveColor = g.getColor();

                // mark the highlighted cell
                Rectangle r =  dataGrid.getCellRect( cell, true );
                // Zoom is applied before the conversion, so the frame matches the zoomed cells on
                // screen.
                zoomRectangle( r );
                // Converts from grid coordinates to the pane's coordinates, which also accounts
                // for scrolling.
                r = SwingUtilities.convertRectangle( dataGrid, r, this );

                // change the color
                g.setColor( Color.gray );

                // paint the outer border
                g.drawRect( r.x-2, r.y-2, r.width+2, r.height+2 );

                // now paint the inner border
                g.drawRect( r.x-1, r.y-1, r.width, r.height );

                // Three nested rectangles, starting 2 pixels outside the cell and ending on its
                // inner edge, make a 3-pixel frame.
                g.drawRect( r.x, r.y, r.width-2, r.height-2 );

                // restore the color
                g.setColor( saveColor );
            }
        }

        /**
         * Scales a rectangle in place by the grid's zoom factor, like applyZoom in the UI.
         */
        private void zoomRectangle( Rectangle rr ) {
            SwingUtils.zoomBounds( rr, dataGrid.getZoomFactor() );
        }

        /**
         * Sets the highlighted range and repaints only the changed areas. An unchanged range, or
         * null replacing null, repaints nothing.
         */
        static void setHighlightCell( GlassPane pane, Cell cell ) {
            Cell oldCell = pane.highlightCell;
            pane.highlightCell = cell;
            // Equal ranges are compared with equals, so a new Cell object with the same bounds
            // causes no repaint.
            if( (oldCell == null && cell == null) || (oldCell != null && oldCell.equals( cell )) )
                return;

            // repaint the areas of the old and the new cell including their borders
            Rectangle r = null;
            // The old frame's area is grown to cover the frame lines. Cell rect (100,40,80,20)
            // becomes (98,38,83,23).
            if( oldCell != null ) {
                r = pane.dataGrid.getCellRect( oldCell, true );
                // The frame reaches 2 pixels left and up and 1 pixel right and down of the
                // rectangle, hence width + 3 and height + 3.
                r.x -= 2;
                r.y -= 2;
                r.width += 3;
                r.height += 3;
            }
            if( cell != null ) {
                Rectangle r1 = pane.dataGrid.getCellRect( cell, true );
                r1.x -= 2;
                r1.y -= 2;
                r1.width += 3;
                r1.height += 3;
                if( r != null )
                    r.add( r1 );
                else
                    r = r1;
            }
            // Old and new areas are repainted as one union, zoomed and converted to the pane's
            // coordinates.
            if( r != null ) {
                pane.zoomRectangle( r );
                // Converted with the grid as source, so scrolling and the pane's offset are
                // handled.
                pane.repaint( SwingUtilities.convertRectangle( pane.dataGrid, r, pane ) );
            }
        }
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

        /** whether drop already cleared the source range of a move within the same grid */
        private boolean sourceCleared;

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
            // Within the grid the drag started from, the pointer is moved so that it points where
            // the dragged range's top-left would go. Range top-left at (100,40), grabbed cell at
            // (180,60) and pointer at (300,100) give (220,80).
            if (sourceGrid == grid && dragCell != null && dragPointOrigin != null && dragCellOrigin != null) {
                // Other grids and external drags use the pointer as it is.
                Point location = new Point();
                // dragCellOrigin + (pointer - grabbed cell origin) keeps the grabbed cell under
                // the pointer.
                location.x = dragCellOrigin.x + point.x - dragPointOrigin.x;
                location.y = dragCellOrigin.y + point.y - dragPointOrigin.y;
                return location;
            }
            return point;
        }

        /**
         * Starts a drag of the selected range and records where it came from. The state is
         * recorded only after startDrag returns, so a refused drag leaves none behind.
         */
        public void dragGestureRecognized(DragGestureEvent dge) {
            JDataGrid component = (JDataGrid) dge.getComponent();
            Cell selectedCell = component.getSelectedCell();
            // Without a selected range there is nothing to drag, and the gesture is ignored.
            if (selectedCell != null) {
                // The transferable carries the range as a model and as text and HTML.
                Transferable transferable = BasicDataGridUI.createTransferable(component.getModel(), selectedCell);
                // startDrag can throw a RuntimeException, for example when a drag is already in
                // progress. The gesture is then only logged.
                try {
                    // A null cursor lets the drag source choose its default cursors. This handler
                    // receives the drag source events.
                    dge.startDrag(null, transferable, this);
                    // The source grid and range are needed on drop to detect a move within the
                    // same grid and to size the target.
                    sourceGrid = component;
                    dragCell = selectedCell;
                    if (sourceGrid != null && dragCell != null) {
                        // Top-left corner of the dragged range, the reference for
                        // toDragCellLocation.
                        Rectangle cellRect = sourceGrid.getCellRect(dragCell.getFirstRow(), dragCell.getFirstColumn(),
                                false);
                        dragCellOrigin = new Point(cellRect.x, cellRect.y);
                    } else {
                        dragCellOrigin = null;
                    }
                    // The press point that started the gesture, in grid coordinates.
                    Point dragOrigin = dge.getDragOrigin();
                    if (dragOrigin != null && sourceGrid != null && dragCell != null) {
                        // clamp the cell under the drag origin to the dragged range
                        int rowAtPoint = sourceGrid.rowAtPoint(dragOrigin);
                        int columnAtPoint = sourceGrid.columnAtPoint(dragOrigin);
                        // The cell under the press is clamped into the range, so a press on the
                        // border just outside still counts as grabbing the nearest edge cell.
                        int row = Math.min(Math.max(rowAtPoint, dragCell.getFirstRow()), dragCell.getLastRow());
                        int column = Math.min(Math.max(columnAtPoint, dragCell.getFirstColumn()),
                                dragCell.getLastColumn());
                        Rectangle cellRect = sourceGrid.getCellRect(row, column, false);
                        // The grabbed cell's own corner, not the pointer, is used, so the drop
                        // snaps to whole cells.
                        dragPointOrigin = new Point(cellRect.x, cellRect.y);
                    } else {
                        dragPointOrigin = null;
                    }
                } catch (RuntimeException e) {
                    // A refused drag is logged only at FINER.
                    if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                        SwingUtils.getLogger().log(Level.FINER, null, e);
                    }
                }
            }
        }

        /**
         * Drag source feedback is left to the drop target.
         */
        public void dragEnter(DragSourceDragEvent dsde) {}

        public void dragOver(DragSourceDragEvent dsde) {}

        public void dropActionChanged(DragSourceDragEvent dsde) {}

        public void dragExit(DragSourceEvent dse) {}

        /**
         * Runs once after every drag from this grid, whatever its outcome, and resets all per-drag
         * state, so the next drag starts clean.
         */
        public void dragDropEnd(DragSourceDropEvent dsde) {
            // Success and action are as reported by the drop target.
            boolean dropSuccess = dsde.getDropSuccess();
            int dropAction = dsde.getDropAction();
            // The source range is cleared only after a successful move. A copy or a failed drop
            // leaves it intact, and a move within the same grid had it cleared in drop already.
            if (dropSuccess && dropAction == DnDConstants.ACTION_MOVE && !sourceCleared) {
                BasicDataGridUI.clearCells(sourceGrid, sourceGrid.getModel(), dragCell);
            }
            // The undoable edit opened in drop for a move within the same grid is closed here,
            // after the source is cleared, so both changes form one undo step.
            if (undoModel != null) {
                undoModel.endUndoableEdit();
            }
            if (glassPane != null) {
                glassPane.removeFromDataGrid();
            }
            // The highlight overlay is removed and every per-drag field is cleared, including the
            // flag that says whether the source is already cleared.
            glassPane = null;
            sourceGrid = null;
            dragCell = null;
            dragPointOrigin = null;
            dragCellOrigin = null;
            undoModel = null;
            sourceCleared = false;
        }

        /**
         * Puts back the selection saved when the drag entered. It does nothing when none was saved
         * or it was already restored.
         */
        private void restoreSelection(JDataGrid grid) {
            if (previousSelection != null) {
                grid.selectCell(previousSelection);
                previousSelection = null;
            }
        }

        /**
         * Shows a highlight frame around the target range, creating and installing the overlay on
         * the first non-null cell. A null cell clears the frame but keeps the overlay until
         * dragDropEnd.
         */
        private void showDropCell(JDataGrid grid, Cell cell) {
            // The overlay is created lazily, so drags that never show a target do not replace the
            // glass pane.
            if (cell != null && glassPane == null) {
                glassPane = BasicDataGridUI.createGlassPane(grid);
                glassPane.addToDataGrid();
            }
            // With no overlay yet, a null cell is a no-op.
            if (glassPane != null) {
                GlassPane.setHighlightCell(glassPane, cell);
            }
        }

        /**
         * Decides once per entry whether the offered data can be read. dragOver, dropActionChanged
         * and drop reuse that answer.
         */
        public void dragEnter(DropTargetDragEvent e) {
            DataFlavor[] currentDataFlavors = e.getCurrentDataFlavors();
            // Any flavor that DefaultTransferable can read makes the drag importable.
            if (BasicDataGridUI.isFlavorSupported(currentDataFlavors)) {
                canImport = true;
            } else {
                canImport = false;
            }
            // Copy, move and link are all accepted. isActionSupported checks the action bits.
            int dropAction = e.getDropAction();
            // On acceptance, the current selection is saved, because dragOver may move it for
            // external drags.
            if (canImport && isActionSupported(dropAction)) {
                e.acceptDrag(dropAction);
                JDataGrid component = (JDataGrid) e.getDropTargetContext().getComponent();
                // Saved, so dragExit and a failed drop can restore it.
                previousSelection = component.getSelectedCell();
                return;
            }
            // Unreadable data or an unsupported action rejects the drag, and the cursor shows that
            // a drop is not possible.
            e.rejectDrag();
        }

        /**
         * Highlights where the drop would land. A drag from this handler shows a frame of the
         * dragged size at the mapped location, and any other drag moves the selection to the
         * hovered cell.
         */
        public void dragOver(DropTargetDragEvent e) {
            int dropAction = e.getDropAction();
            if (canImport && isActionSupported(dropAction)) {
                e.acceptDrag(dropAction);
                try {
                    JDataGrid component = (JDataGrid) e.getDropTargetContext().getComponent();
                    // Within the same grid, the pointer is shifted so that the frame keeps the
                    // grabbed cell under it.
                    Point point = toDragCellLocation(component, e.getLocation());
                    int columnAtPoint = component.columnAtPoint(point);
                    int rowAtPoint = component.rowAtPoint(point);
                    // Pointers outside the cells show nothing but keep the drag accepted.
                    if (columnAtPoint != -1 && rowAtPoint != -1) {
                        // dragCell is set only for drags started by this handler, which show a
                        // frame instead of changing the selection.
                        if (dragCell != null) {
                            // The frame has the dragged range's size, anchored at the cell under
                            // the mapped point. It may extend past the grid's edge.
                            showDropCell(component,
                                    new Cell(rowAtPoint, rowAtPoint + dragCell.getHeight() - 1, columnAtPoint,
                                    columnAtPoint + dragCell.getWidth() - 1));
                            return;
                        }
                        // Other drags, such as from another grid or an application, select the
                        // hovered cell as feedback.
                        component.selectCell(rowAtPoint, columnAtPoint, true);
                    }
                    return;
                } catch (RuntimeException ex) {
                    return;
                }
            }
            e.rejectDrag();
        }

        /**
         * Re-evaluates acceptance when the user changes modifier keys mid-drag.
         */
        public void dropActionChanged(DropTargetDragEvent e) {
            int dropAction = e.getDropAction();
            if (canImport && isActionSupported(dropAction)) {
                e.acceptDrag(dropAction);
                return;
            }
            e.rejectDrag();
        }

        /**
         * Leaving the grid restores the selection that existed before the drag entered.
         */
        public void dragExit(DropTargetEvent e) {
            restoreSelection((JDataGrid) e.getDropTargetContext().getComponent());
        }

        /**
         * Pastes the transferred model at the mapped location, using the dragged range's size. A
         * move within the same grid clears the source first, inside one undoable edit.
         */
        public void drop(DropTargetDropEvent dtde) {
            int dropAction = dtde.getDropAction();
            if (canImport && isActionSupported(dropAction)) {
                dtde.acceptDrop(dropAction);
                try {
                    // The component is the grid this DropTarget belongs to.
                    JDataGrid component = (JDataGrid) dtde.getDropTargetContext().getComponent();
                    // Reads the data as a model through the same conversions the clipboard uses.
                    // Unreadable data gives null.
                    TableModel model = BasicDataGridUI.getTableModel(dtde.getTransferable());
                    Cell cell = null;
                    // Same mapping as in dragOver, so the drop lands where the frame was shown.
                    Point point = toDragCellLocation(component, dtde.getLocation());
                    int columnAtPoint = component.columnAtPoint(point);
                    int rowAtPoint = component.rowAtPoint(point);
                    // A target range exists only when a drag from this handler is in progress. Any
                    // other drop has no target range and completes as failed.
                    if (columnAtPoint != -1 && rowAtPoint != -1 && dragCell != null) {
                        cell = new Cell(rowAtPoint, rowAtPoint + dragCell.getHeight() - 1, columnAtPoint,
                                columnAtPoint + dragCell.getWidth() - 1);
                    }
                    // Missing data or target completes the drop as failed and restores the
                    // selection.
                    if (model == null || cell == null) {
                        dtde.dropComplete(false);
                        restoreSelection(component);
                        return;
                    }
                    // The target grid's model receives the pasted data.
                    TableModel targetModel = component.getModel();
                    // The undoable edit covers both the source and target ranges and is closed in
                    // dragDropEnd.
                    if (sourceGrid == component && targetModel instanceof AbstractDataGridModel) {
                        ((AbstractDataGridModel) targetModel).startUndoableEdit(dragCell, cell);
                        // Remembered, so dragDropEnd can end the edit.
                        undoModel = (AbstractDataGridModel) targetModel;
                    }
                    // A move within the same grid clears the source before the paste, so target
                    // cells that overlap it keep the pasted data.
                    if (sourceGrid == component && dropAction == DnDConstants.ACTION_MOVE) {
                        BasicDataGridUI.clearCells(component, targetModel, dragCell);
                        sourceCleared = true;
                    }
                    // The dragged model is written once into the target range. Refused ranges beep
                    // but still return the range.
                    Cell pastedCell = BasicDataGridUI.fillWithoutTiling(component, targetModel, cell, model, false);
                    // A non-null range hides the frame and selects the pasted cells.
                    if (pastedCell != null) {
                        showDropCell(component, (Cell) null);
                        // The pasted range becomes the selection.
                        component.selectCell(pastedCell, true);
                    }
                    // Reports success, so dragDropEnd clears the source only for moves to other
                    // grids.
                    dtde.dropComplete(true);
                } catch (RuntimeException e) {
                    if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                        SwingUtils.getLogger().log(Level.FINER, null, e);
                    }
                    // Errors while pasting complete the drop as failed.
                    dtde.dropComplete(false);
                    restoreSelection(sourceGrid);
                }
            } else {
                // A rejected drop restores the selection. previousSelection is cleared at the end
                // either way.
                dtde.rejectDrop();
                restoreSelection(sourceGrid);
            }
            // The saved selection is discarded after every drop, so a later drag starts without
            // stale state.
            previousSelection = null;
        }

        /**
         * Any of the copy, move or link bits makes the action acceptable. A value with none of
         * them is rejected.
         */
        private static boolean isActionSupported(int action) {
            // ACTION_COPY_OR_MOVE combines the copy and move bits, so this checks three bits at
            // once.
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

        /**
         * The recognizer is bound to the grid and the default drag source. Gestures it recognizes
         * go to the shared drag-drop handler.
         */
        public DataGridDragGestureRecognizer() {
            // Uses the enclosing UI's grid, so it must be constructed while the UI is installed,
            // as installListeners does.
            super(DragSource.getDefaultDragSource(), BasicDataGridUI.this.grid);
            try {
                // The handler is the only gesture listener.
                addDragGestureListener(BasicDataGridUI.this.getDragDropHandler());
            } catch (TooManyListenersException e) {
                // a listener is already registered
            }
        }

        /**
         * Clicks are left to the Handler.
         */
        @Override
        public void mouseClicked(MouseEvent e) {}

        /**
         * A left press on the selection border may start a drag, and a press on the fill handle
         * starts a fill. Both are consumed, so the Handler does not also change the selection.
         */
        @Override
        public void mousePressed(MouseEvent e) {
            // Each press starts with no pending border drag.
            pressedEvent = null;
            if (SwingUtilities.isLeftMouseButton(e)) {
                // hitTest gives -1 for nothing, 0 for the border and 1 for the fill handle.
                int hit = hitTest(e);
                if (hit == 0) {
                    pressedEvent = e;
                } else if (hit == 1) {
                    // The selection at the press is the fill source, and the fill extends from it.
                    filling = true;
                    fillSourceCell = grid.getSelectedCell();
                }
                // Consuming the press makes Handler.mousePressed skip it and clear its own pressed
                // flag.
                if (hit == 0 || hit == 1) {
                    e.consume();
                }
            }
        }

        /**
         * Ends a fill: removes the overlay, computes the target range from the release point, runs
         * the fill handler if the range changed, and selects the target.
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            // Only an active fill consumes the release. Border presses that never dragged let the
            // release reach the Handler, which then selects the cell.
            if (filling) {
                e.consume();
                filling = false;
                if (glassPane != null) {
                    glassPane.removeFromDataGrid();
                }
                glassPane = null;
                // The same rule as the dragged feedback, so the result matches the last frame
                // shown.
                Cell cell = getFillCell(e);
                if (cell != null) {
                    // Releasing over the source range, or with no source, writes nothing.
                    if (fillSourceCell != null && !fillSourceCell.equals(cell)) {
                        // The handler is bound to the grid when first created.
                        FillHandler fillHandler = getFillHandler(BasicDataGridUI.this);
                        // Read on every fill, so changes to JDataGrid.fillCellValueOnly take
                        // effect on the next drag.
                        fillHandler.setFillCellValueOnly(
                                Boolean.TRUE.equals(grid.getClientProperty("JDataGrid.fillCellValueOnly")));
                        fillHandler.fill(grid.getModel(), fillSourceCell, cell);
                    }
                    // The extended range becomes the selection even when nothing was written.
                    grid.selectCell(cell);
                }
            }
            // Always resets the cursor and the press state, whether or not a fill happened.
            updateCursor(-1);
            pressedEvent = null;
            fillSourceCell = null;
        }

        @Override
        public void mouseEntered(MouseEvent e) {}

        @Override
        public void mouseExited(MouseEvent e) {}

        /**
         * Starts a drag once the pointer leaves a 3-pixel square around a border press, and
         * otherwise updates the fill frame and cursor during a fill.
         */
        @Override
        public void mouseDragged(MouseEvent e) {
            // A pending border press consumes every drag event until it either starts the drag or
            // the button is released.
            if (pressedEvent != null) {
                e.consume();
                // Move by default. Ctrl makes the drag a copy.
                int action = DnDConstants.ACTION_MOVE;
                if (e.isControlDown()) {
                    action = DnDConstants.ACTION_COPY;
                }
                // A press at (100,50) starts a drag at (104,50), since dx 4 exceeds 3.
                int dx = Math.abs(e.getX() - pressedEvent.getX());
                int dy = Math.abs(e.getY() - pressedEvent.getY());
                // The threshold ignores small jitters, so a click on the border does not start a
                // drag.
                if (dx > 3 || dy > 3) {
                    Component source = (Component) e.getSource();
                    // The recognizer's component and allowed actions are set just before firing,
                    // as the superclass requires.
                    setComponent(source);
                    setSourceActions(DnDConstants.ACTION_COPY_OR_MOVE);
                    // The original press is appended, so the gesture event carries the triggering
                    // event.
                    appendEvent(pressedEvent);
                    // Fires with the press point as the drag origin, which dragGestureRecognized
                    // uses to find the grabbed cell.
                    fireDragGestureRecognized(action, pressedEvent.getPoint());
                    pressedEvent = null;
                }
                return;
            }
            // During a fill, each drag shows the target frame and keeps the fill cursor on the
            // overlay.
            if (filling) {
                e.consume();
                // A null range, such as over the source or outside the cells, clears the frame.
                Cell cell = getFillCell(e);
                // The overlay is created on the first valid target.
                if (cell != null && glassPane == null) {
                    glassPane = BasicDataGridUI.createGlassPane(grid);
                    glassPane.addToDataGrid();
                }
                if (glassPane != null) {
                    GlassPane.setHighlightCell(glassPane, cell);
                }
                // The overlay covers the grid, so the cursor shown during the fill is the
                // overlay's cursor.
                if (glassPane != null) {
                    Cursor cursor = cursorFor(1);
                    // The cursor is set only when it differs, which avoids redundant updates on
                    // every drag event.
                    if (glassPane.getCursor() != cursor) {
                        glassPane.setCursor(cursor);
                    }
                }
            }
        }

        /**
         * Hovering over the border or the handle shows the move or fill cursor.
         */
        @Override
        public void mouseMoved(MouseEvent e) {
            updateCursor(hitTest(e));
        }

        /**
         * Returns the fill source range extended towards the mouse along the dominant direction.
         */
        private Cell getFillCell(MouseEvent event) {
            // Point in grid coordinates. The Handler's events are not translated for zoom here.
            Point point = event.getPoint();
            int columnAtPoint = grid.columnAtPoint(point);
            int rowAtPoint = grid.rowAtPoint(point);
            // No target without a source range or with the pointer outside the cells.
            if (columnAtPoint != -1 && rowAtPoint != -1 && fillSourceCell != null) {
                // The unspaced rectangle of the source range, used to find the dominant direction.
                Rectangle cellRect = grid.getCellRect(fillSourceCell, false);
                int centerX = (int) cellRect.getCenterX();
                int centerY = (int) cellRect.getCenterY();
                // The offsets from the source's centre decide which way the range grows.
                int dx = point.x - centerX;
                int dy = point.y - centerY;
                // Exactly at the centre there is no direction.
                if (dx == 0 && dy == 0) {
                    return null;
                }
                // Over the source itself nothing extends, so the target is null.
                if (cellRect.contains(point)) {
                    return null;
                }
                // 1 right, -1 left, 2 down, -2 up
                int direction;
                // The offset is compared with the source's aspect ratio, so the diagonal of the
                // range separates horizontal from vertical. For an 80 by 20 range centred at
                // (140,50) and a pointer at (300,70): (20/160) / (20/80) = 0.5, which gives
                // horizontal, rightward.
                if (dx != 0 && cellRect.height != 0) {
                    if (dy != 0 && cellRect.width != 0) {
                        // A ratio above 1 means the pointer is more vertical than the range's
                        // diagonal.
                        double ratio = 1.0 * Math.abs(dy) / Math.abs(dx) / (1.0 * cellRect.height / cellRect.width);
                        // Codes: 2 down, -2 up, 1 right, -1 left, chosen by which side of the
                        // centre the pointer is on.
                        direction = ratio > 1.0
                                ? point.y > centerY ? 2 : -2 : point.x > centerX ? 1 : -1;
                    } else {
                        direction = point.x > centerX ? 1 : -1;
                    }
                } else {
                    // A zero horizontal offset, or a zero-height range, makes the fill vertical.
                    direction = point.y > centerY ? 2 : -2;
                }
                // The branches above always assign ±1 or ±2.
                if (direction == 0) {
                    return null;
                }
                Cell cell = null;
                // Rightward fills extend the range's last column to the pointer's column and keep
                // the rows.
                if (direction == 1) {
                    cell = new Cell(fillSourceCell.getFirstRow(), fillSourceCell.getLastRow(),
                            fillSourceCell.getFirstColumn(), columnAtPoint);
                } else if (direction == -1) {
                    // Leftward fills start at the pointer's column and keep the source's last
                    // column.
                    cell = new Cell(fillSourceCell.getFirstRow(), fillSourceCell.getLastRow(), columnAtPoint,
                            fillSourceCell.getLastColumn());
                } else if (direction == 2) {
                    // Downward fills extend to the pointer's row and keep the columns.
                    cell = new Cell(fillSourceCell.getFirstRow(), rowAtPoint, fillSourceCell.getFirstColumn(),
                            fillSourceCell.getLastColumn());
                } else if (direction == -2) {
                    // Upward fills start at the pointer's row.
                    cell = new Cell(rowAtPoint, fillSourceCell.getLastRow(), fillSourceCell.getFirstColumn(),
                            fillSourceCell.getLastColumn());
                }
                return cell;
            }
            // Returned when there is no source or the pointer is outside the cells.
            return null;
        }

        /**
         * The grid cursor is changed only when it differs, so hovering does not reset the cursor
         * on every move.
         */
        private void updateCursor(int hit) {
            Cursor cursor = cursorFor(hit);
            if (grid.getCursor() != cursor) {
                grid.setCursor(cursor);
            }
        }

        /**
         * On first use, the grid's current cursor is kept as the default, restored when the
         * pointer leaves the border or handle.
         */
        private Cursor cursorFor(int hit) {
            // Captured lazily, so it is the cursor in effect at the first hover, normally the plus
            // cursor set by installDefaults.
            if (defaultCursor == null) {
                defaultCursor = grid.getCursor();
            }
            Cursor cursor;
            if (hit == 0) {
                cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
            } else if (hit == 1) {
                // The fill cursor built by installDefaults, or the one the application set.
                cursor = (Cursor) grid.getClientProperty("DataGrid.fillDragCursor");
            } else {
                cursor = defaultCursor;
            }
            return cursor;
        }

        /**
         * Classifies a pointer over the selected range: 1 for the 5 by 5 fill handle at the
         * bottom-right, 0 for a 3-pixel band on any edge, -1 otherwise. Features the grid does not
         * paint report -1.
         */
        private int hitTest(MouseEvent event) {
            // Hits are ignored while the dragging flag is set.
            if (dragging) {
                return -1;
            }
            Cell selectedCell;
            int hit;
            // Without a selected range there is no border or handle to hit.
            if (!dragging && (selectedCell = grid.getSelectedCell()) != null) {
                int x = event.getX();
                int y = event.getY();
                Rectangle cellRect = grid.getCellRect(selectedCell, true);
                // The same square as the painted handle, which starts 3 pixels before the
                // bottom-right corner.
                Rectangle fillHandleRect = new Rectangle(cellRect.x + cellRect.width - 3,
                        cellRect.y + cellRect.height - 3, 5, 5);
                // The handle is tested first, so the corner where it overlaps the edges counts as
                // a fill hit.
                if (fillHandleRect.contains(x, y)) {
                    hit = 1;
                } else {
                    // top and bottom edges
                    Rectangle edge = new Rectangle(cellRect);
                    // A 3-pixel band from one pixel above the top edge.
                    edge.y--;
                    edge.height = 3;
                    if (edge.contains(x, y)) {
                        hit = 0;
                    } else {
                        // Moved down by the range height, the band covers the bottom edge.
                        edge.y += cellRect.height;
                        if (edge.contains(x, y)) {
                            hit = 0;
                        } else {
                            // left and right edges
                            edge.setBounds(cellRect);
                            // A 3-pixel band from one pixel left of the left edge.
                            edge.x--;
                            edge.width = 3;
                            if (edge.contains(x, y)) {
                                hit = 0;
                            } else {
                                // Moved right by the range width, the band covers the right edge.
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
            // With selection borders hidden, the border cannot be grabbed.
            if (hit == 0 && !grid.isSelectionBorderPainted()) {
                return -1;
            }
            // With the fill handle hidden, it cannot be grabbed.
            if (hit == 1 && !grid.isFillHandlePainted()) {
                return -1;
            }
            return hit;
        }
    }

    /**
     * 数据模型的传输中使用。
     */
    static class DefaultTransferable implements Transferable {

        /**
         * Shared list of supported flavors, built once. Its order matters, because getTableModel
         * and getTransferData address entries by index.
         */
        private static List supportedFlavors;

        /**
         * Synchronized lazy initialization, so concurrent first calls build the list once.
         */
        public static synchronized List getSupportedFalvors() {
            // Later calls return the same list instance.
            if (supportedFlavors == null) {
                try {
                    // Index 0 is the in-JVM TableModel flavor, the best one, because it keeps the
                    // model intact.
                    supportedFlavors = new ArrayList(10);
                    //TableModel对象 - 最好
                    supportedFlavors.add(new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=javax.swing.table.TableModel"));
                    //HTML文字
                    supportedFlavors.add(new DataFlavor("text/html;class=java.lang.String"));
                    // Indices 1 to 3 are HTML as String, Reader and InputStream, in that order.
                    supportedFlavors.add(new DataFlavor("text/html;class=java.io.Reader"));
                    supportedFlavors.add(new DataFlavor("text/html;charset=unicode;class=java.io.InputStream"));
                    //普通文本
                    supportedFlavors.add(new DataFlavor("text/plain;class=java.lang.String"));
                    // Indices 4 to 6 are plain text as String, Reader and InputStream.
                    supportedFlavors.add(new DataFlavor("text/plain;class=java.io.Reader"));
                    supportedFlavors.add(new DataFlavor("text/plain;charset=unicode;class=java.io.InputStream"));
                    // Index 7 is an in-JVM String, and index 8 is the standard string flavor.
                    supportedFlavors.add(new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.lang.String"));
                    // The standard stringFlavor is last, so richer flavors are preferred when
                    // reading.
                    supportedFlavors.add(DataFlavor.stringFlavor);
                } catch (ClassNotFoundException ex) {
                    // A failed flavor construction is logged only at FINER.
                    if (logger.isLoggable(Level.FINER)) {
                        logger.log(Level.FINER, new StringBuilder("Init DataFlavor error:").append(ex.getMessage()).toString(), ex);
                    }
                }
            }
            return supportedFlavors;
        }

        /**
         * Reads a TableModel from any transferable. Its own transferable gives the model directly.
         * Otherwise the first readable flavor in list order is used, and text or HTML is parsed by
         * ModelIO. Read failures give null.
         */
        public static TableModel getTableModel(Transferable t) {
            // UnsupportedFlavorException and IOException are logged at FINEST and give null.
            try {
                //内部数据，直接读取TableModel
                if (t instanceof DefaultTransferable) {
                    // Data from this class in the same JVM skips the flavor lookup and returns the
                    // original model.
                    return ((DefaultTransferable) t).getModel();
                }//能够支持外部数据，读取TableModel
                else {
                    // The list order decides preference: model first, then HTML, then plain text.
                    List flavors = getSupportedFalvors();
                    //能够直接读取TableModel数据
                    if (t.isDataFlavorSupported((DataFlavor) flavors.get(0))) {
                        // Another transferable that offers the model flavor supplies the model
                        // directly.
                        return (TableModel) t.getTransferData((DataFlavor) flavors.get(0));
                    }//通过文本转换读取数据
                    else {
                        // Exactly one of data, reader or in is filled, depending on the flavor
                        // found.
                        String data = null;
                        Reader reader = null;
                        InputStream in = null;
                        // The text format defaults to "txt" and switches to "html" for the first
                        // three text flavors.
                        String type = "txt";
                        // HTML flavors are tried before plain text, because HTML keeps the table
                        // structure.
                        if (t.isDataFlavorSupported((DataFlavor) flavors.get(1))) {
                            data = (String) t.getTransferData((DataFlavor) flavors.get(1));
                            type = "html";
                        } else if (t.isDataFlavorSupported((DataFlavor) flavors.get(2))) {
                            reader = (Reader) t.getTransferData((DataFlavor) flavors.get(2));
                            type = "html";
                        } else if (t.isDataFlavorSupported((DataFlavor) flavors.get(3))) {
                            in = (InputStream) t.getTransferData((DataFlavor) flavors.get(3));
                            type = "html";
                        } else if (t.isDataFlavorSupported((DataFlavor) flavors.get(4))) {
                            data = (String) t.getTransferData((DataFlavor) flavors.get(4));
                        } else if (t.isDataFlavorSupported((DataFlavor) flavors.get(5))) {
                            reader = (Reader) t.getTransferData((DataFlavor) flavors.get(5));
                        } else if (t.isDataFlavorSupported((DataFlavor) flavors.get(6))) {
                            in = (InputStream) t.getTransferData((DataFlavor) flavors.get(6));
                        } else if (t.isDataFlavorSupported((DataFlavor) flavors.get(7))) {
                            data = (String) t.getTransferData((DataFlavor) flavors.get(7));
                        } else if (t.isDataFlavorSupported((DataFlavor) flavors.get(8))) {
                            data = (String) t.getTransferData((DataFlavor) flavors.get(8));
                        }
                        // String data is wrapped in a reader, so both String and Reader flavors
                        // share one parse path.
                        if (data != null) {
                            reader = new StringReader(data);
                        }
                        // Stays null when none of the flavors matched.
                        TableModel model = null;
                        //回读TableModel
                        Map parameters = new HashMap(1);
                        // "enable-loose-format" is passed to ModelIO for every text parse.
                        parameters.put("enable-loose-format", Boolean.TRUE);
                        // Reader-based data is parsed in preference to stream data.
                        if (reader != null) {
                            model = ModelIO.readTableModel(reader, type, parameters);
                        } else if (in != null) {
                            model = ModelIO.readTableModel(in, type, parameters);
                        }
                        // A null model tells callers there was nothing to paste.
                        return model;
                    }
                }
            } catch (UnsupportedFlavorException ex) {
                // Flavor errors are logged at FINEST.
                if (logger.isLoggable(Level.FINEST)) {
                    logger.log(Level.FINEST, ex.getMessage(), ex);
                }
            } catch (IOException ex) {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.log(Level.FINEST, ex.getMessage(), ex);
                }
            }
            // Reached only after an exception.
            return null;
        }

        /**
         * Renders the model as plain text and as HTML up front, so getTransferData can answer any
         * text flavor without writing again.
         */
        public static Transferable createTransferable(TableModel model) {
            String plainData = null;
            String htmlData = null;
            //获取TXT文字信息
            try {
                // A fresh writer per format. The plain text uses the same loose format that
                // getTableModel reads.
                StringWriter writer = new StringWriter();
                Map parameters = new HashMap(1);
                parameters.put("enable-loose-format", Boolean.TRUE);
                // A failed text render leaves plainData null, and getTransferData then serves "".
                ModelIO.writeTableModel(model, "txt", parameters, writer);
                plainData = writer.toString();
            } catch (IOException ex) {
                if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                    SwingUtils.getLogger().log(Level.FINER, null, ex);
                }
            }
            //获取HTML文字信息
            try {
                StringWriter writer = new StringWriter();
                // HTML is written without parameters.
                ModelIO.writeTableModel(model, "html", null, writer);
                htmlData = writer.toString();
            } catch (IOException ex) {
                if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                    SwingUtils.getLogger().log(Level.FINER, null, ex);
                }
            }
            // Carries both renderings and the model. The model itself serves in-JVM transfers.
            return new DefaultTransferable(plainData, htmlData, model);
        }
        /**
         * Plain-text rendering, null if writing failed.
         */
        private String plainData;
        private String htmlData;
        private TableModel model;

        /**
         * Private, because createTransferable is the only way to build one with both renderings.
         */
        private DefaultTransferable(String plainData, String htmlData, TableModel model) {
            this.plainData = plainData;
            this.htmlData = htmlData;
            this.model = model;
        }

        /**
         * The original model, which getTableModel returns directly for this class.
         */
        public TableModel getModel() {
            return model;
        }

        /**
         * Offers every supported flavor, model first.
         */
        @Override
        public DataFlavor[] getTransferDataFlavors() {
            // An array copy of the shared list, so callers cannot change the list through it.
            List flavors = getSupportedFalvors();
            return (DataFlavor[]) flavors.toArray(new DataFlavor[flavors.size()]);
        }

        /**
         * Equality with one of the listed flavors decides support.
         */
        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            List flavors = getSupportedFalvors();
            return flavors.contains(flavor);
        }

        /**
         * Chooses the payload by flavor index: the model for index 0, plain text as String for 7
         * and 8, HTML or plain text for 1 to 6 in the representation the flavor asks for.
         */
        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
            List flavors = getSupportedFalvors();
            // The model flavor returns the model object itself.
            if (flavors.get(0).equals(flavor)) {
                return model;
            } else if (flavors.get(7).equals(flavor) || flavors.get(8).equals(flavor)) {
                // The String flavors return the plain text, or "" when it could not be rendered.
                return plainData != null ? plainData : "";
            } else {
                String data = null;
                // HTML flavors serve htmlData and plain flavors serve plainData. Any other flavor
                // has no data here.
                if (flavors.get(1).equals(flavor) || flavors.get(2).equals(flavor) || flavors.get(3).equals(flavor)) {
                    data = htmlData;
                } else if (flavors.get(4).equals(flavor) || flavors.get(5).equals(flavor) || flavors.get(6).equals(flavor)) {
                    data = plainData;
                }
                // Missing renderings become "", so readers get empty data instead of null.
                if (data == null) {
                    data = "";
                }
                // The representation class picks the wrapper. A Reader flavor gets a StringReader
                // over the same text.
                if (String.class.equals(flavor.getRepresentationClass())) {
                    return data;
                } else if (Reader.class.equals(flavor.getRepresentationClass())) {
                    return new StringReader(data);
                } else if (InputStream.class.equals(flavor.getRepresentationClass())) {
                    // InputStream flavors get a StringBufferInputStream, which keeps only the low
                    // byte of each character.
                    return new StringBufferInputStream(data);
                } else {
                    // A flavor with another representation class is refused.
                    throw new UnsupportedFlavorException(flavor);
                }
            }
        }
    }

    /**
     * Cut, copy, paste, paste-into and clear on the system clipboard, each applied to the grid
     * that fired the action.
     */
    static class Actions2 extends AbstractAction {

        /**
         * The action name decides the behaviour. It is compared by reference, as
         * installKeyboardActions registers each Actions2 under a literal.
         */
        private String actionName;

        /**
         * The name is also stored as the action's NAME.
         */
        public Actions2(String actionName) {
            super(actionName);
            this.actionName = actionName;
        }

        /**
         * Clipboard actions do nothing without a selected range, and clear only runs while the
         * grid has focus.
         */
        @Override
        public void actionPerformed(ActionEvent e) {

            // The system clipboard is used, so data is exchanged with other applications.
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            // Clipboard access can throw IllegalStateException while another application holds it.
            // Copy and cut catch it.
            Clipboard clipboard = toolkit.getSystemClipboard();
            // The source is the grid that received the key binding.
            JDataGrid grid = (JDataGrid) e.getSource();

            //取得数据模型和被选中的单元格
            TableModel model = grid.getModel();
            // The selected range is the unit for cut, copy and paste.
            Cell cell = grid.getSelectedCell();
            // Without a selection, clipboard actions return silently. Clear continues, because it
            // works on the selection list.
            if (cell == null && (actionName == "cut" || actionName == "copy" || actionName == "paste" || actionName == "pasteInto")) {
                return;
            } else if (actionName == "cut" || actionName == "copy") {
                //转换为单元格友好模型坐标
                if (cell.isSingleCell()) {
                    // A single cell has its column converted to a model column, so copying from a
                    // reordered grid reads the cell that is shown.
                    int col = grid.convertColumnIndexToModel(cell.getFirstColumn());
                    int row = cell.getFirstRow();
                    cell = new Cell(row, col);
                }
                //判断单元格是否能被剪切
                if (actionName == "cut" && !canCutPaste(grid, model, cell)) {
                    provideErrorFeedback(null);
                    return;
                } //放到剪切板里
                else {
                    // Copy and cut both place the range on the clipboard as model, text and HTML.
                    Transferable transferable = createTransferable(model, cell);
                    if (transferable != null) {
                        try {
                            // No clipboard owner is registered, so this grid is not told when
                            // other data replaces its content.
                            clipboard.setContents(transferable, null);
                            // Cut clears only after the clipboard accepted the data. A clipboard
                            // failure keeps the cells.
                            if (actionName == "cut") {
                                clearCells(grid, model, cell);
                            }
                        } catch (IllegalStateException ex) {
                            // Clipboard unavailability is only logged.
                            if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                                SwingUtils.getLogger().log(Level.FINER, null, ex);
                            }
                        }
                    }
                }
            } else if (actionName == "paste" || actionName == "pasteInto") {
                //从剪切板取出数据模型
                Transferable transferable = clipboard.getContents(null);
                // Null when the clipboard holds nothing that can be read as a table.
                TableModel pasteModel = getTableModel(transferable);
                // Nothing readable means nothing is pasted and the selection is unchanged.
                if (pasteModel != null) {
                    // The pasteInto choice is passed as a flag, so one tileCells call serves both
                    // action names.
                    Cell pastedCell = tileCells(grid, model, cell, pasteModel, actionName == "pasteInto", true);
                    //选择处理过的单元格
                    if (pastedCell != null) {
                        // The pasted range becomes the selection only when tileCells returns a
                        // cell.
                        grid.selectCell(pastedCell, true);
                    }
                }
            } else if (actionName == "clear" && grid.hasFocus()) {
                // Each selected range is cleared separately. A range refused by canCutPaste beeps
                // while the others are still cleared.
                List cells = grid.getSelectionList();
                int count = cells.size();
                for (int i = 0; i < count; i++) {
                    cell = (Cell) cells.get(i);
                    // Clearing goes through the same editability check as cut.
                    clearCells(grid, model, cell);
                }
            }
        }
    }

    //====================================================================
    //===================== 箭头图标 ======================================
    //====================================================================
    static class ArrowIcon implements Serializable, Icon, UIResource {

        /**上箭头方向。*/
        public static final int UP = 0;
        /**下箭头方向。*/
        public static final int DOWN = 1;

        /**
         * 0 for UP and 1 for DOWN. Any other value paints nothing.
         */
        private int direction;
        /**
         * The triangle is 6 pixels square, which is also the icon's reported size.
         */
        private int size = 6;

        /**
         * Takes the direction constant that decides which triangle is drawn.
         */
        public ArrowIcon(int direction) {
            this.direction = direction;
        }

        /**
         * Draws a small triangle with bevel shading: a black line on the shadow edge, highlight
         * colour on the lit edges.
         */
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // The apex sits at the middle column, 3 for a 6-pixel size.
            int mid = size / 2;
            int start = size;
            int end = size;
            switch (direction) {
                // Upward triangle: apex at the top middle, black on the left slope.
                case UP:
                    g.setColor(Color.BLACK);
                    // Left slope from the apex down to the bottom-left corner.
                    g.drawLine(x + mid, y, x, y + end);
                    // The right slope and the base use the look and feel's light highlight colour.
                    g.setColor(UIManager.getColor("controlLtHighlight"));
                    g.drawLine(x + mid, y, x + start, y + end);
                    g.drawLine(x, y + end, x + start, y + end);
                    break;
                // Downward triangle: the left slope and top edge in black, the right slope in
                // highlight colour.
                case DOWN:
                    g.setColor(Color.BLACK);
                    g.drawLine(x, y, x + mid, y + end);
                    g.drawLine(x, y, x + start, y);
                    g.setColor(UIManager.getColor("controlLtHighlight"));
                    g.drawLine(x + start, y, x + mid, y + end);
                    break;
            }
        }

        /**
         * Square icon of the triangle's size.
         */
        @Override
        public int getIconWidth() {
            return size;
        }

        @Override
        public int getIconHeight() {
            return size;
        }
    }

    //====================================================================
    //===================== 单元格边框绘制类 ====================================
    //====================================================================
    static class HeaderCellBorder extends AbstractBorder {

        /**
         * Insets without the top edge for column headers, which sit directly under the grid's top.
         */
        private static final Insets noTopInsets = new Insets(0, 2, 2, 2);
        private static final Insets noLeftInsets = new Insets(2, 0, 2, 2);
        private static final Insets fullInsets = new Insets(2, 2, 2, 2);
        // 类型: 0 平面, 1 凸起, 2 凹陷; 方向: 0, 1, 2
        private static final Border topPlainBorder = new HeaderCellBorder(0, 0, noTopInsets);
        /**
         * Raised is drawn for a selected column, sunken for a fully selected one and plain
         * otherwise. decorateLabel chooses among them.
         */
        private static final Border topRaisedBorder = new HeaderCellBorder(1, 0, noTopInsets);
        private static final Border topSunkenBorder = new HeaderCellBorder(2, 0, noTopInsets);
        /**
         * Row header variants leave out the left inset.
         */
        private static final Border leftPlainBorder = new HeaderCellBorder(0, 1, noLeftInsets);
        private static final Border leftRaisedBorder = new HeaderCellBorder(1, 1, noLeftInsets);
        private static final Border leftSunkenBorder = new HeaderCellBorder(2, 1, noLeftInsets);
        /**
         * Corner button variants have insets on every side.
         */
        private static final Border plainBorder = new HeaderCellBorder(0, 2, fullInsets);
        private static final Border raisedBorder = new HeaderCellBorder(1, 2, fullInsets);
        private static final Border sunkenBorder = new HeaderCellBorder(2, 2, fullInsets);

        /**
         * 0 plain, 1 raised, 2 sunken.
         */
        private int borderType;
        private int borderDirection;
        private Insets insets;

        /**
         * Public, so applications can build borders with their own insets. The insets object is
         * kept by reference and returned as is.
         */
        public HeaderCellBorder(int borderType, int borderDirection, Insets insets) {
            this.borderType = borderType;
            this.borderDirection = borderDirection;
            this.insets = insets;
        }

        /**
         * Draws light and dark lines depending on type and direction. The shadow colour derives
         * from the component's background, so the border follows the header colour.
         */
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // The translation makes all line coordinates relative to the border's origin. It is
            // undone at the end.
            g.translate(x, y);

            Color oldColor = g.getColor();
            // darker() of the background gives the shadow colour.
            Color bg = c.getBackground();

            // Plain: a white line on one edge and darker lines on the right and bottom edges.
            if (borderType == 0) {
                if (borderDirection == 0) {
                    // Column header direction: white on the left, since the top sits against the
                    // grid edge.
                    g.setColor(Color.white);
                    g.drawLine(0, 0, 0, height - 2);
                    g.setColor(bg.darker());
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                    g.drawLine(0, height - 1, width - 1, height - 1);
                } else if (borderDirection == 1) {
                    g.setColor(Color.white);
                    g.drawLine(0, 0, width - 2, 0);
                    g.setColor(bg.darker());
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                } else if (borderDirection == 2) {
                    g.setColor(Color.white);
                    g.drawLine(0, 0, 0, height - 2);
                    g.drawLine(0, 0, width - 2, 0);
                    g.setColor(bg.darker());
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                }
            } else if (borderType == 1) {
                // Raised: white on the top-left, a darker inner line and a black outer line on the
                // bottom-right.
                if (borderDirection == 0) {
                    g.setColor(Color.white);
                    g.drawLine(0, 0, 0, height - 3);
                    g.drawLine(0, 0, width - 2, 0);
                    g.setColor(bg.darker());
                    g.drawLine(1, height - 2, width - 2, height - 2);
                    g.drawLine(width - 2, 1, width - 2, height - 2);
                    // The outermost bottom and right lines in black give the 3D edge.
                    g.setColor(Color.black);
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                } else if (borderDirection == 1) {
                    g.setColor(Color.white);
                    g.drawLine(0, 0, 0, height - 2);
                    g.drawLine(0, 0, width - 3, 0);
                    g.setColor(bg.darker());
                    g.drawLine(1, height - 2, width - 2, height - 2);
                    g.drawLine(width - 2, 1, width - 2, height - 2);
                    g.setColor(Color.black);
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                } else if (borderDirection == 2) {
                    g.setColor(Color.white);
                    g.drawLine(0, 0, 0, height - 3);
                    g.drawLine(0, 0, width - 3, 0);
                    g.setColor(bg.darker());
                    g.drawLine(1, height - 2, width - 2, height - 2);
                    g.drawLine(width - 2, 1, width - 2, height - 2);
                    g.setColor(Color.black);
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                }
            } else if (borderType == 2) {
                // Sunken: black on the top-left and white on the bottom-right, the inverse of
                // raised.
                if (borderDirection == 0) {
                    g.setColor(Color.black);
                    g.drawLine(0, 0, 0, height - 3);
                    g.drawLine(0, 0, width - 2, 0);
                    g.setColor(bg.darker());
                    g.drawLine(1, height - 2, width - 2, height - 2);
                    g.drawLine(width - 2, 1, width - 2, height - 2);
                    g.setColor(Color.white);
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                } else if (borderDirection == 1) {
                    g.setColor(Color.black);
                    g.drawLine(0, 0, 0, height - 2);
                    g.drawLine(0, 0, width - 3, 0);
                    g.setColor(bg.darker());
                    g.drawLine(1, height - 2, width - 2, height - 2);
                    g.drawLine(width - 2, 1, width - 2, height - 2);
                    g.setColor(Color.white);
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                } else if (borderDirection == 2) {
                    g.setColor(Color.black);
                    g.drawLine(0, 0, 0, height - 3);
                    g.drawLine(0, 0, width - 3, 0);
                    g.setColor(bg.darker());
                    g.drawLine(1, height - 2, width - 2, height - 2);
                    g.drawLine(width - 2, 1, width - 2, height - 2);
                    g.setColor(Color.white);
                    g.drawLine(0, height - 1, width - 1, height - 1);
                    g.drawLine(width - 1, 0, width - 1, height - 1);
                }
            }
            // Colour and origin are restored, so painting the label content is unaffected.
            g.setColor(oldColor);
            g.translate(-x, -y);
        }

        /**
         * Returns the shared insets object, so callers must not modify it.
         */
        @Override
        public Insets getBorderInsets(Component c) {
            return insets;
        }
    }

	/**
	 * Renderer for column and row headers, across the table header, list and tree forms of the row
	 * header. It reads header attributes from the grid model, marks selected and fully selected
	 * headers with borders, colours and bold fonts, and shows icons through a two-slot GroupIcon.
	 */
	static class HeaderCellRenderer extends ObjectCellRenderer implements AttributesProvider {
		/**
		 * The last derived font, reused while the reference font stays the same. decorateLabel
		 * keeps it up to date.
		 */
		private Font headerFont;

		/**
		 * Inverted background for fully selected headers, cached by inverseColor.
		 */
		private Color pressedBackground;

		private Color pressedForeground;

		/**
		 * True for column headers, false for row headers.
		 */
		private boolean columnHeader;

		/**
		 * Slot 0 holds the value's own icon. Slot 1 holds the sort indicator for column headers or
		 * the lead arrow for row headers.
		 */
		private GroupIcon icons = new GroupIcon();

		/**
		 * Header attributes for the cell being rendered. They are set before the superclass
		 * renders the value.
		 */
		private AttributeSet attributes;

		/**
		 * Any value gives the attributes of the header currently being rendered.
		 */
		@Override
		public AttributeSet getAttributes(Object value) {
			return attributes;
		}

		/**
		 * Both kinds centre their content. Column headers put the text before the icon.
		 */
		public HeaderCellRenderer(boolean columnHeader) {
			this.columnHeader = columnHeader;
			// The text before the icon leaves the sort indicator at the trailing end.
			if (columnHeader) {
				defaultHorizontalAlignment = SwingConstants.CENTER;
				label.setHorizontalTextPosition(SwingConstants.LEADING);
			} else {
				defaultHorizontalAlignment = SwingConstants.CENTER;
				label.setHorizontalTextPosition(SwingConstants.CENTER);
			}
			// The renderer is its own attribute provider, so the superclass styles the label with
			// the header attributes.
			setCellProvider(this);
		}

		/**
		 * Prefers the grid's data model over getModel, which may be a wrapper such as a sorter. It
		 * returns null for tables without a grid model.
		 */
		private static AbstractDataGridModel getGridModel(JTable table) {
			if (table != null) {
				TableModel model = table.getModel();
				if (table instanceof JDataGrid) {
					JDataGrid grid = (JDataGrid) table;
					// For a JDataGrid, the underlying model holds the header attributes even when
					// the table model is a wrapper.
					TableModel dataGridModel = grid.getDataGridModel();
					if (dataGridModel != null) {
						model = dataGridModel;
					}
				}
				// Only AbstractDataGridModel has header attributes.
				if (model instanceof AbstractDataGridModel) {
					return (AbstractDataGridModel) model;
				}
			}
			return null;
		}

		/**
		 * The row index is passed to getRowHeaderAttributes unchanged.
		 */
		private void updateRowHeaderAttributes(JTable table, int row) {
			AbstractDataGridModel model = getGridModel(table);
			if (model != null) {
				attributes = model.getRowHeaderAttributes(row);
			} else {
				attributes = null;
			}
		}

		/**
		 * Called by the column header with the grid as table, and by a row header table with its
		 * own table. The main grid then comes from the JLineBar.forComponent client property.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// For column headers, the passed table is the grid itself.
			JTable mainTable = table;
			// For row headers, the grid is taken from the line bar's client property. It is null
			// when that property is missing.
			if (!columnHeader) {
				mainTable = table != null ? (JTable) table.getClientProperty("JLineBar.forComponent") : null;
			}
			// The attributes are fetched before the superclass call below, so it renders with
			// them.
			if (columnHeader) {
				AbstractDataGridModel model = getGridModel(mainTable);
				if (model != null) {
					attributes = model.getColumnHeaderAttributes(column);
				} else {
					attributes = null;
				}
			} else {
				updateRowHeaderAttributes(mainTable, row);
			}
			// The superclass renders the value against the main grid, not the line bar.
			super.getTableCellRendererComponent(mainTable, value, isSelected, hasFocus, row, column);
			// Without a main grid, the label keeps the superclass's styling.
			if (mainTable != null) {
				JComponent fHeader = table;
				// The reference component for colours and fonts is the grid's column header, or
				// the row header table itself.
				if (columnHeader) {
					fHeader = mainTable.getTableHeader();
				}
				if (fHeader != null) {
					// Selection is recomputed from the grid's selection models. The flag passed in
					// describes the header component, not the grid.
					isSelected = false;
					boolean fullySelected = false;
					// While printing, headers are drawn unselected.
					boolean isPrinting;
					if (columnHeader) {
						isPrinting = Boolean.TRUE.equals(fHeader.getClientProperty("JTableHeader.isPrinting"));
					} else {
						isPrinting = Boolean.TRUE.equals(fHeader.getClientProperty("JLineBar.isPrinting"));
					}
					// Not printing: column headers read the grid's column selection, row headers
					// its row selection.
					if (!isPrinting) {
						if (columnHeader) {
							isSelected = mainTable.isColumnSelected(column);
							// Full-column selection can only be detected on a JDataGrid.
							fullySelected = (mainTable instanceof JDataGrid) ? ((JDataGrid) mainTable).isFullColumnSelected(column) : false;
						} else {
							isSelected = mainTable.isRowSelected(row);
							// Fully selected rows get the pressed border and inverted colours.
							fullySelected = isRowFullySelected(row, mainTable);
						}
					}
					// The lead test compares the row index with the grid's lead row.
					boolean isLeadCell = (row == mainTable.getSelectionModel().getLeadSelectionIndex());
					// Applies borders, colours, fonts and the row arrow according to the flags.
					decorateLabel(mainTable, fHeader, isSelected, fullySelected, isLeadCell);
					if (columnHeader) {
						// Sort order is kept by model column, so the view column is converted.
						int modelColumn = mainTable.convertColumnIndexToModel(column);
						Boolean ascending = null;
						// Sort icons are shown only for a DefaultColumnSorter model.
						if (mainTable.getModel() instanceof DefaultColumnSorter) {
							DefaultColumnSorter tableSorter = (DefaultColumnSorter) (mainTable.getModel());
							ascending = tableSorter.getSortOrderObject(modelColumn);
						}
						Icon icon = null;
						// Ascending and descending use the icons installed as client properties.
						// Unsorted clears slot 1.
						if (ascending != null) {
							if (Boolean.TRUE.equals(ascending)) {
								icon = (Icon) mainTable.getClientProperty("DataGrid.columnHeaderSortAscendingIcon");
							} else {
								icon = (Icon) mainTable.getClientProperty("DataGrid.columnHeaderSortDescendingIcon");
							}
						}
						// Slot 1 is replaced on every render, so an unsorted column loses any
						// previous icon.
						icons.putIcon(1, icon);
					}
				}
			}
			// The same label is returned for every header cell. It is reconfigured on each call.
			return label;
		}

		/**
		 * List form of the row header. The grid comes from the list's JLineBar.forComponent
		 * property, and the selection is taken from the grid's rows.
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// The index passed in is the grid row.
			JTable mainTable = (JTable) list.getClientProperty("JLineBar.forComponent");
			updateRowHeaderAttributes(mainTable, index);
			boolean isPrinting = Boolean.TRUE.equals(list.getClientProperty("JLineBar.isPrinting"));
			boolean fullySelected = false;
			boolean isLeadCell = false;
			if (mainTable != null) {
				// The row's selection replaces the list's own selection flag. Printing forces it
				// off.
				isSelected = !isPrinting && mainTable.isRowSelected(index);
				fullySelected = !isPrinting && isRowFullySelected(index, mainTable);
				isLeadCell = (index == mainTable.getSelectionModel().getLeadSelectionIndex());
			}
			// Rendered with the grid's selection state.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (mainTable != null) {
				decorateLabel(mainTable, list, isSelected, fullySelected, isLeadCell);
			}
			return label;
		}

		/**
		 * Tree form of the row header. The lead comes from the tree's lead row instead of the
		 * grid's.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			// The grid is read from the tree's property, as in the list form.
			JTable mainTable = (JTable) tree.getClientProperty("JLineBar.forComponent");
			updateRowHeaderAttributes(mainTable, row);
			boolean isPrinting = Boolean.TRUE.equals(tree.getClientProperty("JLineBar.isPrinting"));
			boolean fullySelected = false;
			boolean isLeadCell = false;
			if (mainTable != null) {
				isSelected = !isPrinting && mainTable.isRowSelected(row);
				fullySelected = !isPrinting && isRowFullySelected(row, mainTable);
				// Unlike the other forms, the lead comes from the tree's own lead row.
				isLeadCell = (row == tree.getLeadSelectionRow());
			}
			super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
			if (mainTable != null) {
				decorateLabel(mainTable, tree, isSelected, fullySelected, isLeadCell);
			}
			return label;
		}

		/**
		 * Moves the value's icon into slot 0 and shows the GroupIcon, so value icons, sort icons
		 * and arrows can appear together.
		 */
		@Override
		protected void setValue(Object value) {
			// The superclass may set an icon from the value, and it is read right after.
			super.setValue(value);
			//不管是列表头还是行表头，都需要从传递过来的值中获取图标
			Icon icon = label.getIcon();
			// A value without an icon clears slot 0, so an icon from the previous cell does not
			// remain.
			if (icon != null) {
				icons.putIcon(0, icon);
			} else {
				icons.removeIcon(0);
			}
			// The label always shows the group, even when both slots are empty.
			label.setIcon(icons);
			// Row headers with an icon place the text after it. Otherwise the text is centred.
			if (!columnHeader) {
				if (icon != null) {
					label.setHorizontalTextPosition(SwingConstants.TRAILING);
				} else {
					label.setHorizontalTextPosition(SwingConstants.CENTER);
				}
			}
		}

		/**
		 * 16 by 16 blank that holds the arrow's place for rows that are not the lead, so row
		 * numbers stay aligned.
		 */
		private Icon placeholderIcon = new EmptyIcon(16, 16);

		/**
		 * Chooses the border by state (pressed for fully selected, raised for selected, plain
		 * otherwise), inverts colours for full selection, makes selected headers bold, and
		 * arranges the row arrow.
		 */
		private void decorateLabel(JTable mainTable, JComponent refComp, boolean isSelected, boolean fullySelected, boolean isLeadCell) {
			// Borders come from the grid's client properties, so applications can replace them per
			// grid.
			if (columnHeader) {
				if (fullySelected) {
					label.setBorder((Border) mainTable.getClientProperty("DataGrid.columnHeaderCellPressedBorder"));
				} else if (isSelected) {
					label.setBorder((Border) mainTable.getClientProperty("DataGrid.columnHeaderCellSelectionBorder"));
				} else {
					label.setBorder((Border) mainTable.getClientProperty("DataGrid.columnHeaderCellDefaultBorder"));
				}
			} else {
				if (fullySelected) {
					label.setBorder((Border) mainTable.getClientProperty("DataGrid.rowHeaderCellPressedBorder"));
				} else if (isSelected) {
					label.setBorder((Border) mainTable.getClientProperty("DataGrid.rowHeaderCellSelectionBorder"));
				} else {
					label.setBorder((Border) mainTable.getClientProperty("DataGrid.rowHeaderCellDefaultBorder"));
				}
			}
			// Colours are overridden only when the label's colour is unset or comes from the look
			// and feel, so colours from cell attributes are kept.
			if (fullySelected) {
				// Fully selected headers use the reference component's background inverted.
				// (240,240,240) becomes (15,15,15).
				if ((label.getBackground() == null) || (label.getBackground() instanceof UIResource)) {
					pressedBackground = inverseColor(refComp.getBackground(), pressedBackground);
					label.setBackground(pressedBackground);
				}
				if ((label.getForeground() == null) || (label.getForeground() instanceof UIResource)) {
					pressedForeground = inverseColor(refComp.getForeground(), pressedForeground);
					label.setForeground(pressedForeground);
				}
			} else {
				if ((label.getBackground() == null) || (label.getBackground() instanceof UIResource)) {
					label.setBackground(refComp.getBackground());
				}
				if ((label.getForeground() == null) || (label.getForeground() instanceof UIResource)) {
					label.setForeground(refComp.getForeground());
				}
			}
			// Fonts derive from the reference component, the column header or the row header
			// table.
			Font oldFont = refComp.getFont();
			// Selected headers switch to the opposite weight of the reference font: a plain
			// 12-point font becomes bold 12, and a bold one becomes plain.
			if (isSelected || fullySelected) {
				if ((label.getFont() == null) || (label.getFont() instanceof UIResource)) {
					Font newFont = headerFont;
					// The cached headerFont is reused when its weight is already the wanted one.
					if (oldFont.isBold()) {
						if ((newFont == null) || newFont.isBold()) {
							newFont = oldFont.deriveFont(Font.PLAIN);
						}
					} else {
						if ((newFont == null) || !newFont.isBold()) {
							newFont = oldFont.deriveFont(Font.BOLD);
						}
					}
					// The derived font is cached for the next selected header.
					label.setFont(headerFont = newFont);
				}
			} else {
				// Unselected headers return to the reference font, unless the label carries a font
				// from cell attributes.
				if ((label.getFont() == null) || (label.getFont() instanceof UIResource)) {
					label.setFont(oldFont);
				}
			}
			// Row headers only: arrow placement and optional hiding of the row number.
			if (!columnHeader) {
				// The arrow marks the lead row, and only while it is selected.
				boolean showArrow = (isSelected) && (isLeadCell);
				Icon arrowIcon = null;
				//是否显示箭头图标
				if (Boolean.TRUE.equals(refComp.getClientProperty("JLineBar.showArrowIcon"))) {
					// With arrows enabled, content aligns to the leading edge and the text follows
					// the icon.
					label.setHorizontalAlignment(SwingConstants.LEADING);
					label.setHorizontalTextPosition(SwingConstants.TRAILING);
					if (showArrow) {
						arrowIcon = (Icon) mainTable.getClientProperty("DataGrid.rowHeaderArrowIcon");
					} else {
						arrowIcon = placeholderIcon;
					}
				} else {
					label.setHorizontalAlignment(SwingConstants.CENTER);
					label.setHorizontalTextPosition(SwingConstants.CENTER);
				}
				// Slot 1 gets the arrow, the placeholder, or null when arrows are disabled.
				icons.putIcon(1, arrowIcon);
				// Setting JLineBar.showLineNumber to Boolean.FALSE hides the row number. A missing
				// property shows it.
				if (Boolean.FALSE.equals(refComp.getClientProperty("JLineBar.showLineNumber"))) {
					label.setText("");
				}
			}
		}

		/**
		 * Returns the RGB inverse of color and reuses newColor when it already equals that
		 * inverse, so repeated renders do not allocate. Alpha is dropped.
		 */
		private static Color inverseColor(Color color, Color newColor) {
			int red = 255 - color.getRed();
			int green = 255 - color.getGreen();
			int blue = 255 - color.getBlue();
			// A cached colour that matches is returned as is.
			if ((newColor == null) || (newColor.getRed() != red) || (newColor.getGreen() != green) || (newColor.getBlue() != blue)) {
				newColor = new Color(red, green, blue);
			}
			return newColor;
		}

		/**
		 * Full-row selection can only be detected on a JDataGrid. Other tables report false.
		 */
		private static boolean isRowFullySelected(int rowIndex, JTable table) {
			return (table instanceof JDataGrid) ? ((JDataGrid) table).isFullRowSelected(rowIndex) : false;
		}
	}

	/**
	 * Keyboard navigation and selection actions. Name constants select the behaviour, and the
	 * fields hold the movement for one action plus the lead and anchor cell captured at the start
	 * of each invocation.
	 */
	private static class Actions extends AbstractAction {
		/**
		 * Column step for arrow and Tab style moves. Paging actions compute it in actionPerformed.
		 */
		protected int dx;

		protected int dy;

		protected boolean extend;

		/**
		 * Cell-style moves, which cycle within the current selection instead of replacing it.
		 */
		protected boolean inSelection;

		/**
		 * Direction toward higher indices. Right-to-left grids flip it for horizontal paging.
		 */
		protected boolean forwards;

		/**
		 * Vertical moves work on rows, horizontal ones on columns. The span handling uses this to
		 * pick an axis.
		 */
		protected boolean vertically;

		/**
		 * Jump to the first or last row or column instead of moving by a step.
		 */
		protected boolean toLimit;

		/**
		 * Lead and anchor are read from the selection models at the start of every
		 * actionPerformed, so these fields only carry values within one invocation.
		 */
		protected int leadRow;

		protected int leadColumn;

		/**
		 * Anchor cell, which a move with extend changes instead of the lead.
		 */
		protected int anchorRow;

		protected int anchorColumn;

		/**
		 * The table that fired the current invocation.
		 */
		private JTable table;

		/**
		 * For actions dispatched by name alone.
		 */
		public Actions(String name) {
			super(name);
		}

		/**
		 * Movement with an optional within-selection flag.
		 */
		public Actions(String name, int dx, int dy, boolean extend, boolean inSelection) {
			super(name);
			this.dx = dx;
			this.dy = dy;
			this.extend = extend;
			this.inSelection = inSelection;
		}

		/**
		 * Paging and limit actions. dx and dy start at 0 and are computed later.
		 */
		public Actions(String name, boolean extend, boolean forwards, boolean vertically, boolean toLimit) {
			this(name, 0, 0, extend, false);
			this.forwards = forwards;
			this.vertically = vertically;
			this.toLimit = toLimit;
		}

		/**
		 * Arrow moves that know their direction.
		 */
		public Actions(String name, int dx, int dy, boolean extend, boolean forwards, boolean vertically, boolean toLimit) {
			super(name);
			this.dx = dx;
			this.dy = dy;
			this.extend = extend;
			this.forwards = forwards;
			this.vertically = vertically;
			this.toLimit = toLimit;
		}
		
		/**
		 * Arrow moves that also cycle within the selection.
		 */
		public Actions(String name, int dx, int dy, boolean extend, boolean forwards, boolean vertically, boolean toLimit, boolean inSelection) {
			super(name);
			this.dx = dx;
			this.dy = dy;
			this.extend = extend;
			this.forwards = forwards;
			this.vertically = vertically;
			this.toLimit = toLimit;
			this.inSelection = inSelection;
		}

		/**
		 * The upper bound is exclusive. clamp(12, 0, 10) gives 9 and clamp(-1, 0, 10) gives 0.
		 */
		private static int clamp(int pos, int min, int max) {
			return Math.min(Math.max(pos, min), max - 1);
		}

		/**
		 * A move with extend shifts the anchor. A move without it shifts the lead. Both are
		 * clamped to the table.
		 */
		private void moveLead(JTable table, int dx, int dy) {
			// With extend, the anchor moves, and it becomes the second corner passed to
			// changeSelection.
			if (extend) {
				anchorRow = clamp(anchorRow + dy, 0, table.getRowCount());
				anchorColumn = clamp(anchorColumn + dx, 0, table.getColumnCount());
			} else {
				leadRow = clamp(leadRow + dy, 0, table.getRowCount());
				leadColumn = clamp(leadColumn + dx, 0, table.getColumnCount());
			}
		}

		/**
		 * Number of indices from the minimum to the maximum selected. An empty selection, with
		 * both at -1, gives 1.
		 */
		private static int selectionSpan(ListSelectionModel selectionModel) {
			return selectionModel.getMaxSelectionIndex() - selectionModel.getMinSelectionIndex() + 1;
		}

		/**
		 * Compares an index with the selection's span: -1 before, 0 inside, 1 after.
		 */
		private int compareToSelection(int index, ListSelectionModel selectionModel) {
			return compareRange(index, selectionModel.getMinSelectionIndex(), selectionModel.getMaxSelectionIndex() + 1);
		}

		/**
		 * -1 below min, 1 at or above the exclusive max, 0 inside.
		 */
		private static int compareRange(int v, int min, int max) {
			if (v < min) {
				return -1;
			}
			if (v >= max) {
				return 1;
			}
			return 0;
		}

		/**
		 * Moves the lead by (dx, dy) and wraps it around the selection's bounding box, or around
		 * the whole table when at most one cell is selected. A row wrap then advances the column
		 * by one in a second pass. It returns whether a multi-cell selection was used.
		 */
		private boolean moveWithin(JTable table, int dx, int dy, boolean includeSelf, ListSelectionModel sm, ListSelectionModel cm) {
			while (true) {
				int li = leadRow + dy;
				int lj = leadColumn + dx;
				// The bounding box of the row and column selections limits the wrap.
				int span = selectionSpan(sm);
				int cn = selectionSpan(cm);
				// More than one selected cell means wrapping inside the selection.
				boolean inSelection = (span * cn) > 1;
				int rowWrap;
				int columnWrap;
				// Passing an edge wraps to the other side by the span. In a 5-row table, row 4
				// plus 1 becomes row 0.
				if (inSelection) {
					rowWrap = compareToSelection(li, sm);
					columnWrap = compareToSelection(lj, cm);
					li -= (span * rowWrap);
					lj -= (cn * columnWrap);
				} else {
					// With no multi-cell selection, the table bounds are used instead.
					int rc = table.getRowCount();
					int cc = table.getColumnCount();
					rowWrap = compareRange(li, 0, rc);
					columnWrap = compareRange(lj, 0, cc);
					li -= (rc * rowWrap);
					lj -= (cc * columnWrap);
				}
				// The lead is stored after each pass.
				leadRow = li;
				leadColumn = lj;
				if (logger.isLoggable(Level.FINE)) {
					logger.fine(new StringBuilder("moveWithin: leadRow=").append(leadRow).append(",leadColumn=").append(leadColumn).toString());
				}
				// The second pass returns here.
				if (includeSelf) {
					return inSelection;
				}
				// second pass moves by the wrap amounts of the first pass
				dy = columnWrap;
				// The row wrap becomes the column step: leaving the bottom of a 5 by 3 table at
				// (4,0) moves to (0,1).
				dx = rowWrap;
				includeSelf = true;
			}
		}

		/**
		 * The action name stored as NAME, compared by reference against the literals used at
		 * registration.
		 */
		public String getName() {
			return (String) getValue(NAME);
		}

		/**
		 * Reads the lead and anchor, resolves the selected range that contains the lead, adjusts
		 * for merged cells, converts paging into steps, then moves either within the selection or
		 * by replacing it, according to the action name.
		 */
		public void actionPerformed(ActionEvent e) {
			String name = getName();
			// The source must be a JDataGrid, because it is cast to one below.
			table = (JTable) e.getSource();
			JDataGrid grid = (JDataGrid) table;
			boolean ltr = table.getComponentOrientation().isLeftToRight();

			ListSelectionModel rsm = table.getSelectionModel();
			ListSelectionModel csm = table.getColumnModel().getSelectionModel();
			// Lead and anchor come from the row and column selection models. They are -1 with no
			// selection.
			leadRow = rsm.getLeadSelectionIndex();
			leadColumn = csm.getLeadSelectionIndex();
			anchorRow = rsm.getAnchorSelectionIndex();
			anchorColumn = csm.getAnchorSelectionIndex();
			// Right to left, left paging moves forwards and right paging backwards in index terms.
			// The forwards field is reassigned for these names on every such invocation.
			if (!table.getComponentOrientation().isLeftToRight()) {
				if (name == "scrollLeftChangeSelection"
						|| name == "scrollLeftExtendSelection") {
					forwards = true;
				} else if (name == "scrollRightChangeSelection"
						|| name == "scrollRightExtendSelection") {
					forwards = false;
				}
			}
			// Null when the grid has no merged cells. Every span step below checks for it.
			CellSpanModel spanModel = grid.getCellSpanModel();
			// Selected ranges in selection order. Cell-cycling moves between them.
			List selection = grid.getSelectionList();
			Cell s = null;

			if(logger.isLoggable(Level.FINE)){
			logger.fine("leadRow=" + leadRow + ",leadColumn=" + leadColumn);
			logger.fine("anchorRow=" + anchorRow + ",anchorColumn="
					+ anchorColumn);
			logger.fine("---------------");
			}
			
			// Only a valid lead can belong to a range.
			if (leadRow != -1 && leadColumn != -1) {
				// Iterating from the end and overwriting on each match leaves the earliest range
				// in the list that contains the lead.
				for (int i = selection.size() - 1; i >= 0; i--) {
					Cell cell = (Cell) selection.get(i);
					// s becomes the range the lead is inside.
					if (cell.contains(leadRow, leadColumn)) {
						s = cell;
					}
				}
			}
			
			/**
			 * 以下修改为合并单元格时对单元格定位的处理
			 */
			if (s != null && spanModel!=null) {
				// With merged cells, extending moves the anchor across merged blocks instead of
				// one cell at a time.
				if (extend) {
					// Vertical extends compute the next anchor row through merged cells in the
					// move's direction.
					if (vertically) {
						if (forwards) {
							anchorRow = forwardAnchorRow(leadRow, s, spanModel);
						} else {
							anchorRow = backwardAnchorRow(leadRow, s, spanModel);
						}
					} else {
						// Horizontal extends use the XOR of direction and orientation, so
						// "forwards" means visually rightward in both orientations.
						if (forwards ^ ltr) {
							anchorColumn = prevColumnInSpan(leadColumn, s, spanModel);
						} else {
							anchorColumn = nextColumnInSpan(leadColumn, s, spanModel);
						}
					}
				} else {
					// When the lead's range is a merged cell, moving without extend starts from
					// the merged cell's far edge, so one key press leaves the whole merge.
					if (spanModel.isSpannedCell(s)) {
						if (vertically) {
							if (forwards) {
								leadRow = s.getLastRow();
							} else {
								leadRow = s.getFirstRow();
							}
						} else {
							// Horizontal edge choice honours orientation like the extend case.
							if (forwards ^ ltr) {
								leadColumn = s.getFirstColumn();
							} else {
								leadColumn = s.getLastColumn();
							}
						}
					}
				}
			}

			// Paging and limit actions compute dx and dy here. Later blocks then treat them like
			// arrow moves.
			if (name == "scrollLeftChangeSelection"
					|| name == "scrollLeftExtendSelection"
					|| name == "scrollRightChangeSelection"
					|| name == "scrollRightExtendSelection"
					|| name == "scrollUpChangeSelection"
					|| name == "scrollUpExtendSelection"
					|| name == "scrollDownChangeSelection"
					|| name == "scrollDownExtendSelection"
					|| name == "selectFirstColumn"
					|| name == "selectFirstColumnExtendSelection"
					|| name == "selectFirstRow"
					|| name == "selectFirstRowExtendSelection"
					|| name == "selectLastColumn"
					|| name == "selectLastColumnExtendSelection"
					|| name == "selectLastRow"
					|| name == "selectLastRowExtendSelection") {

				// Limit actions step by the full count, which clamp reduces to the first or last
				// index.
				if (toLimit) {
					if (vertically) {
						// A vertical limit move steps by the row count.
						int rowCount = table.getRowCount();
						dx = 0;
						dy = forwards ? rowCount : -rowCount;
					} else {
						int colCount = table.getColumnCount();
						dx = forwards ? colCount : -colCount;
						dy = 0;
					}
				} else {
					// Paging needs a viewport inside a scroll pane. Otherwise the action does
					// nothing.
					if (!(table.getParent().getParent() instanceof JScrollPane)) {
						return;
					}
					// The viewport size is one page.
					Dimension delta = table.getParent().getSize();
					// The page move starts from the lead on the axis being paged.
					int start = vertically ? leadRow : leadColumn;

					// Unfortunately, the viewport has no idea how big
					// <em>visible</em>
					// cells are. For now, we simply scroll the lead cell to the
					// corresponding row/column at the next page up/down.
					if (vertically) {
						// Moves the lead cell's rectangle down or up by one viewport height and
						// takes the row found there.
						Rectangle r = table.getCellRect(start, 0, true);
						r.y += forwards ? delta.height : -delta.height;
						dx = 0;
						// With a lead at row 10, a 200-pixel viewport and 20-pixel rows, the point
						// at y 400 lies in row 20, so dy becomes 10.
						dy = table.rowAtPoint(r.getLocation());
						// Paging down past the last row uses the row count, which clamp turns into
						// the last row.
						if (dy == -1 && forwards) {
							dy = table.getRowCount();
						}
						// Converted from a target row to a step relative to the lead.
						dy -= start;
					} else {
						// Horizontal paging uses the viewport width and columns in the same way.
						Rectangle r = table.getCellRect(0, start, true);
						r.x += forwards ? delta.width : -delta.width;
						// The column at the shifted point, or -1 past the edge.
						dx = table.columnAtPoint(r.getLocation());
						if (dx == -1 && forwards) {
							dx = table.getColumnCount();
						}
						dx -= start;
						dy = 0;
					}
				}
			}

			// Every movement action passes through this block. Editing must end first.
			if (name == "selectNextRow"
					|| name == "selectNextRowCell"
					|| name == "selectNextRowExtendSelection"
					|| name == "selectNextRowChangeLead"
					|| name == "selectNextColumn"
					|| name == "selectNextColumnCell"
					|| name == "selectNextColumnExtendSelection"
					|| name == "selectNextColumnChangeLead"
					|| name == "selectPreviousRow"
					|| name == "selectPreviousRowCell"
					|| name == "selectPreviousRowExtendSelection"
					|| name == "selectPreviousRowChangeLead"
					|| name == "selectPreviousColumn"
					|| name == "selectPreviousColumnCell"
					|| name == "selectPreviousColumnExtendSelection"
					|| name == "selectPreviousColumnChangeLead"
					|| name == "scrollLeftChangeSelection"
					|| name == "scrollLeftExtendSelection"
					|| name == "scrollRightChangeSelection"
					|| name == "scrollRightExtendSelection"
					|| name == "scrollUpChangeSelection"
					|| name == "scrollUpExtendSelection"
					|| name == "scrollDownChangeSelection"
					|| name == "scrollDownExtendSelection"
					|| name == "selectFirstColumn"
					|| name == "selectFirstColumnExtendSelection"
					|| name == "selectFirstRow"
					|| name == "selectFirstRowExtendSelection"
					|| name == "selectLastColumn"
					|| name == "selectLastColumnExtendSelection"
					|| name == "selectLastRow"
					|| name == "selectLastRowExtendSelection") {
				// An editor that refuses to stop, for example because of invalid input, cancels
				// the move so the edit is not lost.
				if (table.isEditing()
						&& !table.getCellEditor().stopCellEditing()) {
					return;
				}
				

				// 多区间选择模式下，ChangeLead 动作只移动前导单元格
				boolean changeLead = false;
				// ChangeLead actions move only the lead, and only in multiple-interval mode. In
				// other modes they act like plain moves.
				if (name == "selectNextRowChangeLead"
						|| name == "selectPreviousRowChangeLead") {
					// Row ChangeLead actions check the row selection model's mode.
					changeLead = (rsm.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				} else if (name == "selectNextColumnChangeLead"
						|| name == "selectPreviousColumnChangeLead") {
					changeLead = (csm.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				}
				// The lead alone moves. The selection is not extended and the lead cell is
				// repainted.
				if (changeLead) {
					if(logger.isLoggable(Level.FINE)){
					logger.fine("invoked in changeLead");
					}
					// extend is false for ChangeLead actions, so this moves the lead.
					moveLead(table, dx, dy);
					// The four-argument changeSelection is passed false for both toggle and
					// extend.
					grid.changeSelection(leadRow,leadColumn, false, false);
					grid.repaintCell(leadRow, leadColumn);
				} else if (!inSelection) {
					if(logger.isLoggable(Level.FINE)){
					logger.fine("invoked in not selection");
					}
					// With extend, this moves the anchor. Otherwise it moves the lead.
					moveLead(table, dx, dy);
					// Shift-arrow reshapes the selection from the current lead range.
					if(extend){
						// A multi-cell range containing the lead is reshaped from its bounds, not
						// from the raw anchor.
						if(s!=null && !s.isSingleCell()){
							// The previous corners are passed to changeSelection, which can then
							// update only the affected cells.
							int oldAnchorRow = anchorRow;
							int oldAnchorColumn = anchorColumn;
							int oldLeadRow = leadRow;
							int oldLeadColumn = leadColumn;
							int firstRow = s.getFirstRow();
							int lastRow = s.getLastRow();
							int firstColumn = s.getFirstColumn();
							int lastColumn = s.getLastColumn();
							//----------------------修改增加做此处理--------------------------
							//处理纵向方向键扩展选择
							if(vertically){
								// Vertical extends keep the range's full column width. Only the
								// rows change.
								anchorColumn = firstColumn;
								leadColumn = lastColumn;
								// Moving down: the anchor that moved below the range flips the
								// lead to the range's top. Otherwise the lead sits at the bottom.
								if(forwards){
									// An anchor past the last row means the range now reaches from
									// its first row to the anchor.
									if(anchorRow > lastRow){
										leadRow = firstRow;
									}else if(anchorRow <=leadRow){
										leadRow = lastRow;
									}
								}else{
									// Moving up mirrors this with the first row.
									if(anchorRow < firstRow){
										leadRow = lastRow;
									}else if(anchorRow >=leadRow){
										leadRow = firstRow;
									}
								}
							}else{
								//由于forwards一般为true ltr比较麻烦，判断的时候有几种情况，而且相当复杂，这里就不处理了
								anchorRow = firstRow;
								// Horizontal extends keep the full row height. Only the columns
								// change.
								leadRow = lastRow;
								// The same flipping rule as the vertical case, on columns.
								if(forwards){
									if(anchorColumn > lastColumn){
										leadColumn = firstColumn;
									}else if(anchorColumn <=leadColumn){
										leadColumn = lastColumn;
									}
								}else{
									// Moving left mirrors it with the first column.
									if(anchorColumn < firstColumn){
										leadColumn = lastColumn;
									}else if(anchorColumn >=leadColumn){
										leadColumn = firstColumn;
									}
								}
							}
							//----------------------修改增加做此处理结束--------------------------
							grid.changeSelection(anchorRow, leadRow, anchorColumn, leadColumn,
									oldAnchorRow, oldLeadRow, oldAnchorColumn, oldLeadColumn,
									false, extend, true);
						}else{
							// Without a multi-cell range, the selection spans from the moved
							// anchor to the current lead.
							grid.changeSelection(anchorRow,
									table.getSelectionModel().getLeadSelectionIndex(),
									anchorColumn,
									table.getColumnModel().getSelectionModel().getLeadSelectionIndex(),
									false, extend, true);
						}
						
					}else{
						//----------------------修改增加做此处理 不能按方向键离开合并单元格范围-----------------------
						if(spanModel!=null){
							
							// Arrow moves that land inside a merged cell snap to its far edge in
							// the move's direction, so the next press leaves the merge.
							Cell span = spanModel.getCellSpans(leadRow,leadColumn);
							// null means the cell is not merged.
							if(span != null){
								// Down snaps to the last row and up to the first row of the merge.
								if(vertically){
									if(forwards){
										leadRow = span.getLastRow();
									}else{
										leadRow = span.getFirstRow();
									}
								}else{
									// Horizontal snapping uses the XOR rule for orientation.
									if(forwards ^ ltr){
										leadColumn = span.getFirstColumn();
									}else{
										leadColumn = span.getLastColumn();
									}
								}
							}
						}
						//----------------------修改增加做此处理结束--------------------------
						selectCell(grid, leadRow, leadColumn, false,
								extend);
					}
				} else {
					// Tab-style cycling happens only when the lead lies in a selected range s, and
					// then with several ranges, or with one multi-cell unmerged range that holds
					// the anchor or has no anchor. An empty selection, a lead outside every range,
					// a single cell or a merged cell falls back to moveWithin.
					boolean selected = false;
					

					// No selection, or a lead outside every range, means no cycling.
					if (selection.isEmpty() || s == null) {
						//表示没有选择
						selected = false;
					} else if (selection.size() == 1) {
						// One single cell is nothing to cycle through.
						if (s.isSingleCell()) {
							//表示没有选择
							selected = false;
						} else {
							// A single merged cell is treated as one cell.
							if (spanModel != null
									&& spanModel.isSpannedCell(s)) {
								selected = false;
							} else {
								// A single range cycles only when it holds the anchor, or when
								// there is no anchor.
								if (s != null && anchorRow >= 0
										&& anchorColumn >= 0) {
									selected = s.contains(anchorRow,
											anchorColumn); //在看看是否优先定位到锚点
								} else {
									// No anchor: the range alone decides.
									selected = true;
								}
							}
						}
					} else {
						//表示多个选择
						selected = true;
					}

					
					// Cycling: the lead steps through the range cell by cell, skipping merged
					// interiors, and moves to the next range after the last cell.
					if (selected) {
						if(logger.isLoggable(Level.FINE)){
						logger.fine("invoked in other selected");
						logger.fine("before other selected: leadRow=" + leadRow
								+ ",leadColumn=" + leadColumn);
						}
						//----如果选择区域大于1时候 优先该表方向键移动逻辑 余下的地方优先以锚点位置定位 自动跳到合适的前导单元格------------
						int oldLeadRow = leadRow;
						int oldLeadColumn = leadColumn;
						// Forwards walks left to right and then down. Backwards walks the reverse.
						if (forwards) {
							
							// Repeats until the lead rests on a cell that does not start inside a
							// vertical merge.
							while (true) {
								// A lead on a merged block jumps to its last column first, so the
								// increment leaves the block.
								Cell cellSpanInCell = spanModel == null ? null
										: spanModel.getCellSpans(leadRow,
												leadColumn);
								// Single-column merges are left alone, and the row step handles
								// them.
								if (cellSpanInCell != null) {
									if (!cellSpanInCell.isSingleColumn()) {
										leadColumn = cellSpanInCell
												.getLastColumn();
									}
								}
								// Next column. Passing the range's last column wraps to the first
								// column of the next row.
								leadColumn++;
								// Range columns 0 to 1 and lead (0,1) give (1,0).
								if (leadColumn > s.getLastColumn()) {
									leadColumn = s.getFirstColumn();
									leadRow++;
								}
								// Past the last row, the lead moves to the next range's first
								// cell, or wraps to the top of this range.
								if (leadRow > s.getLastRow()) {
									// With several ranges, the cycle goes to the next range in
									// selection order and wraps to the first.
									if (selection.size() != 1) {
										// The index of the current range in the selection list.
										int i = selection.indexOf(s);
										++i;
										if (i == selection.size()) {
											i = 0;
										}
										Cell cell = (Cell) selection.get(i);
										leadRow = cell.getFirstRow();
										leadColumn = cell.getFirstColumn();
										break;
									} else {
										// A single range wraps to its first row. Lead (1,1) in
										// rows 0 to 1 ends at (0,0).
										leadRow = s.getFirstRow();
									}
								}
								//表示这个单元格没有跨行，再处理好处理好入口处就可以了
								Cell cellInCell = spanModel == null ? null
										: spanModel.getCellSpans(leadRow,
												leadColumn);
								// The walk stops on unmerged cells, single-row merges, or the top
								// row of a merge. Cells below a merge's top row are skipped.
								if (cellInCell == null
										|| cellInCell.isSingleRow()
										|| leadRow == cellInCell.getFirstRow()) {
									break;
								}
							}

						} else {
							// Backwards mirrors forwards: the lead leaves merged blocks leftward,
							// wraps to the previous row's last column, and moves to the previous
							// range's last cell.
							while (true) {
								Cell cellSpanInCell = spanModel == null ? null
										: spanModel.getCellSpans(leadRow,
												leadColumn);
								if (cellSpanInCell != null) {
									if (!cellSpanInCell.isSingleColumn()) {
										leadColumn = cellSpanInCell
												.getFirstColumn();
									}
								}
								// Previous column. Passing the first column wraps to the last
								// column of the previous row.
								leadColumn--;
								if (leadColumn < s.getFirstColumn()) {
									leadColumn = s.getLastColumn();
									leadRow--;
								}
								// Before the first row, the lead goes to the previous range or
								// wraps to this range's last row.
								if (leadRow < s.getFirstRow()) {
									if (selection.size() != 1) {
										int i = selection.indexOf(s);
										--i;
										if (i == -1) {
											i = selection.size() - 1;
										}
										Cell cell = (Cell) selection.get(i);
										// The previous range is entered at its bottom-right.
										leadRow = cell.getLastRow();
										leadColumn = cell.getLastColumn();
										break;
									} else {
										leadRow = s.getLastRow();
									}
								}
								//表示这个单元格没有跨行，再处理好处理好入口处就可以了
								Cell cellInCell = spanModel == null ? null
										: spanModel.getCellSpans(leadRow,
												leadColumn);
								// Stops on unmerged cells, single-row merges, or the bottom row of
								// a merge.
								if (cellInCell == null
										|| cellInCell.isSingleRow()
										|| leadRow == cellInCell.getLastRow()) {
									break;
								}

							}
						}
						if(logger.isLoggable(Level.FINE)){
						logger.fine("after other selected: leadRow=" + leadRow
								+ ",leadColumn=" + leadColumn);
						}
						// The lead and anchor are set on the cell selection model directly, so the
						// selection itself stays unchanged while the active cell moves.
						grid.getCellSelectionModel().setLeadSelectionCell(
								leadRow, leadColumn);
						// The anchor follows the lead, so a later shift-move extends from the new
						// position.
						grid.getCellSelectionModel().setAnchorSelectionCell(
								leadRow, leadColumn);
						//----如果选择区域大于1时候 优先该表方向键移动逻辑 余下的地方优先以锚点位置定位 自动跳到合适的前导单元格 end------------
					} else {
						// No cycling: moveWithin wraps the lead around the selection or the table,
						// and the new cell is selected.
						if(logger.isLoggable(Level.FINE)){
						logger.fine("invoked in other NOT selected");
						logger.fine("dx=" + dx + ",dy=" + dy + ",leadRow="
								+ leadRow + ",leadColumn=" + leadColumn
								+ ",anchorRow=" + anchorRow + ",anchorColumn="
								+ anchorColumn);
						}
						// A false result means no multi-cell selection was involved, and the move
						// wrapped around the table.
						if (!moveWithin(table, dx, dy, false, rsm, csm)) {
							if(logger.isLoggable(Level.FINE)){
							logger.fine("NOT move with selected range");
							logger.fine("dx=" + dx + ",dy=" + dy + ",leadRow="
									+ leadRow + ",leadColumn=" + leadColumn
									+ ",anchorRow=" + anchorRow
									+ ",anchorColumn=" + anchorColumn);
							}
							// In both outcomes the new lead becomes a one-cell selection.
							selectCell(grid, leadRow, leadColumn, false,
									false);
							return;
						} else {
							if(logger.isLoggable(Level.FINE)){
							logger.fine("move with selected range");
							logger.fine("dx=" + dx + ",dy=" + dy + ",leadRow="
									+ leadRow + ",leadColumn=" + leadColumn
									+ ",anchorRow=" + anchorRow
									+ ",anchorColumn=" + anchorColumn);
							}
							// Same selection call after a wrap inside the selection.
							selectCell(grid, leadRow, leadColumn, false,
									false);
						}
					}
				}
			} else if (name == "cancel") {
				// Escape discards the editor without saving its value.
				table.removeEditor();
			} else if (name == "selectAll") {

				// Selects every cell of the table.
				table.selectAll();
			} else if (name == "clearSelection") {
				// Clears the table's selection.
				table.clearSelection();
			} else if (name == "startEditing") {
				// Without focus, the first F2 style press only stops any editor and focuses the
				// grid. Editing starts on the next press.
				if (!table.hasFocus()) {
					CellEditor cellEditor = table.getCellEditor();
					// An editor that refuses to stop keeps focus where it is.
					if (cellEditor != null && !cellEditor.stopCellEditing()) {
						return;
					}
					// Only focus moves, and no editing starts on this invocation.
					table.requestFocus();
					return; // <--- Note this return!!
				}
				// Editing starts at the lead cell captured at the beginning.
				table.editCellAt(leadRow, leadColumn);
				Component editorComp = table.getEditorComponent();
				// The editor gets focus, so typing goes into it at once.
				if (editorComp != null) {
					editorComp.requestFocus();
					// Select the text content
					if (Boolean.TRUE.equals(grid
							.getClientProperty("JDataGrid.selectCellTextOnStartsEdit"))) {
						// With JDataGrid.selectCellTextOnStartsEdit set to Boolean.TRUE, text
						// editors start with all text selected, so typing replaces the value.
						if (editorComp instanceof JTextComponent) {
							JTextComponent jt = (JTextComponent) editorComp; 
							jt.selectAll();
						}
					}
				}
			} else if (name == "addToSelection") {

				// Toggle selection at the lead, as a ctrl-click would.
				selectCell(grid,leadRow, leadColumn, true, false);
			} else if (name == "toggleAndAnchor") {
				// Same call as addToSelection.
				selectCell(grid,leadRow, leadColumn, true, false);
			} else if (name == "extendTo") {
				//神奇怪怪的 是extend而不用作其它
				selectCell(grid,leadRow, leadColumn, false, true);
			} else if (name == "moveSelectionTo") {
				// Moves the selection to the lead alone.
				selectCell(grid,leadRow, leadColumn, false, false);
			}

		}
		
		
		//找到从这个后导单元格开始，选区范围中符合条件的第一行，条件是对于某一列差事选区范围就算结束，
		//也就是说，这个选区有可能是非单元格的，由于移动也是非根据这个非单元格的实际类型进行移动，
		//而是呈格行按格预测，所以更新起始锚点时候，需要以非的预测实际选区移动所产生的第一锚点行为准
		//如果这个非选区跨行，则其朝开始的移动，自然变为移到这个选区结尾的起始行了
		//且有可能产生跳跃性锚点，出现什么不均匀的格，格子中间是无合并单元格的格子，这种情况需要再
		//余留下来的范围中，继续计算，得到移到的第一锚点行
		private static int forwardAnchorRow(int anchorRow,Cell selRange,CellSpanModel spanModel){
			// Next anchor row when extending down through merged cells. An anchor at the range's
			// first row jumps to its last row.
			if(anchorRow == selRange.getFirstRow()){
				//由于移动的是向前，到底了，如果已经处于最后一行，则直接向下移到ADC列了
				return selRange.getLastRow();
			}else{
				// Starts at the range's first row and advances past merged blocks on that row.
				int row = selRange.getFirstRow();
				// Only when the range starts above the anchor. Otherwise the first row is
				// returned.
				if(row < anchorRow){
					//首行在锚点行前面
					Cell[] cangeInRowsCell = spanModel.getCellSpans(row,row,selRange.getFirstColumn(),selRange.getLastColumn());
					// Merged blocks on the first row push the row to the lowest row they reach.
					for (int j = 0; j < cangeInRowsCell.length; j++) {
						//求后移行 是求这行所有单元格中最后跨到最后的行
						row = Math.max(row,cangeInRowsCell[j].getLastRow());
					}
					//合并单元格从源头上看，只向下不向上 向右不向左，向外不向内。

					if(row < anchorRow && row < selRange.getLastRow()){
						//继续计算余下的行   首先定位到上面第一个跨行的后面一行
						int nextRow = row +1;
						//最后一个跨度的行再前一次行，
						int pre = nextRow;
						//在上一行中的所有单元格的范围，考虑
						Cell[] preRowsCell = spanModel.getCellSpans(nextRow,selRange.getLastRow(),selRange.getFirstColumn(),selRange.getLastColumn());
						// Spans from the next row on that start above the next row add one row
						// each.
						for (int j = 0; j < preRowsCell.length; j++) {
							// The comparison is against nextRow, the row after the first block.
							if(preRowsCell[j].getFirstRow() < pre){
								row = row + 1;
							}
						}
					}else{
						//已经到了该范围的最后一行，由于移动方向是向下移动，因此，已经向下到底，此时观察列是否已经在最后一列，如果不在，则AD列移动到列
						row = selRange.getLastRow();
					}
				}
				// The row the anchor moves to.
				return row;
			}
		}
		//找到从这个后导单元格开始，选区范围中符合条件的最后一行，条件是对于某一列查此选区范围就算结束，
		//也就是说，这个选区有可能是非单元格的，由于移动也是非根据这个非单元格的实际类型进行移动，
		//而是呈格行按格预测，所以更新起始锚点时候，需要以非的预测实际选区移动所产生的第一锚点行为准
		//如果这个非选区跨行，则其朝开始的移动，自然变为移到这个选区结尾的起始行了
		//且有可能产生跳跃性锚点，出现什么不均匀的格，格子中间是无合并单元格的格子，这种情况需要再
		//余留下来的范围中，继续计算，得到移到的第一锚点行
		private static int backwardAnchorRow(int anchorRow,Cell selRange,CellSpanModel spanModel){
			// Mirror of forwardAnchorRow for upward extends. An anchor at the range's last row
			// jumps to its first row.
			if(anchorRow == selRange.getLastRow()){
				//由于移动的是向前，到底了，如果已经处于最后一行，则直接向下移到ADC列了
				return selRange.getFirstRow();
			}else{
				// Starts at the range's last row and pulls it up past merged blocks on that row.
				int row = selRange.getLastRow();
				// Only when the range ends below the anchor.
				if(row > anchorRow){
					//尾行在锚点行后面面
					Cell[] cangeInRowsCell = spanModel.getCellSpans(row,row,selRange.getFirstColumn(),selRange.getLastColumn());
					for (int j = 0; j < cangeInRowsCell.length; j++) {
						//求后移行 是求这行所有单元格中最后跨到最后的行
						row = Math.min(row,cangeInRowsCell[j].getFirstRow());
					}
					//合并单元格从源头上看，只向下不向上 向右不向左，向外不向内。

					if(row > anchorRow  && row > selRange.getFirstRow()){
						//继续计算余下的行   首先定位到上面第一个跨行的后面一行
						int nextRow = row-1 ;
						//最后一个跨度的行再前一次行，
						int pre = nextRow;
						//在上一行中的所有单元格的范围，考虑
						Cell[] preRowsCell = spanModel.getCellSpans(selRange.getFirstRow(),nextRow,selRange.getFirstColumn(),selRange.getLastColumn());
						// Spans that reach below prevRow add one row each.
						for (int j = 0; j < preRowsCell.length; j++) {
							if(preRowsCell[j].getLastRow() > pre){
								row = row + 1;
							}
						}
					}else{
						//已经到了该范围的第一行，由于移动方向是向上移动，因此，已经向下到
						row = selRange.getFirstRow();
					}
				}
				// The row the anchor moves to when extending up.
				return row;
			}
		}

        /**
         * Horizontal counterpart of forwardAnchorRow for the column anchor. A column at the
         * range's first column jumps to its last column.
         */
        private static int nextColumnInSpan(int editCol, Cell cell, CellSpanModel csm) {
            // Reaching the first column means the whole range is crossed, so the anchor jumps to
            // the far side.
            if (editCol == cell.getFirstColumn()) {
                return cell.getLastColumn();
            }
            int x;
            // Merged blocks in the range's first column push x to their last column.
            if ((x = cell.getFirstColumn()) < editCol) {
                // Spans that touch the first column across the range's rows.
                Cell[] cells = csm.getCellSpans(cell.getFirstRow(), cell.getLastRow(), x, x);
                for (int i = 0; i < cells.length; ++i) {
                    x = Math.max(x, cells[i].getLastColumn());
                }
                // While x is still left of editCol and inside the range, spans that start before x
                // + 1 add one column each.
                if (x < editCol && x < cell.getLastColumn()) {
                    int next = x + 1;
                    cells = csm.getCellSpans(cell.getFirstRow(), cell.getLastRow(), next, cell.getLastColumn());
                    for (int i = 0; i < cells.length; ++i) {
                        // Counts the spans that start left of next.
                        if (cells[i].getFirstColumn() < next) {
                            ++x;
                        }
                    }
                } else {
                    // Otherwise the anchor goes to the range's last column.
                    x = cell.getLastColumn();
                }
            }
            return x;
        }

        /**
         * Mirror of nextColumnInSpan for leftward extends.
         */
        private static int prevColumnInSpan(int editCol, Cell cell, CellSpanModel csm) {
            // Reaching the last column jumps to the first column.
            if (editCol == cell.getLastColumn()) {
                return cell.getFirstColumn();
            }
            int x;
            // Spans in the range's last column pull x to their first column.
            if ((x = cell.getLastColumn()) > editCol) {
                Cell[] cells = csm.getCellSpans(cell.getFirstRow(), cell.getLastRow(), x, x);
                for (int i = 0; i < cells.length; ++i) {
                    x = Math.min(x, cells[i].getFirstColumn());
                }
                // While x is right of editCol and inside the range, spans that end after x - 1 add
                // one each.
                if (x > editCol && x > cell.getFirstColumn()) {
                    int prev = x - 1;
                    cells = csm.getCellSpans(cell.getFirstRow(), cell.getLastRow(), cell.getFirstColumn(), prev);
                    for (int i = 0; i < cells.length; ++i) {
                        // Spans ending past prev are counted.
                        if (cells[i].getLastColumn() > prev) {
                            ++x;
                        }
                    }
                } else {
                    // Otherwise the anchor goes to the range's first column.
                    x = cell.getFirstColumn();
                }
            }
            return x;
        }

        /**
         * One-cell changeSelection. The two flags are passed through as the fifth and sixth
         * arguments, the positions other callers use for toggle and extend.
         */
        private static void selectCell(JDataGrid grid, int rowIndex, int colIndex, boolean isAnchor, boolean isLead) {
            grid.changeSelection(rowIndex, rowIndex, colIndex, colIndex, isAnchor, isLead, true);
        }
	}

    /**
     * Listens to the grid for focus, mouse and property changes. It selects cells, starts and
     * forwards editing, activates hyperlinks and reacts to grid properties.
     */
    private class Handler implements FocusListener, MouseListener, MouseMotionListener,
            PropertyChangeListener {

        /**
         * The deepest editor child under the pointer, found at press time. Mouse events are
         * forwarded to it while editing.
         */
        private Component editorComponent;

        /**
         * True after a press that reached handleCellPress. False when the press was consumed or
         * was on a hyperlink.
         */
        private boolean pressed;

        /**
         * True when the current press began editing. The forwarded press is then marked as the one
         * that started it.
         */
        private boolean startedEditing;

        /**
         * A press on a hyperlink suppresses selection and drag handling until the click arrives.
         */
        private boolean hyperlinkPressed;

        /**
         * The click activates the link only if it is the same link that was pressed.
         */
        private CellStyle.Hyperlink pressedHyperlink;

        /**
         * The cursor in use before the hand cursor replaced it, restored when leaving links.
         */
        private Cursor savedCursor;

        /**
         * The hand cursor shown over hyperlinks.
         */
        private Cursor linkCursor;

        /**
         * Link under the pointer at the previous move, used to fire EXITED when leaving it.
         */
        private CellStyle.Hyperlink hoveredHyperlink;

        /**
         * The enclosing UI, kept as a field for access to its state.
         */
        private BasicDataGridUI owner;

        /**
         * Private, because installListeners is the only creator.
         */
        private Handler() {
            owner = BasicDataGridUI.this;
            startedEditing = false;
            linkCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        }

        /**
         * Repaints only a lead that lies inside the table. The lead can be -1 or beyond the bounds
         * after the model changes.
         */
        private void repaintLeadCell() {
            int r = owner.table.getRowCount();
            int c = owner.table.getColumnCount();
            int lr = owner.table.getSelectionModel().getLeadSelectionIndex();
            int lc = owner.table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
            // Both indices are bounds-checked against the current row and column counts.
            if (lr >= 0 && lr < r && lc >= 0 && lc < c) {
                owner.grid.repaintCell(lr, lc);
            }
        }

        /**
         * Gaining or losing focus repaints the lead cell, so its focus look is updated.
         */
        @Override
        public void focusGained(FocusEvent e) {
            repaintLeadCell();
        }

        @Override
        public void focusLost(FocusEvent e) {
            repaintLeadCell();
        }

        /**
         * Finds the editor child under the pointer. The point is scaled by zoom first, because the
         * editor sits at zoomed bounds.
         */
        private void updateEditorComponent(MouseEvent e) {
            Component ec = owner.table.getEditorComponent();
            Point p = e.getPoint();
            // Grid coordinates are multiplied by the zoom to match the editor's zoomed position.
            scalePoint(p);
            // Converted into the editor's own coordinates.
            p = SwingUtilities.convertPoint(owner.table, p, ec);
            // The deepest child receives the forwarded events, for example the text field inside a
            // composite editor.
            editorComponent = SwingUtilities.getDeepestComponentAt(ec, p.x, p.y);
        }

        /**
         * Multiplies a point by the zoom factor, truncating. (50,30) at zoom 2 becomes (100,60).
         */
        private void scalePoint(Point point) {
            double f = owner.grid.getZoomFactor();
            // Zoom factors of 0 or below, and exactly 1, leave the point unchanged.
            if (f > 0.0d && f != 1.0d) {
                point.x = (int) (f * point.x);
                point.y = (int) (f * point.y);
            }
        }

        /**
         * Forwards a mouse event to the editor child while editing. isMouseDown marks the press
         * that started editing. It returns whether the event was forwarded.
         */
        private boolean dispatchToEditor(MouseEvent e, boolean isMouseDown) {
            // Only while editing and when a target child was found.
            if (editorComponent != null && owner.table.isEditing()) {
                // move the event to the zoomed location before converting it
                Point p = e.getPoint();
                scalePoint(p);
                // The event itself is moved to zoomed coordinates before conversion. The caller's
                // event object is changed too.
                e.translatePoint(p.x - e.getX(), p.y - e.getY());
                // Converted into the child's coordinates, as a new event.
                MouseEvent e2 = SwingUtilities.convertMouseEvent(owner.table, e,
                        editorComponent);
                JTextComponent text = null;
                if (editorComponent instanceof JTextComponent) {
                    text = (JTextComponent) editorComponent;
                }
                boolean selectAll = false;
                // For the press that started editing a text editor, the click count is reset or
                // the text is selected.
                if (isMouseDown && text != null) {
                    if (!Boolean.TRUE.equals(owner.grid.getClientProperty(
                            "JDataGrid.selectCellTextOnStartsEdit"))) {
                        // Rebuilt with a click count of 1, so a double click that started editing
                        // is seen by the text field as a single click and does not also select a
                        // word.
                        e2 = new MouseEvent(e2.getComponent(), e2.getID(),
                                e2.getWhen(), e2.getModifiers(), e2.getX(), e2.getY(),
                                1, e2.isPopupTrigger(), e2.getButton());
                    } else {
                        // With select-all on start enabled, the press goes through unchanged and
                        // the text is selected afterwards.
                        selectAll = true;
                    }
                }
                // The child handles the event as if the user had clicked it directly.
                editorComponent.dispatchEvent(e2);
                // Select-all runs after dispatch, so the press cannot reposition the caret over
                // it.
                if (text != null && selectAll) {
                    text.selectAll();
                }
                return true;
            }
            return false;
        }

        /**
         * Marks the cell selection as adjusting while a press is held, so listeners can wait for
         * the final selection.
         */
        private void setSelectionAdjusting(boolean adjusting) {
            owner.grid.getCellSelectionModel().setValueIsAdjusting(adjusting);
        }

        /**
         * Consumed events, non-left buttons and a disabled grid are all ignored.
         */
        private boolean isIgnoredMouse(MouseEvent e) {
            if (!e.isConsumed() && SwingUtilities.isLeftMouseButton(e)
                    && owner.table.isEnabled()) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * Handles a press (or a delayed release): stops editing elsewhere, tries to start editing
         * the cell, forwards the event to the editor, and updates the selection according to the
         * modifiers.
         */
        private void handleCellPress(MouseEvent e) {
            startedEditing = false;
            // The started-editing flag is reset even for ignored presses, so a stale value is not
            // kept.
            if (isIgnoredMouse(e)) return;
            Point p = e.getPoint();
            int rowIndex;
            int colIndex;
            if ((colIndex = owner.table.columnAtPoint(p)) == -1
                    || (rowIndex = owner.table.rowAtPoint(p)) == -1) {
                return;
            }
            // Stays true unless the press is on the cell already being edited.
            boolean dontEdit = true;
            // A press on the editing cell, or inside the same merged cell, keeps the current
            // editor.
            if (owner.table.isEditing()) {
                // Same row and column: the editor stays.
                if (owner.table.getEditingRow() == rowIndex && owner.table.getEditingColumn() == colIndex) {
                    dontEdit = false;
                }
                CellSpanModel csm;
                // With merged cells, any cell of the merge counts as the editing cell.
                if ((csm = owner.grid.getCellSpanModel()) != null) {
                    Cell cs;
                    if ((cs = csm.getCellSpans(rowIndex, colIndex)) != null) {
                        // The press is inside the merge that holds the editing cell.
                        if (cs.contains(owner.table.getEditingRow(), owner.table.getEditingColumn())) {
                            dontEdit = false;
                        }
                    }
                }
                // A press elsewhere tries to stop editing. If the editor refuses, the edit is
                // cancelled and its value discarded.
                if (dontEdit && !owner.table.getCellEditor().stopCellEditing()) {
                    owner.table.getCellEditor().cancelCellEditing();
                }
            }
            // Recorded to detect whether editCellAt actually started a new edit.
            boolean wasEditing = owner.table.isEditing();
            // editCellAt receives the event, so the editor can decide by click count whether to
            // start. If it does not start, the grid takes focus.
            if (dontEdit && !owner.table.editCellAt(rowIndex, colIndex, e)) {
                if (owner.table.isRequestFocusEnabled()) {
                    owner.table.requestFocus();
                }
            } else {
                // Editing that started with this press marks it as the start.
                if (wasEditing != owner.table.isEditing()) {
                    startedEditing = true;
                }
                // Finds the child under the pointer and forwards the press to it.
                updateEditorComponent(e);
                dispatchToEditor(e, startedEditing);
            }
            CellEditor ce;
            // With no editor, or an editor that allows selection, the click also changes the
            // selection.
            if ((ce = owner.table.getCellEditor()) == null || ce.shouldSelectCell(e)) {
                // Adjusting stays true from the press until mouseReleased clears it.
                setSelectionAdjusting(e.getID() == MouseEvent.MOUSE_PRESSED);
                boolean toggle = e.isControlDown();
                boolean extend = e.isShiftDown();
                // Shift alone extends from the anchor. Every other modifier combination goes
                // through selectCell with the toggle and extend flags.
                if (!toggle && extend) {
                    // Shift alone extends from the lead to the clicked cell.
                    BasicDataGridUI.selectToLead(owner, rowIndex, colIndex, toggle, extend);
                } else {
                    BasicDataGridUI.selectCell(owner, rowIndex, colIndex, toggle, extend);
                }
            }
        }

        /**
         * Activates a hyperlink when the click lands on the same link that was pressed. Otherwise
         * the click is forwarded to the editor.
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            CellStyle.Hyperlink link;
            // A press and click on the same link, compared with equals, fire ACTIVATED.
            if (hyperlinkPressed
                    && (link = owner.getHyperlinkAt(e)) != null
                    && link.equals(pressedHyperlink)) {
                fireHyperlinkEvent(HyperlinkEvent.EventType.ACTIVATED, link);
                pressedHyperlink = null;
                // After activation, the click still selects the cell, because the press skipped
                // handleCellPress.
                handleCellPress(e);
                return;
            }
            // Only plain left clicks reach the editor.
            if (isIgnoredMouse(e)) return;
            Component ec;
            if ((ec = owner.table.getEditorComponent()) != null) {
                updateEditorComponent(e);
                dispatchToEditor(e, startedEditing);
                editorComponent = null;
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            boolean interactionFlag;
            if (!SwingUtilities.isLeftMouseButton(e)) {
                interactionFlag = false;
            } else if (Boolean.TRUE.equals(owner.grid.getClientProperty(
                    "JDataGrid.activateLinkOnModifierDown"))) {
                interactionFlag = e.isControlDown() && e.isShiftDown();
            } else {
                interactionFlag = !e.isControlDown() && !e.isShiftDown();
            }

            CellStyle.Hyperlink link;
            if (interactionFlag && (link = owner.getHyperlinkAt(e)) != null) {
                hyperlinkPressed = true;
                pressedHyperlink = link;
            } else {
                hyperlinkPressed = false;
                pressedHyperlink = null;
                if (e.isConsumed()) {
                    pressed = false;
                    return;
                }
                pressed = true;
                handleCellPress(e);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (hyperlinkPressed) return;
            if (pressed) {
                if (isIgnoredMouse(e)) return;
                dispatchToEditor(e, false);
                editorComponent = null;
                setSelectionAdjusting(false);
            } else {
                handleCellPress(e);
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (hyperlinkPressed) return;
            if (isIgnoredMouse(e)) return;
            dispatchToEditor(e, false);
            CellEditor ce;
            if ((ce = owner.table.getCellEditor()) == null || ce.shouldSelectCell(e)) {
                Point p = e.getPoint();
                int rowIndex;
                int colIndex;
                if ((colIndex = owner.table.columnAtPoint(p)) == -1
                        || (rowIndex = owner.table.rowAtPoint(p)) == -1) {
                    return;
                }
                BasicDataGridUI.selectToLead(owner, rowIndex, colIndex, false, true);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            String[] text = new String[1];
            boolean hasLink;
            if (hasLink = owner.fillToolTipText(e, text)) {
                if (owner.table.getCursor() == linkCursor) return;
                savedCursor = owner.table.getCursor();
                owner.table.setCursor(linkCursor);
            } else if (owner.table.getCursor() == linkCursor) {
                owner.table.setCursor(savedCursor);
            }
            CellStyle.Hyperlink link;
            if ((link = owner.getHyperlinkAt(e)) != null) {
                fireHyperlinkEvent(HyperlinkEvent.EventType.ENTERED, link);
                hoveredHyperlink = link;
            } else {
                if (hoveredHyperlink != null) {
                    fireHyperlinkEvent(HyperlinkEvent.EventType.EXITED, hoveredHyperlink);
                }
                hoveredHyperlink = null;

            }
        }

        private void fireHyperlinkEvent(HyperlinkEvent.EventType type, CellStyle.Hyperlink link) {
            HTMLFrameHyperlinkEvent e = new HTMLFrameHyperlinkEvent(owner.grid,
                    type,
                    link.getLinkURL(),
                    link.getDescription(),
                    null,
                    link.getTarget());
            owner.grid.fireHyperlinkUpdate(e);
        }

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            String name = e.getPropertyName();
            if ("componentOrientation" == name) {
                JTableHeader header = owner.table.getTableHeader();
                if (header != null) {
                    header.setComponentOrientation((ComponentOrientation) e.getNewValue());
                }
            } else if ("JDataGrid.autoSetsCellValue".equals(name)) {
                DataGridModel dgm = owner.grid.getDataGridModel();
                if (dgm instanceof AbstractDataGridModel) {
                    AbstractDataGridModel adgm = (AbstractDataGridModel) dgm;
                    adgm.setAutoSetsCellValue(Boolean.TRUE.equals(e.getNewValue()));
                }
            } else if ("JDataGrid.autoSetsCellClass".equals(name)) {
                DataGridModel dgm = owner.grid.getDataGridModel();
                if (dgm instanceof AbstractDataGridModel) {
                    AbstractDataGridModel adgm = (AbstractDataGridModel) dgm;
                    adgm.setAutoSetsCellClass(Boolean.TRUE.equals(e.getNewValue()));
                }
            } else if ("JDataGrid.stringEscapeChar".equals(name)) {
                char esc = 0;
                Object v;
                if ((v = e.getNewValue()) instanceof Character) {
                    Character c = (Character) v;
                    esc = c;
                }
                DataGridModel dgm = owner.grid.getDataGridModel();
                if (dgm instanceof AbstractDataGridModel) {
                    AbstractDataGridModel adgm = (AbstractDataGridModel) dgm;
                    adgm.setStringEscapeChar(esc);
                }
                CellManager manager = owner.grid.getCellManager();
                AbstractCellRenderer r = manager.getCellRenderer(String.class);
                if (r instanceof StringCellRenderer) {
                    StringCellRenderer scr = (StringCellRenderer) r;
                    scr.setEscapeChar(esc);
                }
                FormulaFactory.setDefaultStringEscapeChar(esc);
            } else if ("JDataGrid.clickCountToStartsEdit".equals(name)) {
                if (e.getNewValue() instanceof Integer) {
                    Integer i = (Integer) e.getNewValue();
                    owner.setClickCountToStartsEdit(i);
                } else {
                    owner.setClickCountToStartsEdit(-1);
                }
            } else if ("JDataGrid.selectionBorderStyle".
                    equals(name)) {
                BasicDataGridUI.temporarySelectionChanged(owner, e);
            } else if ("JDataGrid.selectionStyle".
                    equals(name)) {
                BasicDataGridUI.propertyValueChanged(owner, e);
            } else if ("rowHeader".equals(name)) {
                JLineBar oldHeader = (JLineBar) e.getOldValue();
                JLineBar newHeader = (JLineBar) e.getNewValue();
                owner.swapRowHeaderRenderers(oldHeader, newHeader);
            } else if ("tableHeader".equals(name)) {
                JTableHeader oldHeader = (JTableHeader) e.getOldValue();
                JTableHeader newHeader = (JTableHeader) e.getNewValue();
                owner.swapHeaderRenderers(oldHeader, newHeader);
            } else if ("rowSelectionAllowed".equals(name)
                    || "columnSelectionAllowed".equals(name)
                    || "cellSelectionEnabled".equals(name)) {
                owner.grid.clearSelection();
            } else if (name == "JDataGrid.paintCellsFirst") {
                owner.updatePaintCellsFirst();
            }
        }
        
    }

    static class FillDragListener implements ActionListener
    {
        private BasicDataGridUI ui;

        FillDragListener(BasicDataGridUI ui)
        {
            this.ui = ui;
        }

        public void actionPerformed(ActionEvent e)
        {
            this.ui.fillDragging = !this.ui.fillDragging;
            Cell cell = this.ui.grid.getSelectedCell();
            if (cell != null)
            {
                this.ui.grid.repaint(this.ui.grid.getCellRect(cell, true));
            }
        }
    }
}
