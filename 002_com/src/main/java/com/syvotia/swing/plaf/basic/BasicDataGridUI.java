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

public class BasicDataGridUI extends BasicTableUI implements DataGridUI {

    /**
     * Strategy that fills cells of a TableModel between two cells, given a grid to act on.
     */
    interface FillHandler {
        void setDataGrid(JDataGrid grid);

        void fill(TableModel model, Cell from, Cell to);

        void setFillCellValueOnly(boolean fillCellValueOnly);
    }

    /**
     * Shared 16x16 right-pointing triangle used as the default row header arrow.
     */
    static class ArrowIcon2 implements Icon {
        private static final Icon instance = new ArrowIcon2();

        private ArrowIcon2() {}

        public void paintIcon(Component c, Graphics g, int x, int y) {
            Color color = g.getColor();
            g.setColor(c.getForeground());
            // The triangle is offset to (5,8) inside the icon. Seven columns shrink from 13 pixels
            // tall to 1, spanning x 5..11 and y 2..14.
            g.translate(x, y);
            g.translate(5, 8);
            // Right-pointing triangle drawn as vertical lines that shrink towards the tip
            int column = 0;
            for (int halfHeight = 6; halfHeight >= 0; halfHeight--) {
                g.drawLine(column, -halfHeight, column, halfHeight);
                column++;
            }
            // Both translations and the colour are undone, so the caller's Graphics is left as it
            // was passed in.
            g.translate(-5, -8);
            g.translate(-x, -y);
            g.setColor(color);
        }

        public int getIconWidth() {
            return 16;
        }

        public int getIconHeight() {
            return 16;
        }
    }

    private static final Logger LOGGER = SwingUtils.getLogger();
    JDataGrid grid;
    private Handler handler;
    private DragDropHandler dragDropHandler;
    private DropTarget dropTarget;
    private Stroke focusStroke;
    private Stroke selectionStroke;
    private boolean modernSelection;
    private HeaderCellRenderer headerCellRenderer;
    private HeaderCellRenderer columnHeaderRenderer;
    private boolean dragging;
    private boolean paintCellsFirst;
    private TableCellRenderer cellRenderer;
    private AbstractCellRenderer savedRowHeaderRenderer;
    private Rectangle fillBounds = new Rectangle(0, 0, 0, 0);
    private Point fillStart = new Point();
    private Point fillEnd = new Point();
    /**
     * Rule 3 is AlphaComposite.SRC_OVER. At 50% alpha, the fill preview lets the cells below show
     * through.
     */
    private Composite fillComposite = AlphaComposite.getInstance(3, 0.5F);
    private Timer timer;
    boolean autoscrolling;
    private DataGridDragGestureRecognizer dragGestureRecognizer;
    private FillHandler fillHandler;

    public static ComponentUI createUI(JComponent c) {
        return new BasicDataGridUI();
    }

    public JTableHeader createColumnHeader(JDataGrid t) {
        return new DefaultTableHeader();
    }

    @Override
    public void installUI(JComponent c) {
        // Must be set before super.installUI, which calls installDefaults, installListeners and
        // installKeyboardActions, and those all read grid.
        grid = (JDataGrid) c;

        // Replace the original column header with ours which provides support
        // for custom header renderers
        if (!(grid.getTableHeader() instanceof DefaultTableHeader)) {
            grid.setTableHeader(new DefaultTableHeader());
        }

        super.installUI(c);

        // Read once at install. Later changes to the property reach the UI through the property
        // change listener.
        updateModernFlag(grid.getClientProperty("JDataGrid.selectionStyle"));
        updatePaintCellsFirst();
    }

    /**
     * Only Boolean.TRUE enables this. A missing property or any other value counts as false.
     */
    private void updatePaintCellsFirst() {
        this.paintCellsFirst = Boolean.TRUE.equals(
            grid.getClientProperty("JDataGrid.paintCellsFirst"));
    }

    @Override
    public void uninstallUI(JComponent c) {
        // grid is cleared only after super.uninstallUI, because uninstallDefaults and
        // uninstallListeners still read it.
        super.uninstallUI(c);
        grid = null;

        // Stopped so the timer cannot fire after the UI is detached.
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
        columnHeaderRenderer = new HeaderCellRenderer(true);

        // If not already defined, set the default borders for the column
        // headers ....
        if (grid.getClientProperty("DataGrid.columnHeaderCellDefaultBorder") == null) {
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
            grid.putClientProperty("DataGrid.rowHeaderArrowIcon", ArrowIcon2.instance);
        }
        // The cursor image is sized to the toolkit's preferred size, and the 16x16 drawing is
        // centred in it. For a 32x32 best size the offset is (32-16)/2-1 = 7 and the hotspot is
        // (16,16). At 16 or less the offset is 0.
        if (grid.getClientProperty("DataGrid.defaultCursor") == null) {
            JDataGrid c = grid;
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension best = toolkit.getBestCursorSize(16, 16);
            BufferedImage image;
            Graphics g = (image = new BufferedImage(best.width, best.height, BufferedImage.TYPE_INT_ARGB)).getGraphics();
            int xOffset = (best.width > 16) ? ((best.width - 16) / 2 - 1) : 0;
            int yOffset = (best.height > 16) ? ((best.height - 16) / 2 - 1) : 0;
            g.translate(xOffset, yOffset);
            g.setColor(Color.black);
            // A black plus is drawn first. The smaller white plus on top leaves it as a white
            // cross with a black border.
            g.drawRect(2, 5, 11, 5);
            g.drawRect(5, 2, 5, 11);
            g.fillRect(3, 6, 12, 6);
            g.fillRect(6, 3, 6, 12);

            g.setColor(Color.white);
            g.fillRect(3, 6, 10, 4);
            g.fillRect(6, 3, 4, 10);
            g.translate(-xOffset, -yOffset);
            g.dispose();
            c.putClientProperty("DataGrid.defaultCursor",
                toolkit.createCustomCursor(image, new Point(best.width / 2, best.height / 2), "Default Cursor"));
        }
        if (grid.getClientProperty("DataGrid.fillDragCursor") == null) {
            JComponent c;
            Toolkit toolkit = (c = grid).getToolkit();
            Dimension best = toolkit.getBestCursorSize(16, 16);
            BufferedImage image;
            Graphics g = (image = new BufferedImage(best.width, best.height, BufferedImage.TYPE_INT_ARGB)).getGraphics();
            int xOffset = (best.width > 16) ? ((best.width - 16) / 2 - 1) : 0;
            int yOffset = (best.height > 16) ? ((best.height - 16) / 2 - 1) : 0;
            g.translate(xOffset, yOffset);
            // The colours are reversed from the default cursor: a thin black cross inside a white
            // outline.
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
            grid.putClientProperty("DataGrid.columnHeaderSortAscendingIcon", new ArrowIcon(0));
        }
        if (grid.getClientProperty("DataGrid.columnHeaderSortDescendingIcon") == null) {
            grid.putClientProperty("DataGrid.columnHeaderSortDescendingIcon", new ArrowIcon(1));
        }
        // The cursor is read back from the property so that a cursor supplied by the application
        // wins over the generated one.
        Cursor cursor = (Cursor) grid.getClientProperty("DataGrid.defaultCursor");
        // Sets the grid default cursor and installs the new UI defined header
        // renderers.
        grid.setCursor(cursor);
        // null as the old header means nothing is restored. The header's existing renderers are
        // saved, and ours are installed.
        swapHeaderRenderers(null, grid.getTableHeader());
        swapRowHeaderRenderers(null, grid.getRowHeader());
        // Adjust cursor for the corner button
        AbstractButton corner;
        // The corner button is optional and may be null.
        if ((corner = grid.getCornerButton()) != null) {
            corner.setCursor(cursor);
        }
    }

    /**
     * One slot, cellRenderer, holds the renderer of the header that currently has ours. Pass the
     * old header first so its renderer is restored before the slot is overwritten by the new
     * header's renderer. Passing null for either side skips that half. The parameter named grid
     * shadows the field, so the field is written as this.grid.
     */
    private void swapHeaderRenderers(JTableHeader header, JTableHeader grid) {
        Cursor cursor = (Cursor) this.grid.getClientProperty("DataGrid.defaultCursor");
        if (header != null) {
            header.setCursor(null);
            header.setDefaultRenderer(cellRenderer);
            cellRenderer = null;
        }
        if (grid != null) {
            grid.setCursor(cursor);
            cellRenderer = grid.getDefaultRenderer();
            grid.setDefaultRenderer(columnHeaderRenderer);
        }
    }

    /**
     * Same restore-then-save rule as swapHeaderRenderers, with savedRowHeaderRenderer as the
     * single slot. The cast requires the row header to use BasicLineBarUI, or it throws
     * ClassCastException.
     */
    private void swapRowHeaderRenderers(JLineBar rowHeader, JLineBar grid) {
        Cursor cursor = (Cursor) this.grid.getClientProperty("DataGrid.defaultCursor");
        if (rowHeader != null) {
            rowHeader.setCursor(null);
            rowHeader.setCellRenderer(savedRowHeaderRenderer);
            savedRowHeaderRenderer = null;
        }
        if (grid != null) {
            grid.setCursor(cursor);
            savedRowHeaderRenderer = grid.getCellRenderer();
            grid.setCellRenderer(headerCellRenderer);
            ((BasicLineBarUI) grid.getUI()).installTableHandler(this.grid, new JLineBarDataGridHandler());
        }
    }

    /**
     * Only the renderers and the cursor are restored. The client properties written in
     * installDefaults stay on the grid, so a later install keeps them.
     */
    @Override
    protected void uninstallDefaults() {
        super.uninstallDefaults();
        grid.setCursor(null);
        JTableHeader header;
        if ((header = grid.getTableHeader()) != null) {
            header.setDefaultRenderer(cellRenderer);
        }
        JLineBar rowHeader;
        if ((rowHeader = grid.getRowHeader()) != null) {
            rowHeader.setCellRenderer(savedRowHeaderRenderer);
        }
    }

    /**
     * super.installListeners is not called, so BasicTableUI's own mouse and focus listeners are
     * never added. Handler takes their place.
     */
    @Override
    protected void installListeners() {
        /* Drag and Drop */
        dragGestureRecognizer = new DataGridDragGestureRecognizer();
        table.addMouseListener(dragGestureRecognizer);
        table.addMouseMotionListener(dragGestureRecognizer);
        // This DropTarget constructor also registers itself as the grid's drop target.
        // uninstallListeners undoes both links.
        dropTarget = new DropTarget(grid, getDragDropHandler());
        /* Handler */
        handler = new Handler();
        table.addFocusListener(handler);
        table.addMouseListener(handler);
        table.addMouseMotionListener(handler);
        table.addPropertyChangeListener(handler);
    }

    @Override
    protected void uninstallListeners() {
        /* Drag & Drop */
        table.removeMouseListener(dragGestureRecognizer);
        table.removeMouseMotionListener(dragGestureRecognizer);
        // The listener is removed from both the gesture recognizer and the drop target, and the
        // grid's drop target is cleared, so nothing is left pointing back at this UI.
        dragGestureRecognizer.removeDragGestureListener(dragDropHandler);
        dragGestureRecognizer = null;
        dropTarget.setComponent(null);
        dropTarget.removeDropTargetListener(dragDropHandler);
        dragDropHandler = null;
        dropTarget = null;
        grid.setDropTarget(null);
        /* Handler */
        table.removeFocusListener(handler);
        table.removeMouseListener(handler);
        table.removeMouseMotionListener(handler);
        table.removePropertyChangeListener(handler);
        handler = null;
    }

    @Override
    protected void installKeyboardActions() {
        // Built once and cached in the look-and-feel defaults, so every grid under the same look
        // and feel shares these Action instances. A look and feel that already defines
        // DataGrid.actionMap replaces the whole map.
        ActionMap map = (ActionMap) UIManager.get("DataGrid.actionMap");

        if (map == null) {
            map = new ActionMapUIResource();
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
            UIManager.getLookAndFeelDefaults().put("DataGrid.actionMap", map);
        }
        SwingUtilities.replaceUIActionMap(table, map);

        // UIManager returns the stored map itself, so the puts below also add these keys for any
        // other table that uses the same map.
        InputMap iMap = (InputMap) UIManager.get("Table.ancestorInputMap");

        // If RTL keyboard bindings haven't been explicitly defined then
        // RTL key bindings default to those for LTR.
        if (!table.getComponentOrientation().isLeftToRight()) {
            InputMap rtlIMap = (InputMap) UIManager.get("Table.ancestorInputMap.RightToLeft");
            if (rtlIMap != null) {
                // The RTL map falls back to the LTR map for keys it does not bind itself.
                rtlIMap.setParent(iMap);
                iMap = rtlIMap;
            }
        }
        iMap.put(KeyStroke.getKeyStroke("ctrl C"), "copy");
        iMap.put(KeyStroke.getKeyStroke("ctrl V"), "paste");
        iMap.put(KeyStroke.getKeyStroke("ctrl X"), "cut");

        iMap.put(KeyStroke.getKeyStroke("COPY"), "copy");
        iMap.put(KeyStroke.getKeyStroke("PASTE"), "paste");
        iMap.put(KeyStroke.getKeyStroke("CUT"), "cut");
        iMap.put(KeyStroke.getKeyStroke("DELETE"), "clear");

        SwingUtilities.replaceUIInputMap(table, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, iMap);
    }

    @Override
    protected void uninstallKeyboardActions() {
        // Passing null removes only the UI-installed maps. Any maps the application set directly
        // on the table are kept.
        SwingUtilities.replaceUIInputMap(table, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);
        SwingUtilities.replaceUIActionMap(table, null);
    }
}
