package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.swing.cell.AbstractCellEditor;
import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.cell.AttributesProvider;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellEditorComponentType;
import com.syvotia.swing.cell.CellRendererComponentType;
import com.syvotia.swing.event.CellEditorListener2;
import com.syvotia.swing.event.CellSelectionEvent;
import com.syvotia.swing.event.CellSelectionListener;
import com.syvotia.swing.event.CellSpanEvent;
import com.syvotia.swing.event.CellSpanListener;
import com.syvotia.swing.event.DataGridModelEvent;
import com.syvotia.swing.event.DataGridModelListener;
import com.syvotia.swing.event.SizeModelEvent;
import com.syvotia.swing.event.SizeModelListener;
import com.syvotia.swing.model.DefaultColumnSorter;
import com.syvotia.swing.plaf.DataGridUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractButton;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * Listens to its own grid model for cell changes and undoable edits, to its cell selection model
 * and to its span model; each of those callbacks only repositions the editor, repaints, or
 * re-fires the edit.
 */
public class JDataGrid extends JTable implements DataGridModelListener, UndoableEditListener, CellSelectionListener, CellSpanListener {
    private static final String uiClassID = "DataGridUI";
    /**
     * Accepted values of editingStopBehavior; prepareEditor hands the chosen value to each
     * AbstractCellEditor, which decides what stopping an edit does, and setEditingStopBehavior
     * rejects anything else.
     */
    public static final int COMMIT = 0;
    public static final int COMMIT_OR_REVERT = 1;
    public static final int COMMIT_OR_EDITING = 2;
    private static final Logger LOGGER = Logger.getLogger(JDataGrid.class.getName());
    /**
     * Line bar shown as the scroll pane's row header; setRowHeader installs the grid's row size
     * model in it, the same model that setRowHeight and setRowVisible change.
     */
    private JLineBar rowHeader;
    /**
     * Assigned inside initializeLocalVars, which JTable's constructor calls before this class's
     * field initializers run, so adding an initializer here would reset the value after
     * construction.
     */
    private CellManager cellManager;
    private AttributesProvider attributesProvider;
    /**
     * Default width for columns without their own size; it stays 0 until initializeLocalVars sets
     * 75, which is why addColumn only reads the column size model once this is positive.
     */
    private int columnWidth;
    private TableColumnModelHandler columnModelHandler;
    /**
     * Stays 0, COMMIT, unless setEditingStopBehavior changes it.
     */
    private int editingStopBehavior;
    /**
     * True only while print or printAll runs; prepareRenderer then passes no selection and no
     * focus to renderers.
     */
    private boolean printing;
    private Color selectionBorderColor;
    private boolean selectionBorderPainted;
    private Color fillHandleColor;
    private boolean fillHandlePainted;
    /**
     * Grid-wide switch checked first by isCellEditable; turning it off also drops any open editor.
     */
    private boolean editable = true;
    private AbstractButton cornerButton;
    private Color alternatingRowForeground;
    private Color alternatingRowBackground;
    private Component columnHeaderView;
    private Component rowHeaderView;
    /**
     * Values of zero or below, the -1 default included, and exactly 1.0 mean no scaling; each
     * scaling helper in this class checks for a positive value other than 1.0.
     */
    private double zoomFactor = -1.0D;
    /**
     * Set by the first updateUI, which JTable's constructor triggers, so each grid writes its UI
     * class entry into the UIManager defaults once.
     */
    private boolean uiDefaultsRegistered;

    public JDataGrid() {
        this.initHeaders();
    }

    public JDataGrid(TableModel dm) {
        super(dm);
        this.initHeaders();
    }

    public JDataGrid(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        this.initHeaders();
    }

    public JDataGrid(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        this.initHeaders();
    }

    public JDataGrid(int numRows, int numColumns) {
        super(numRows, numColumns);
        this.initHeaders();
    }

    public JDataGrid(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        this.initHeaders();
    }

    public JDataGrid(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        this.initHeaders();
    }

    /**
     * The UI class mapping must be in the defaults before super.updateUI asks UIManager for a UI;
     * the cell manager and corner button are refreshed afterwards. cellManager already exists here
     * because JTable's constructor calls initializeLocalVars before updateUI.
     */
    public void updateUI() {
        this.registerUIDefaults();
        super.updateUI();
        this.cellManager.updateUI();
        if (this.getCornerButton() != null) {
            this.getCornerButton().updateUI();
        }

    }

    /**
     * Maps the "DataGridUI" class ID to the basic UI class name in UIManager's current defaults,
     * so the ID returned by getUIClassID can be resolved.
     */
    private void registerUIDefaults() {
        if (!this.uiDefaultsRegistered) {
            UIManager.getDefaults().put("DataGridUI", "com.syvotia.swing.plaf.basic.BasicDataGridUI");
            this.uiDefaultsRegistered = true;
        }

    }

    public String getUIClassID() {
        return "DataGridUI";
    }

    /**
     * Whether readers create a LargeDataGridModel by default. The grid's own
     * {@link #createDataGridModel()} tries DefaultDataGridModel first, so this is off.
     */
    public static boolean isDefaultLargeModelEnabled() {
        return false;
    }

    /**
     * Runs inside JTable's constructor after the model is installed, so the column size model
     * created by setModel already exists when the default width 75 is pushed into it. The cell
     * selection model set here also replaces JTable's list selection models with adapters.
     */
    protected void initializeLocalVars() {
        super.initializeLocalVars();
        this.setColumnWidth(75);
        this.cellManager = new CellManager();
        this.setCellSelectionModel(this.createCellSelectionModel());
    }

    /**
     * Runs after super(...) returns, so the row header receives the existing row size model and
     * the corner button registers on the list selection models that initializeLocalVars already
     * replaced.
     */
    private void initHeaders() {
        this.setRowHeader(this.createRowHeader());
        this.setCornerButton(this.createCornerButton());
    }

    /**
     * Overrides JTable's hook for the moment the grid becomes the view of a scroll pane's
     * viewport, installing this grid's own header components besides the usual scroll pane border.
     */
    protected void configureEnclosingScrollPane() {
        Container parent = this.getParent();
        if (parent instanceof JViewport) {
            Container gp = parent.getParent();
            if (gp instanceof JScrollPane) {
                final JScrollPane scrollPane = (JScrollPane)gp;
                JViewport viewport = scrollPane.getViewport();
                if (viewport != null && viewport.getView() == this) {
                    Border border = scrollPane.getBorder();
                    // Only a missing border or one from the look and feel is replaced, so a border
                    // the application set stays.
                    if (border == null || border instanceof UIResource) {
                        scrollPane.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));
                    }

                    // The JTableHeader wins over a column header view, and the row line bar wins
                    // over a row header view; setColumnHeaderView and setRowHeaderView follow the
                    // same preference.
                    Component columnHeader = this.getTableHeader() != null ? this.getTableHeader() : this.getColumnHeaderView();
                    Component rowHeader = this.getRowHeader() != null ? this.getRowHeader() : this.getRowHeaderView();
                    if (columnHeader != null) {
                        scrollPane.setColumnHeaderView(columnHeader);
                    }

                    if (rowHeader != null) {
                        scrollPane.setRowHeaderView(rowHeader);
                    }

                    // The corner is set on a later turn of the event queue, and a
                    // NullPointerException from that call is only logged at FINEST, so it cannot
                    // abort the configuration done here.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                scrollPane.setCorner("UPPER_LEFT_CORNER", JDataGrid.this.getCornerButton());
                            } catch (NullPointerException ex) {
                                if (JDataGrid.LOGGER.isLoggable(Level.FINEST)) {
                                    JDataGrid.LOGGER.log(Level.FINEST, "add corner button", ex);
                                }
                            }

                        }
                    });
                    // Frozen rows or columns at this moment switch the viewport away from blit
                    // scrolling; updateFreezeScrollMode keeps it in step later.
                    this.applyViewportScrollMode(viewport);
                }
            }
        }

    }

    protected void unconfigureEnclosingScrollPane() {
        Container parent = this.getParent();
        if (parent instanceof JViewport) {
            Container gp = parent.getParent();
            if (gp instanceof JScrollPane) {
                final JScrollPane scrollPane = (JScrollPane)gp;
                JViewport viewport = scrollPane.getViewport();
                if (viewport != null && viewport.getView() == this) {
                    // Both header views are cleared unconditionally, whichever component is in
                    // them.
                    scrollPane.setColumnHeaderView((Component)null);
                    scrollPane.setRowHeaderView((Component)null);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                scrollPane.setCorner("UPPER_LEFT_CORNER", (Component)null);
                            } catch (NullPointerException ex) {
                                if (JDataGrid.LOGGER.isLoggable(Level.FINEST)) {
                                    JDataGrid.LOGGER.log(Level.FINEST, "add corner button", ex);
                                }
                            }

                        }
                    });
                    // The viewport goes back to blit mode even if nothing was frozen.
                    this.restoreViewportScrollMode(viewport);
                }
            }
        }

    }

    /**
     * Does nothing when neither freezeRow nor freezeColumn is set, leaving the viewport's current
     * mode.
     */
    private void applyViewportScrollMode(JViewport viewport) {
        // frozen rows or columns need simple scroll mode so they are repainted in place
        if (this.freezeRow != 0 || this.freezeColumn != 0) {
            viewport.setScrollMode(0);
        }

    }

    /**
     * 1 is JViewport.BLIT_SCROLL_MODE, the viewport default.
     */
    private void restoreViewportScrollMode(JViewport viewport) {
        viewport.setScrollMode(1);
    }

    /**
     * Both -1 when no explicit size is set; the setters map any value of zero or below to -1.
     */
    private int columnHeaderHeight = -1;
    private int rowHeaderWidth = -1;
    /**
     * True while size-model values are being written into TableColumn preferred widths, so
     * TableColumnModelHandler ignores the resulting property changes instead of storing them back
     * into the column size model.
     */
    private boolean updatingFromModel;
    /**
     * Both size models are first created while JTable's constructor runs setModel, so these fields
     * must stay without initializers; an initializer would run afterwards and discard them.
     */
    private SizeModel rowSizeModel;
    private SizeModel columnSizeModel;
    private SizeModelHandler rowSizeHandler;
    private SizeModelHandler columnSizeHandler;
    /**
     * Set by handleModelEvent around size-model changes; while true, SizeModelHandler stores the
     * size model's edit in pendingEdit so it is folded into the model event's compound edit
     * instead of being fired on its own.
     */
    private boolean capturingEdit;
    private UndoableEdit pendingEdit;

    public int getColumnHeaderHeight() {
        return this.columnHeaderHeight;
    }

    /**
     * Example: 0 or -5 are stored as -1. The old and new values are fired as a property change,
     * and the table header is revalidated and repainted so its layout picks up the value.
     */
    public void setColumnHeaderHeight(int columnHeaderHeight) {
        if (columnHeaderHeight <= 0) {
            columnHeaderHeight = -1;
        }

        int temp = this.columnHeaderHeight;
        this.columnHeaderHeight = columnHeaderHeight;
        this.firePropertyChange("columnHeaderHeight", temp, columnHeaderHeight);
        if (this.getTableHeader() != null) {
            this.getTableHeader().revalidate();
            this.getTableHeader().repaint();
        }

    }

    public int getRowHeaderWidth() {
        return this.rowHeaderWidth;
    }

    /**
     * Same normalization as the column header height; the value, possibly -1, is passed straight
     * to the line bar.
     */
    public void setRowHeaderWidth(int rowHeaderWidth) {
        if (rowHeaderWidth <= 0) {
            rowHeaderWidth = -1;
        }

        int oldValue = this.rowHeaderWidth;
        this.rowHeaderWidth = rowHeaderWidth;
        this.firePropertyChange("rowHeaderWidth", oldValue, rowHeaderWidth);
        if (this.getRowHeader() != null) {
            this.getRowHeader().setLineWidth(rowHeaderWidth);
        }

    }

    /**
     * Keeps JTable's default row height and the row size model's default in step, since rows
     * inserted later take getRowHeight() as their size in both tableChanged and handleModelEvent.
     */
    public void setRowHeight(int rowHeight) {
        super.setRowHeight(rowHeight);
        this.getRowSizeModel().setSize(rowHeight);
    }

    /**
     * The per-row height goes both into JTable's per-row store and into the row size model;
     * getRowHeight(int) below reads only the size model.
     */
    public void setRowHeight(int row, int rowHeight) {
        super.setRowHeight(row, rowHeight);
        this.getRowSizeModel().setSize(row, rowHeight);
    }

    /**
     * Reading from the size model makes rowAtPoint, getCellRect and the row line bar work from the
     * same heights.
     */
    public int getRowHeight(int row) {
        return this.getRowSizeModel().getSize(row);
    }

    /**
     * Width is the largest preferred width among the header renderer, asked with row 0 and column
     * 0, and every row's prepared renderer, plus the column margin; for example header 40, cells
     * 55 and 70 and margin 1 give 71. With no header renderer, no rows and a margin of 0 the sum
     * is 0 and setColumnWidth throws IllegalArgumentException.
     */
    public void sizeColumnWidthToFit(int column) {
        TableColumn tableColumn = this.getColumnModel().getColumn(column);
        int width = 0;
        Component comp = null;
        TableCellRenderer headerRenderer = tableColumn.getHeaderRenderer();
        // A column without its own header renderer uses the table header's default; without a
        // table header the header value is not measured.
        if (headerRenderer == null && this.getTableHeader() != null) {
            headerRenderer = this.getTableHeader().getDefaultRenderer();
        }

        if (headerRenderer != null) {
            comp = headerRenderer.getTableCellRendererComponent(this, tableColumn.getHeaderValue(), false, false, 0, 0);
            width = Math.max(width, comp.getPreferredSize().width);
        }

        int rows = this.getRowCount();

        for(int row = 0; row < rows; ++row) {
            TableCellRenderer cellRenderer = this.getCellRenderer(row, column);
            Component cellComp = this.prepareRenderer(cellRenderer, row, column);
            width = Math.max(width, cellComp.getPreferredSize().width);
        }

        // column is a view index; setColumnWidth(int, int) converts it and stores the width in the
        // column size model, from which SizeModelHandler updates the TableColumn.
        this.setColumnWidth(column, width + this.getColumnModel().getColumnMargin());
    }

    /**
     * Changes the default width for columns created later and passes it to the column size model's
     * single-value setSize; zero or negative widths throw.
     */
    public void setColumnWidth(int widthValue) {
        if (widthValue <= 0) {
            throw new IllegalArgumentException("New column width less than 1");
        } else {
            int oldValue = this.columnWidth;
            this.columnWidth = widthValue;
            this.getColumnSizeModel().setSize(widthValue);
            this.firePropertyChange("columnWidth", oldValue, widthValue);
        }
    }

    public int getColumnWidth() {
        return this.columnWidth;
    }

    /**
     * Writes to the column size model only; the TableColumn changes when the size model reports
     * back through SizeModelHandler.sizeUpdated.
     */
    public void setColumnWidth(int column, int newWidth) {
        if (newWidth <= 0) {
            throw new IllegalArgumentException("New column width less than 1");
        } else {
            this.getColumnSizeModel().setSize(this.convertColumnIndexToModel(column), newWidth);
        }
    }

    public int getColumnWidth(int column) {
        return this.getColumnSizeModel().getSize(this.convertColumnIndexToModel(column));
    }

    /**
     * Only y matters: the row size model maps the pixel offset to a row index, and anything below
     * 0 or at or past getRowCount() becomes -1, as JTable's contract for points off the rows
     * expects.
     */
    public int rowAtPoint(Point point) {
        int y = point.y;
        int row = this.getRowSizeModel().getIndex(y);
        if (row < 0) {
            row = -1;
        } else if (row >= this.getRowCount()) {
            row = -1;
        }

        return row;
    }

    /**
     * column is a view index converted to the model index under which the column size model stores
     * visibility; the row methods below pass their index through unconverted.
     */
    public void setColumnVisible(int column, boolean visible) {
        this.getColumnSizeModel().setVisible(this.convertColumnIndexToModel(column), visible);
    }

    public boolean isColumnVisible(int column) {
        return this.getColumnSizeModel().isVisible(this.convertColumnIndexToModel(column));
    }

    public void setRowVisible(int row, boolean visible) {
        this.getRowSizeModel().setVisible(row, visible);
    }

    public boolean isRowVisible(int row) {
        return this.getRowSizeModel().isVisible(row);
    }

    public void setColumnWidthIsAdjusting(int column, boolean isAdjusting) {
        this.getColumnSizeModel().setSizeIsAdjusting(this.convertColumnIndexToModel(column), isAdjusting);
    }

    public boolean getColumnWidthIsAdjusting(int column) {
        return this.getColumnSizeModel().getSizeIsAdjusting(this.convertColumnIndexToModel(column));
    }

    public void setRowHeightIsAdjusting(int row, boolean isAdjusting) {
        this.getRowSizeModel().setSizeIsAdjusting(row, isAdjusting);
    }

    public boolean getRowHeightIsAdjusting(int row) {
        return this.getRowSizeModel().getSizeIsAdjusting(row);
    }

    private void setUpdatingFromModel(boolean updatingFromModel) {
        this.updatingFromModel = updatingFromModel;
    }

    private boolean isUpdatingFromModel() {
        return this.updatingFromModel;
    }

    /**
     * Listeners move only when the model really changes, but the property change fires and the row
     * line bar reinstalls the model on every call. Null throws NullPointerException.
     */
    public void setRowSizeModel(SizeModel rowSizeModel) {
        if (rowSizeModel == null) {
            throw new NullPointerException("rowSizeModel cannot be null");
        } else {
            SizeModel old = this.rowSizeModel;
            this.rowSizeModel = rowSizeModel;
            // The old model is detached with the handler fields, which getRowSizeHandler created
            // when that model was installed.
            if (old != rowSizeModel) {
                if (old != null) {
                    old.removeSizeModelListener(this.rowSizeHandler);
                    old.removeUndoableEditListener(this.rowSizeHandler);
                }

                if (rowSizeModel != null) {
                    rowSizeModel.addSizeModelListener(this.getRowSizeHandler());
                    rowSizeModel.addUndoableEditListener(this.getRowSizeHandler());
                }
            }

            this.firePropertyChange("rowSizeModel", old, rowSizeModel);
            if (this.rowHeader != null) {
                this.rowHeader.installSizeModel(rowSizeModel);
            }

        }
    }

    public SizeModel getRowSizeModel() {
        return this.rowSizeModel;
    }

    /**
     * One size per model row, each at the current default row height.
     */
    protected SizeModel createRowSizeModel() {
        return new DefaultSizeModel("Row Height", this.getModel().getRowCount(), this.getRowHeight());
    }

    /**
     * Unlike the row setter, this also copies the sizes into the TableColumn widths and
     * revalidates, because JTable lays columns out from their TableColumn widths rather than from
     * the size model.
     */
    public void setColumnSizeModel(SizeModel columnSizeModel) {
        if (columnSizeModel == null) {
            throw new NullPointerException("columnSizeModel cannot be null");
        } else {
            SizeModel old = this.columnSizeModel;
            this.columnSizeModel = columnSizeModel;
            if (old != columnSizeModel) {
                if (old != null) {
                    old.removeSizeModelListener(this.columnSizeHandler);
                    old.removeUndoableEditListener(this.columnSizeHandler);
                }

                if (columnSizeModel != null) {
                    columnSizeModel.addSizeModelListener(this.getColumnSizeHandler());
                    columnSizeModel.addUndoableEditListener(this.getColumnSizeHandler());
                    this.syncColumnWidths(columnSizeModel);
                }
            }

            this.firePropertyChange("columnSizeModel", old, columnSizeModel);
            this.revalidate();
            this.repaint();
        }
    }

    /**
     * Walks model column indexes 0..count-1, converts each to a view index and applies the stored
     * size; nothing happens while the column model is still empty. The flag keeps those width
     * changes from looping back into the size model.
     */
    private void syncColumnWidths(SizeModel columnSizeModel) {
        if (this.getColumnModel().getColumnCount() > 0) {
            try {
                this.setUpdatingFromModel(true);
                int count = columnSizeModel.getCount();

                for(int column = 0; column < count; ++column) {
                    this.setColumnPreferredWidth(this.convertColumnIndexToView(column), columnSizeModel.getSize(column));
                }

            } finally {
                this.setUpdatingFromModel(false);
            }
        }
    }

    public SizeModel getColumnSizeModel() {
        return this.columnSizeModel;
    }

    protected SizeModel createColumnSizeModel() {
        return new DefaultSizeModel("Column Width", this.getModel().getColumnCount(), this.getColumnWidth());
    }

    /**
     * Created lazily, one handler for rows and one in column mode, so the same instance can later
     * be removed from the model it was added to.
     */
    SizeModelHandler getRowSizeHandler() {
        if (this.rowSizeHandler == null) {
            this.rowSizeHandler = new SizeModelHandler();
        }

        return this.rowSizeHandler;
    }

    SizeModelHandler getColumnSizeHandler() {
        if (this.columnSizeHandler == null) {
            this.columnSizeHandler = new SizeModelHandler(true);
        }

        return this.columnSizeHandler;
    }

    /**
     * Listener for one size model, in row or column mode. Row mode only revalidates and repaints;
     * column mode also pushes new widths into the TableColumn objects, converting model indexes to
     * view indexes first.
     */
    class SizeModelHandler implements SizeModelListener, UndoableEditListener {
        private boolean columnMode;

        public SizeModelHandler() {
        }

        public SizeModelHandler(boolean columnHeader) {
            this.columnMode = columnHeader;
        }

        /**
         * Column mode converts the model range to view indexes, orders and clamps them, and
         * repaints from the first affected view column to the last column, because every column to
         * its right shifts. For example model columns 2..4 shown at view 4..2 are swapped to 2..4,
         * and header and grid repaint from view column 2 to the end. Row mode repaints from the
         * first affected row to the last row for the same reason.
         */
        private void handleSizeChange(SizeModelEvent e) {
            int start = e.getFromIndex();
            int end = e.getToIndex();
            if (this.columnMode) {
                int viewStart = JDataGrid.this.convertColumnIndexToView(start);
                int viewEnd = JDataGrid.this.convertColumnIndexToView(end);
                if (viewStart > viewEnd) {
                    int temp = viewStart;
                    viewStart = viewEnd;
                    viewEnd = temp;
                }

                if (viewStart < 0) {
                    viewStart = 0;
                }

                if (viewEnd > JDataGrid.this.getColumnCount() - 1) {
                    viewEnd = JDataGrid.this.getColumnCount() - 1;
                }

                // A grid with no columns clamps viewEnd to -1, so the range is empty and nothing
                // is repainted.
                if (viewStart > viewEnd) {
                    return;
                }

                JDataGrid.this.revalidate();
                JDataGrid.this.repaintColumnHeader(viewStart, JDataGrid.this.getColumnCount() - 1);
                JDataGrid.this.repaintRange(0, JDataGrid.this.getRowCount() - 1, viewStart, JDataGrid.this.getColumnCount() - 1, true);
            } else {
                JDataGrid.this.revalidate();
                JDataGrid.this.repaintRange(start, JDataGrid.this.getRowCount() - 1, 0, JDataGrid.this.getColumnCount() - 1, true);
            }

        }

        /**
         * Like handleSizeChange it converts, orders and clamps the range, then writes preferred
         * widths under updatingFromModel. An array of several sizes is read in step with the view
         * columns, so {60, 70, 90} over view columns 1..3 gives widths 60, 70 and 90 in that
         * order.
         */
        private void applyNewSizes(SizeModelEvent e) {
            int start = e.getFromIndex();
            int end = e.getToIndex();
            int viewStart = JDataGrid.this.convertColumnIndexToView(start);
            int viewEnd = JDataGrid.this.convertColumnIndexToView(end);
            if (viewStart > viewEnd) {
                int temp = viewStart;
                viewStart = viewEnd;
                viewEnd = temp;
            }

            if (viewStart < 0) {
                viewStart = 0;
            }

            if (viewEnd > JDataGrid.this.getColumnCount() - 1) {
                viewEnd = JDataGrid.this.getColumnCount() - 1;
            }

            if (viewStart > viewEnd) {
                return;
            }

            try {
                JDataGrid.this.setUpdatingFromModel(true);
                int[] newSizes = e.getNewSizes();
                int newSize;
                int i;
                int current;
                if (newSizes.length == 1) {
                    // a single size applies to every column in the range
                    newSize = newSizes[0];

                    for(current = viewStart; current <= viewEnd; ++current) {
                        JDataGrid.this.setColumnPreferredWidth(current, newSize);
                    }
                } else {
                    i = 0;

                    for(current = viewStart; current <= viewEnd; ++i) {
                        JDataGrid.this.setColumnPreferredWidth(current, newSizes[i]);
                        ++current;
                    }
                }

            } finally {
                JDataGrid.this.setUpdatingFromModel(false);
            }
        }

        /**
         * Visibility changes arrive with one size per column in the range, and each is written as
         * that column's preferred width; the single-size shortcut of applyNewSizes is not used
         * here.
         */
        private void applyVisibilityChange(SizeModelEvent e) {
            int start = e.getFromIndex();
            int end = e.getToIndex();
            int viewStart = JDataGrid.this.convertColumnIndexToView(start);
            int viewEnd = JDataGrid.this.convertColumnIndexToView(end);
            if (viewStart > viewEnd) {
                int temp = viewStart;
                viewStart = viewEnd;
                viewEnd = temp;
            }

            if (viewStart < 0) {
                viewStart = 0;
            }

            if (viewEnd > JDataGrid.this.getColumnCount() - 1) {
                viewEnd = JDataGrid.this.getColumnCount() - 1;
            }

            if (viewStart > viewEnd) {
                return;
            }

            try {
                JDataGrid.this.setUpdatingFromModel(true);
                int[] newSizes = e.getNewSizes();
                int i = 0;

                for(int current = viewStart; current <= viewEnd; ++i) {
                    JDataGrid.this.setColumnPreferredWidth(current, newSizes[i]);
                    ++current;
                }

            } finally {
                JDataGrid.this.setUpdatingFromModel(false);
            }
        }

        public void sizeAdded(SizeModelEvent e) {
            this.handleSizeChange(e);
        }

        public void sizeRemoved(SizeModelEvent e) {
            this.handleSizeChange(e);
        }

        /**
         * In column mode the TableColumn widths are updated before handleSizeChange revalidates,
         * so the layout sees the new widths.
         */
        public void sizeUpdated(SizeModelEvent e) {
            if (this.columnMode) {
                this.applyNewSizes(e);
            }

            this.handleSizeChange(e);
        }

        public void visibleChanged(SizeModelEvent e) {
            if (this.columnMode) {
                this.applyVisibilityChange(e);
            }

            this.handleSizeChange(e);
        }

        /**
         * Outside a captured model event, the edit is fired to the grid's own
         * UndoableEditListeners with the grid as source.
         */
        public void undoableEditHappened(UndoableEditEvent e) {
            // while a model event is handled, the edit is kept to be merged into the model's compound edit
            if (JDataGrid.this.capturingEdit) {
                JDataGrid.this.pendingEdit = e.getEdit();
            } else {
                JDataGrid.this.undoableEditHappened(e);
            }

        }
    }

    /**
     * TableColumn.setPreferredWidth clamps to the column's minimum width, so the minimum drops to
     * 0 first when the new width is smaller; for example minimum 15 and width 10 end as minimum 0
     * and preferred 10 instead of 15.
     */
    private void setColumnPreferredWidth(int column, int width) {
        if (width < this.getColumnModel().getColumn(column).getMinWidth()) {
            this.getColumnModel().getColumn(column).setMinWidth(0);
        }

        this.getColumnModel().getColumn(column).setPreferredWidth(width);
    }

    /**
     * setModel sets this to the grid model itself when there is one, else to a
     * DefaultCellSpanModel; editing, selection, renderer preparation and cell rectangles consult
     * it.
     */
    private CellSpanModel cellSpanModel;

    public CellSpanModel getCellSpanModel() {
        return this.cellSpanModel;
    }

    /**
     * Null is allowed and turns span handling off, since each caller of getCellSpanModel in this
     * class checks for null.
     */
    public void setCellSpanModel(CellSpanModel cellSpanModel) {
        CellSpanModel old = this.cellSpanModel;
        this.cellSpanModel = cellSpanModel;
        if (old != null) {
            old.removeCellSpanListener(this);
        }

        if (cellSpanModel != null) {
            cellSpanModel.addCellSpanListener(this);
        }

        this.firePropertyChange("cellSpanModel", old, cellSpanModel);
        this.repaint();
    }

    protected CellSpanModel createCellSpanModel() {
        return new DefaultCellSpanModel();
    }

    /**
     * Repaints the whole merged or split area without looking up further spans; the one-cell
     * border added by repaintRange covers its edges.
     */
    public void cellMerged(CellSpanEvent e) {
        this.repaintCells(e.getCell(), false);
    }

    public void cellSplitted(CellSpanEvent e) {
        this.repaintCells(e.getCell(), false);
    }

    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        return this.getCellRect(row, column, includeSpacing, (Rectangle)null);
    }

    /**
     * Follows JTable's contract: rows and columns out of range give an empty rectangle at the
     * matching edge and skip margin trimming. Row y and height come from the row size model; x
     * sums the widths of view columns before this one in left-to-right orientation, or after it in
     * right-to-left. Example: columns 75 wide, view column 2, a row at 40 that is 20 high, both
     * margins 1, without spacing give (150, 40, 74, 19), because 1/2 is 0 in integer division.
     */
    public Rectangle getCellRect(int row, int column, boolean includeSpacing, Rectangle cellRect) {
        boolean valid = true;
        if (cellRect != null) {
            cellRect.setBounds(0, 0, 0, 0);
        } else {
            cellRect = new Rectangle();
        }

        // A negative row leaves y and height 0; a row at or past the end puts y at the grid's
        // bottom edge with height 0.
        if (row < 0) {
            valid = false;
        } else if (row >= this.getRowCount()) {
            cellRect.y = this.getHeight();
            valid = false;
        } else {
            cellRect.height = this.getRowHeight(row);
            cellRect.y = this.getRowSizeModel().getPosition(row);
        }

        // In right-to-left orientation a negative column sits at the right edge and a column past
        // the end at the left edge, mirroring left-to-right.
        if (column < 0) {
            if (!this.getComponentOrientation().isLeftToRight()) {
                cellRect.x = this.getWidth();
            }

            valid = false;
        } else if (column >= this.getColumnCount()) {
            if (this.getComponentOrientation().isLeftToRight()) {
                cellRect.x = this.getWidth();
            }

            valid = false;
        } else {
            TableColumnModel cm = this.getColumnModel();
            int viewIndex;
            if (this.getComponentOrientation().isLeftToRight()) {
                for(viewIndex = 0; viewIndex < column; ++viewIndex) {
                    cellRect.x += cm.getColumn(viewIndex).getWidth();
                }
            } else {
                for(viewIndex = cm.getColumnCount() - 1; viewIndex > column; --viewIndex) {
                    cellRect.x += cm.getColumn(viewIndex).getWidth();
                }
            }

            cellRect.width = cm.getColumn(column).getWidth();
        }

        if (valid && !includeSpacing) {
            int rm = this.getRowMargin();
            int cm = this.getColumnModel().getColumnMargin();
            cellRect.setBounds(cellRect.x + cm / 2, cellRect.y + rm / 2, cellRect.width - cm, cellRect.height - rm);
        }

        return cellRect;
    }

    /**
     * With handleSpan, a cell inside a merged area reports the whole area's rectangle; otherwise,
     * or with no span model, it is the plain cell.
     */
    public Rectangle getCellRect(int row, int column, boolean includeSpacing, boolean handleSpan) {
        if (handleSpan) {
            CellSpanModel csm = this.getCellSpanModel();
            if (csm != null) {
                Cell cell = csm.getCellSpans(row, column);
                if (cell != null) {
                    return this.getCellRect(cell, includeSpacing);
                }
            }
        }

        return this.getCellRect(row, column, includeSpacing);
    }

    public Rectangle getCellRect(Cell cell, boolean includeSpacing) {
        return this.getCellRect(cell, includeSpacing, (Rectangle)null);
    }

    /**
     * The passed rectangle, if any, receives the first cell's bounds and is grown by the last
     * cell's. For example rows 1..2 and columns 0..1 with 20-pixel rows and 75-pixel columns give
     * (0, 20, 150, 40).
     */
    public Rectangle getCellRect(Cell cell, boolean includeSpacing, Rectangle cellRect) {
        int firstRow = cell.getFirstRow();
        int firstColumn = cell.getFirstColumn();
        int lastRow = cell.getLastRow();
        int lastColumn = cell.getLastColumn();
        Rectangle rect0 = this.getCellRect(firstRow, firstColumn, includeSpacing, cellRect);
        if (!cell.isSingleCell()) {
            Rectangle rect1 = this.getCellRect(lastRow, lastColumn, includeSpacing);
            rect0.add(rect1);
        }

        return rect0;
    }

    /**
     * New columns take their width from the column size model by model index, and the shared
     * handler records later preferred-width changes; while columnWidth is still 0 during
     * construction the size model is not read.
     */
    public void addColumn(TableColumn aColumn) {
        super.addColumn(aColumn);
        if (this.columnWidth > 0) {
            aColumn.setPreferredWidth(this.getColumnSizeModel().getSize(aColumn.getModelIndex()));
        }

        aColumn.addPropertyChangeListener(this.getColumnModelHandler());
    }

    public void removeColumn(TableColumn aColumn) {
        super.removeColumn(aColumn);
        aColumn.removePropertyChangeListener(this.columnModelHandler);
    }

    /**
     * The cell selection model is held adjusting while JTable rebuilds its columns, so listeners
     * that skip adjusting events, such as those in HeaderViewCellSelection, act only on the final
     * state; during construction the model is still null and the guard skips it.
     */
    public void createDefaultColumnsFromModel() {
        try {
            if (this.getCellSelectionModel() != null) {
                this.getCellSelectionModel().setValueIsAdjusting(true);
            }

            super.createDefaultColumnsFromModel();
        } finally {
            if (this.getCellSelectionModel() != null) {
                this.getCellSelectionModel().setValueIsAdjusting(false);
            }

        }

    }

    public CellManager getCellManager() {
        return this.cellManager;
    }

    /**
     * The property change fires even when the value is unchanged; switching off discards an open
     * editor through removeEditor without committing its value, and only a real change repaints.
     */
    public void setEditable(boolean editable) {
        boolean old = this.editable;
        this.editable = editable;
        this.firePropertyChange("editable", old, editable);
        if (this.isEditing() && !editable) {
            this.removeEditor();
        }

        if (old != editable) {
            this.repaint();
        }

    }

    public boolean isEditable() {
        return this.editable;
    }

    /**
     * Evaluation order: the grid-wide flag, then for an AbstractDataGridModel the model's own
     * isCellEditable on converted model indexes, then the first non-null of the cell, row and
     * column flags, defaulting to editable. Example: cell flag null, row flag false and column
     * flag true give false. Other models go to JTable, which asks the table model.
     */
    public boolean isCellEditable(int row, int column) {
        if (!this.isEditable()) {
            return false;
        } else {
            DataGridModel model = this.getDataGridModel();
            if (model instanceof AbstractDataGridModel) {
                row = this.convertRowToModel(row);
                column = this.convertColumnIndexToModel(column);
                AbstractDataGridModel adm = (AbstractDataGridModel)model;
                if (!adm.isCellEditable(row, column)) {
                    return false;
                } else {
                    // cell setting wins over row setting, row setting over column setting
                    Boolean flag = adm.getCellEditable(row, column);
                    if (flag == null) {
                        if ((flag = adm.getRowEditable(row)) == null) {
                            flag = adm.getColumnEditable(column);
                        }
                    }

                    return flag != null ? flag : true;
                }
            } else {
                return super.isCellEditable(row, column);
            }
        }
    }

    public void setAlternatingRowBackground(Color alternatingRowBackground) {
        Color temp = this.alternatingRowBackground;
        this.alternatingRowBackground = alternatingRowBackground;
        this.firePropertyChange("alternatingRowBackground", temp, alternatingRowBackground);
        this.repaint();
    }

    public Color getAlternatingRowBackground() {
        return this.alternatingRowBackground;
    }

    public void setAlternatingRowForeground(Color alternatingRowForeground) {
        Color temp = this.alternatingRowForeground;
        this.alternatingRowForeground = alternatingRowForeground;
        this.firePropertyChange("alternatingRowForeground", temp, alternatingRowForeground);
        this.repaint();
    }

    public Color getAlternatingRowForeground() {
        return this.alternatingRowForeground;
    }

    /**
     * Both maps start empty, so JTable's built-in class renderers and editors are not installed;
     * getDefaultRenderer and getDefaultEditor fall back to the CellManager.
     */
    protected void createDefaultRenderers() {
        this.defaultRenderersByColumnClass = new UIDefaults();
    }

    protected void createDefaultEditors() {
        this.defaultEditorsByColumnClass = new UIDefaults();
    }

    /**
     * Looks up the exact class only, without JTable's walk up the superclasses; renderers from the
     * CellManager are not stored in the map, so each call asks the manager again. A component type
     * registered for the class is set on the returned renderer object itself.
     */
    public TableCellRenderer getDefaultRenderer(Class columnClass) {
        TableCellRenderer renderer = (TableCellRenderer)this.defaultRenderersByColumnClass.get(columnClass);
        if (renderer == null) {
            renderer = this.createDefaultRenderer(columnClass);
        }

        if (renderer instanceof AbstractCellRenderer) {
            CellRendererComponentType type = this.getCellRendererComponentTypeByClass(columnClass);
            if (type != null) {
                ((AbstractCellRenderer)renderer).setCellRendererComponentType(type);
            }
        }

        return renderer;
    }

    /**
     * Same lookup as getDefaultRenderer, for editors.
     */
    public TableCellEditor getDefaultEditor(Class columnClass) {
        TableCellEditor editor = (TableCellEditor)this.defaultEditorsByColumnClass.get(columnClass);
        if (editor == null) {
            editor = this.createDefaultEditor(columnClass);
        }

        if (editor instanceof AbstractCellEditor) {
            CellEditorComponentType type = this.getCellEditorComponentTypeByClass(columnClass);
            if (type != null) {
                ((AbstractCellEditor)editor).setCellEditorComponentType(type);
            }
        }

        return editor;
    }

    /**
     * The cell class from the grid model takes precedence over the column's renderer. The
     * per-column component type is applied after getDefaultRenderer applied the per-class type, so
     * a column setting overrides a class setting; since the type is set on the renderer object, it
     * stays there until a later call sets another. column is the view index used as the map key.
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        Object renderer = null;
        Class cellClass = this.getCellClass(row, column);
        if (cellClass != null) {
            renderer = this.getDefaultRenderer(cellClass);
        } else {
            renderer = super.getCellRenderer(row, column);
        }

        if (renderer == null) {
            renderer = this.getDefaultRenderer(Object.class);
        }

        if (renderer instanceof AbstractCellRenderer) {
            CellRendererComponentType type = this.getCellRendererComponentTypeByColumn(column);
            if (type != null) {
                ((AbstractCellRenderer)renderer).setCellRendererComponentType(type);
            }
        }

        return (TableCellRenderer)renderer;
    }

    /**
     * Attributes are looked up with the row, then column, fallback and put into the grid's one
     * shared provider before the renderer reads them, so the provider only describes the cell
     * being prepared right now. Odd view rows get the alternating colors only when the renderer
     * left the grid's own colors in place, compared by identity.
     */
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        AttributeSet attributes = this.getCellAttributes(row, column);
        if (this.attributesProvider != null) {
            ((DefaultAttributesProvider)this.attributesProvider).setAttributes(attributes);
        }

        if (renderer instanceof AbstractCellRenderer) {
            ((AbstractCellRenderer)renderer).setCellProvider(this.attributesProvider);
        }

        Object value = this.getValueAt(row, column);
        boolean isSelected = false;
        boolean hasFocus = false;
        // With the "Modern" selection style the renderer is never told a cell is selected, only
        // whether it holds the focus.
        if (!this.printing) {
            boolean covered = this.isCoveredBySpanSelection(row, column);
            boolean lead = this.isLeadSpanning(row, column);
            if (!"Modern".equals(this.getClientProperty("JDataGrid.selectionStyle"))) {
                isSelected = covered && this.isCellSelected(row, column);
                hasFocus = covered && lead && this.hasFocus();
            } else {
                hasFocus = lead && this.hasFocus();
            }
        }

        Component component = renderer.getTableCellRendererComponent(this, value, isSelected, hasFocus, row, column);
        // Example: row 3, unselected and unfocused, with a renderer background identical to
        // getBackground() gets the alternating background; row 4, or a cell whose renderer set its
        // own color, does not.
        if (!hasFocus && !isSelected && row % 2 != 0) {
            if (this.getAlternatingRowBackground() != null && component.getBackground() == this.getBackground()) {
                component.setBackground(this.getAlternatingRowBackground());
            }

            if (this.getAlternatingRowForeground() != null && component.getForeground() == this.getForeground()) {
                component.setForeground(this.getAlternatingRowForeground());
            }
        }

        // When this client property is TRUE, renderers of cells that isCellEditable rejects are
        // shown disabled.
        if (Boolean.TRUE.equals(this.getClientProperty("JDataGrid.notEditableCellRendererDisabled"))) {
            component.setEnabled(this.isCellEditable(row, column));
        }

        return component;
    }

    /**
     * Cells outside any span count as covered. A spanned cell counts only if some selected range
     * contains the whole span; for example the span rows 0..1, columns 0..1 is not covered by a
     * selection of row 0, columns 0..3.
     */
    private boolean isCoveredBySpanSelection(int row, int column) {
        CellSpanModel csm = this.getCellSpanModel();
        if (csm != null) {
            Cell cell = csm.getCellSpans(row, column);
            if (cell != null) {
                List spans = this.getSelectionList();

                for(int i = 0; i < spans.size(); ++i) {
                    if (((Cell)spans.get(i)).contains(cell)) {
                        return true;
                    }
                }

                return false;
            }
        }

        return true;
    }

    /**
     * Mirrors getCellRenderer: the grid-model cell class first, JTable's column editor otherwise,
     * Object's default last, then the per-column component type.
     */
    public TableCellEditor getCellEditor(int row, int column) {
        Object editor = null;
        Class cellClass = this.getCellClass(row, column);
        if (cellClass != null) {
            editor = this.getDefaultEditor(cellClass);
        } else {
            editor = super.getCellEditor(row, column);
        }

        if (editor == null) {
            editor = this.getDefaultEditor(Object.class);
        }

        if (editor instanceof AbstractCellEditor) {
            CellEditorComponentType type = this.getCellEditorComponentTypeByColumn(column);
            if (type != null) {
                ((AbstractCellEditor)editor).setCellEditorComponentType(type);
            }
        }

        return (TableCellEditor)editor;
    }

    /**
     * Like prepareRenderer, fills the shared attributes provider for this cell, and also passes
     * the grid's editing stop behavior before JTable adds the editor component.
     */
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        AttributeSet attributes = this.getCellAttributes(row, column);
        if (this.attributesProvider != null) {
            ((DefaultAttributesProvider)this.attributesProvider).setAttributes(attributes);
        }

        if (editor instanceof AbstractCellEditor) {
            ((AbstractCellEditor)editor).setCellProvider(this.attributesProvider);
            ((AbstractCellEditor)editor).setEditingStopBehavior(this.editingStopBehavior);
        }

        return super.prepareEditor(editor, row, column);
    }

    /**
     * Column maps are keyed by view column index and kept in step by columnMoved and
     * columnRemoved; class maps are keyed by the exact Class.
     */
    private Map cellEditorComponentTypesByColumn = new HashMap();
    private Map cellRendererComponentTypesByColumn = new HashMap();
    private Map cellEditorComponentTypesByClass = new HashMap();
    private Map cellRendererComponentTypesByClass = new HashMap();
    private CellEditorHandler editorHandler;
    /**
     * True only during processKeyBinding for a key without a binding, so editCellAt can tell an
     * edit started by typing.
     */
    private boolean editingFromKeyBinding;
    /**
     * True only inside tableChanged's all-rows branch, so clearSelection can keep the selection
     * when the client property clearSelectionOnDataChanged is FALSE.
     */
    private boolean dataReplaced;
    private HeaderViewCellSelection rowHeaderSelection;
    private HeaderViewCellSelection columnHeaderSelection;
    /**
     * Number of leading rows and columns held in place while scrolling; 0 means none frozen.
     */
    private int freezeRow;
    private int freezeColumn;
    private Color freezeLineColor;
    private CellSelectionModel cellSelectionModel;
    /**
     * Created on first use and reused for every editor notification, with the grid as source.
     */
    private transient ChangeEvent changeEvent;

    /**
     * A null type removes the entry, after which getCellEditor sets no column type on the editor.
     */
    public void setCellEditorComponentTypeByColumn(int column, CellEditorComponentType type) {
        if (type == null) {
            this.cellEditorComponentTypesByColumn.remove(column);
        } else {
            this.cellEditorComponentTypesByColumn.put(column, type);
        }

    }

    public CellEditorComponentType getCellEditorComponentTypeByColumn(int column) {
        return (CellEditorComponentType)this.cellEditorComponentTypesByColumn.get(column);
    }

    public void setCellEditorComponentTypeByClass(Class columnClass, CellEditorComponentType type) {
        if (type == null) {
            this.cellEditorComponentTypesByClass.remove(columnClass);
        } else {
            this.cellEditorComponentTypesByClass.put(columnClass, type);
        }

    }

    public CellEditorComponentType getCellEditorComponentTypeByClass(Class columnClass) {
        return (CellEditorComponentType)this.cellEditorComponentTypesByClass.get(columnClass);
    }

    public void setCellRendererComponentTypeByColumn(int column, CellRendererComponentType type) {
        if (type == null) {
            this.cellRendererComponentTypesByColumn.remove(column);
        } else {
            this.cellRendererComponentTypesByColumn.put(column, type);
        }

    }

    public CellRendererComponentType getCellRendererComponentTypeByColumn(int column) {
        return (CellRendererComponentType)this.cellRendererComponentTypesByColumn.get(column);
    }

    public void setCellRendererComponentTypeByClass(Class columnClass, CellRendererComponentType type) {
        if (type == null) {
            this.cellRendererComponentTypesByClass.remove(columnClass);
        } else {
            this.cellRendererComponentTypesByClass.put(columnClass, type);
        }

    }

    public CellRendererComponentType getCellRendererComponentTypeByClass(Class columnClass) {
        return (CellRendererComponentType)this.cellRendererComponentTypesByClass.get(columnClass);
    }

    /**
     * Print output skips selection and focus because prepareRenderer checks this flag; the finally
     * resets it even if printing fails.
     */
    public void printAll(Graphics g) {
        this.printing = true;

        try {
            super.printAll(g);
        } finally {
            this.printing = false;
        }

    }

    public void print(Graphics g) {
        this.printing = true;

        try {
            super.print(g);
        } finally {
            this.printing = false;
        }

    }

    /**
     * Only the range returned by getSelectedCell is repainted, with one extra cell on each side;
     * the next three setters do the same.
     */
    public void setSelectionBorderColor(Color selectionBorderColor) {
        Color oldValue = this.selectionBorderColor;
        this.selectionBorderColor = selectionBorderColor;
        this.firePropertyChange("selectionBorderColor", oldValue, selectionBorderColor);
        Cell selectedCell = this.getSelectedCell();
        if (selectedCell != null) {
            this.repaintCells(selectedCell, false);
        }

    }

    public Color getSelectionBorderColor() {
        return this.selectionBorderColor;
    }

    public void setSelectionBorderPainted(boolean selectionBorderPainted) {
        boolean temp = this.selectionBorderPainted;
        this.selectionBorderPainted = selectionBorderPainted;
        this.firePropertyChange("selectionBorderPainted", temp, selectionBorderPainted);
        Cell selectedCell = this.getSelectedCell();
        if (selectedCell != null) {
            this.repaintCells(selectedCell, false);
        }

    }

    public boolean isSelectionBorderPainted() {
        return this.selectionBorderPainted;
    }

    public void setFillHandleColor(Color fillHandleColor) {
        Color oldValue = this.fillHandleColor;
        this.fillHandleColor = fillHandleColor;
        this.firePropertyChange("fillHandleColor", oldValue, fillHandleColor);
        Cell selectedCell = this.getSelectedCell();
        if (selectedCell != null) {
            this.repaintCells(selectedCell, false);
        }

    }

    public Color getFillHandleColor() {
        return this.fillHandleColor;
    }

    public void setFillHandlePainted(boolean fillHandlePainted) {
        boolean temp = this.fillHandlePainted;
        this.fillHandlePainted = fillHandlePainted;
        this.firePropertyChange("fillHandlePainted", temp, fillHandlePainted);
        Cell selectedCell = this.getSelectedCell();
        if (selectedCell != null) {
            this.repaintCells(selectedCell, false);
        }

    }

    public boolean isFillHandlePainted() {
        return this.fillHandlePainted;
    }

    public boolean isPrinting() {
        return this.printing;
    }

    /**
     * Anything other than 0, 1 or 2 throws; the new value reaches editors the next time
     * prepareEditor runs.
     */
    public void setEditingStopBehavior(int editingStopBehavior) {
        if (editingStopBehavior != COMMIT && editingStopBehavior != COMMIT_OR_REVERT && editingStopBehavior != COMMIT_OR_EDITING) {
            throw new IllegalArgumentException("editingStopBehavior must be one of: COMMIT, COMMIT_OR_REVERT, COMMIT_OR_EDITING");
        } else {
            this.editingStopBehavior = editingStopBehavior;
        }
    }

    public int getEditingStopBehavior() {
        return this.editingStopBehavior;
    }

    /**
     * Editing a cell inside a merged area starts the editor on the area's top-left cell. JTable
     * sizes the editor to a single unzoomed cell, so after a successful start the bounds are reset
     * to the whole span's rectangle scaled by the zoom. An edit started by typing, with no editor
     * open before, may have its text cleared first.
     */
    public boolean editCellAt(int row, int column, EventObject e) {
        boolean editing = this.isEditing();
        boolean editCellAt = false;
        CellSpanModel csm = this.getCellSpanModel();
        if (csm != null) {
            Cell cell = csm.getCellSpans(row, column);
            if (cell != null) {
                editCellAt = super.editCellAt(cell.getFirstRow(), cell.getFirstColumn(), e);
            } else {
                editCellAt = super.editCellAt(row, column, e);
            }
        } else {
            editCellAt = super.editCellAt(row, column, e);
        }

        if (!editing && editCellAt && this.editingFromKeyBinding) {
            this.clearEditorOnStart();
        }

        if (editCellAt && this.editorComp != null) {
            Rectangle r = this.getCellRect(row, column, false, true);
            this.scaleRect(r);
            this.editorComp.setBounds(r);
            this.editorComp.validate();
        }

        // The forwarding handler is added once per editing session and removed, with the field
        // reset, in removeEditor.
        TableCellEditor editor = this.getCellEditor();
        if (editor != null && this.editorHandler == null) {
            this.editorHandler = new CellEditorHandler();
            editor.addCellEditorListener(this.editorHandler);
        }

        return editCellAt;
    }

    /**
     * Only text editors are cleared, and only when the client property clearCellOnStartsEdit is
     * TRUE; JTable then delivers the typed key to the emptied editor, so typing "a" replaces the
     * old text instead of appending to it.
     */
    private void clearEditorOnStart() {
        Component component = this.getEditorComponent();
        if (component instanceof JTextComponent && Boolean.TRUE.equals(this.getClientProperty("JDataGrid.clearCellOnStartsEdit"))) {
            ((JTextComponent)component).setText((String)null);
        }

    }

    /**
     * When not editing, it checks whether the keystroke is bound in either input map. Unbound keys
     * with Ctrl or Alt, and unbound action keys such as arrows or function keys, return false so
     * JTable does not start an edit for them; other unbound keys set editingFromKeyBinding for the
     * duration of JTable's handling.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        if (!this.isEditing()) {
            boolean binding = false;
            boolean startEditing = false;
            InputMap map = this.getInputMap(JComponent.WHEN_FOCUSED);
            if (map != null && map.get(ks) != null) {
                binding = true;
                if ("startEditing".equals(map.get(ks))) {
                    startEditing = true;
                }
            }

            map = this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            if (map != null && map.get(ks) != null) {
                binding = true;
                if ("startEditing".equals(map.get(ks))) {
                    startEditing = true;
                }
            }

            if (!binding) {
                int modifierEx = ks.getModifiers();
                if ((modifierEx & InputEvent.CTRL_MASK) != 0 || (modifierEx & InputEvent.ALT_MASK) != 0) {
                    return false;
                }

                if (e.isActionKey()) {
                    return false;
                }
            }

            // a plain typed key starts editing; remember it so the editor can be cleared first
            if (!binding && !startEditing) {
                this.editingFromKeyBinding = true;
            }

            // The finally resets the flag even if JTable's handling throws, so a later edit
            // started another way is not treated as typed.
            boolean handled;
            try {
                handled = super.processKeyBinding(ks, e, condition, pressed);
            } finally {
                this.editingFromKeyBinding = false;
            }

            return handled;
        } else {
            return super.processKeyBinding(ks, e, condition, pressed);
        }
    }

    /**
     * Null when the model is not a grid model, in which case callers fall back to JTable's
     * column-based lookup; indexes are converted through the column sorter and column order first.
     */
    public Class getCellClass(int row, int column) {
        DataGridModel model = this.getDataGridModel();
        if (model != null) {
            row = this.convertRowToModel(row);
            column = this.convertColumnIndexToModel(column);
            return model.getCellClass(row, column);
        } else {
            return null;
        }
    }

    public void setCellClass(Class cellClass, int row, int column) {
        DataGridModel model = this.getDataGridModel();
        if (model != null) {
            row = this.convertRowToModel(row);
            column = this.convertColumnIndexToModel(column);
            model.setCellClass(cellClass, row, column);
        }

    }

    /**
     * Looks up the cell's own attributes, then, for an AbstractDataGridModel, the row's and then
     * the column's; for example a cell with no attributes in a row with none returns the column's
     * set. Null without a grid model or when nothing is set.
     */
    public AttributeSet getCellAttributes(int row, int column) {
        DataGridModel model = this.getDataGridModel();
        AttributeSet attributes;
        if (model != null) {
            row = this.convertRowToModel(row);
            column = this.convertColumnIndexToModel(column);
            attributes = model.getCellAttributes(row, column);
            if (attributes == null && model instanceof AbstractDataGridModel) {
                AbstractDataGridModel adm = (AbstractDataGridModel)model;
                attributes = adm.getRowAttributes(row);
                if (attributes == null) {
                    attributes = adm.getColumnAttributes(column);
                }
            }

            return attributes;
        } else {
            return null;
        }
    }

    public void setCellAttributes(AttributeSet attributes, int row, int column) {
        DataGridModel model = this.getDataGridModel();
        if (model != null) {
            int modelRow = this.convertRowToModel(row);
            int modelColumn = this.convertColumnIndexToModel(column);
            model.setCellAttributes(attributes, modelRow, modelColumn);
        }

    }

    /**
     * Builds the attributes common to every selected cell that has attributes: ranges that are not
     * merged areas are visited cell by cell, while single cells and merged areas use their
     * top-left cell. All non-null sets are merged into one candidate set and listed, then
     * intersectAttributes keeps the shared pairs; for example {bold=true, size=12} and {bold=true,
     * size=14} give {bold=true}. Cells without attributes do not narrow the result, and only
     * cell-level attributes are read, not row or column ones.
     */
    public AttributeSet getCellAttributes() {
        DataGridModel model = this.getDataGridModel();
        if (model != null) {
            AttributeSet attributes = null;
            List candidates = null;
            List selections = this.getSelectionList();

            for(int i = 0; i < selections.size(); ++i) {
                Cell cell = (Cell)selections.get(i);
                if (!cell.isSingleCell() && !model.isSpannedCell(cell)) {
                    int firstRow = cell.getFirstRow();

                    for(int lastRow = cell.getLastRow(); firstRow <= lastRow; ++firstRow) {
                        int firstColumn = cell.getFirstColumn();

                        for(int lastColumn = cell.getLastColumn(); firstColumn <= lastColumn; ++firstColumn) {
                            AttributeSet temp = model.getCellAttributes(this.convertRowToModel(firstRow), this.convertColumnIndexToModel(firstColumn));
                            if (temp != null && attributes == null) {
                                attributes = new SimpleAttributeSet();
                                candidates = new ArrayList();
                            }

                            if (attributes != null && temp != null) {
                                ((MutableAttributeSet)attributes).addAttributes(temp);
                                candidates.add(temp);
                            }
                        }
                    }
                } else {
                    AttributeSet temp = model.getCellAttributes(this.convertRowToModel(cell.getFirstRow()), this.convertColumnIndexToModel(cell.getFirstColumn()));
                    if (temp != null && attributes == null) {
                        attributes = new SimpleAttributeSet();
                        candidates = new ArrayList();
                    }

                    if (attributes != null && temp != null) {
                        ((MutableAttributeSet)attributes).addAttributes(temp);
                        candidates.add(temp);
                    }
                }
            }

            if (attributes != null) {
                return this.intersectAttributes(attributes, candidates);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    // keeps only the attributes that every candidate set contains with the same value
    private AttributeSet intersectAttributes(AttributeSet attributes, List candidates) {
        Enumeration e = attributes.getAttributeNames();
        MutableAttributeSet attrs = null;

        // The outer loop body runs once: the inner loop empties the enumeration and the method
        // then returns.
        while(true) {
            while(e.hasMoreElements()) {
                Object key = e.nextElement();
                Object value = attributes.getAttribute(key);
                boolean contained = true;

                for(int i = 0; i < candidates.size(); ++i) {
                    AttributeSet candidate = (AttributeSet)candidates.get(i);
                    if (!candidate.containsAttribute(key, value)) {
                        contained = false;
                        break;
                    }
                }

                if (contained) {
                    if (attrs == null) {
                        attrs = new SimpleAttributeSet();
                    }

                    attrs.addAttribute(key, value);
                }
            }

            // Null rather than an empty set when no pair is shared by all candidates.
            return attrs;
        }
    }

    /**
     * Merges the given attributes into every selected cell. In ranges that are not merged areas
     * each cell is handled alone: a mutable existing set is changed in place and stored again, an
     * immutable one is copied into a new SimpleAttributeSet first, and a cell without attributes
     * gets its own copy. Example: an immutable {bold} plus {italic} becomes a new {bold, italic}.
     * Null throws NullPointerException.
     */
    public void setCellAttributes(AttributeSet attributes) {
        if (attributes == null) {
            throw new NullPointerException("attributes cannot be null");
        } else {
            DataGridModel model = this.getDataGridModel();
            if (model != null) {
                List selections = this.getSelectionList();
                AttributeSet temp = null;

                for(int i = 0; i < selections.size(); ++i) {
                    Cell cell = (Cell)selections.get(i);
                    if (!cell.isSingleCell() && !model.isSpannedCell(cell)) {
                        int firstRow = cell.getFirstRow();

                        for(int lastRow = cell.getLastRow(); firstRow <= lastRow; ++firstRow) {
                            int firstColumn = cell.getFirstColumn();

                            for(int lastColumn = cell.getLastColumn(); firstColumn <= lastColumn; ++firstColumn) {
                                int modelRow = this.convertRowToModel(firstRow);
                                int modelColumn = this.convertColumnIndexToModel(firstColumn);
                                AttributeSet oldAttrs = model.getCellAttributes(modelRow, modelColumn);
                                AttributeSet newAttrs = null;
                                if (oldAttrs instanceof MutableAttributeSet) {
                                    ((MutableAttributeSet)oldAttrs).addAttributes(attributes);
                                    newAttrs = oldAttrs;
                                } else if (oldAttrs != null) {
                                    newAttrs = new SimpleAttributeSet(oldAttrs);
                                    ((MutableAttributeSet)newAttrs).addAttributes(attributes);
                                } else {
                                    // each cell without attributes gets its own copy
                                    temp = attributes.copyAttributes();
                                    newAttrs = temp;
                                }

                                model.setCellAttributes(newAttrs, modelRow, modelColumn);
                            }
                        }
                    } else {
                        // Single cells and merged areas write to their top-left cell a fresh set
                        // built from the inherited attributes, which include the row or column
                        // attributes when the cell has none of its own, plus the new ones.
                        AttributeSet tempAttrs = this.getCellAttributes(cell.getFirstRow(), cell.getFirstColumn());
                        MutableAttributeSet newAttrs = new SimpleAttributeSet();
                        if (tempAttrs != null) {
                            newAttrs.addAttributes(tempAttrs);
                        }

                        newAttrs.addAttributes(attributes);
                        this.setCellAttributes((AttributeSet)newAttrs, cell.getFirstRow(), cell.getFirstColumn());
                    }
                }

            }
        }
    }

    /**
     * The editing position is read before JTable's removeEditor resets it to -1, so the former
     * cell can be repainted to redraw the selection border.
     */
    public void removeEditor() {
        int editingRow0 = this.editingRow;
        int editingColumn0 = this.editingColumn;
        TableCellEditor editor = this.getCellEditor();
        super.removeEditor();
        if (editor != null) {
            editor.removeCellEditorListener(this.editorHandler);
            this.editorHandler = null;
        }

        if (editingRow0 != -1 && editingColumn0 != -1 && this.selectionBorderPainted) {
            this.repaintCell(editingRow0, editingColumn0);
        }

    }

    /**
     * The selection survives only when data was replaced and the client property is explicitly
     * FALSE; a missing property clears it. During construction the cell selection model is still
     * null and nothing happens.
     */
    public void clearSelection() {
        if (this.dataReplaced && Boolean.FALSE.equals(this.getClientProperty("JDataGrid.clearSelectionOnDataChanged"))) {
            return;
        }

        if (this.getCellSelectionModel() != null) {
            this.getCellSelectionModel().clearSelection();
        }

    }

    /**
     * Any open editor is discarded first, without committing; an empty grid selects nothing.
     */
    public void selectAll() {
        if (this.isEditing()) {
            this.removeEditor();
        }

        if (this.getRowCount() > 0 && this.getColumnCount() > 0) {
            this.selectCell(0, this.getRowCount() - 1, 0, this.getColumnCount() - 1);
        }

    }

    /**
     * Each selected range is tested on its own, so the row counts only if one range passes
     * isFullRow for columns 0 to the last.
     */
    public boolean isFullRowSelected(int row) {
        List spans = this.getSelectionList();
        int maxColumn = this.getColumnCount() - 1;

        for(int i = 0; i < spans.size(); ++i) {
            if (((Cell)spans.get(i)).isFullRow(row, 0, maxColumn)) {
                return true;
            }
        }

        return false;
    }

    public boolean isFullColumnSelected(int column) {
        List spans = this.getSelectionList();
        int maxRow = this.getRowCount() - 1;

        for(int i = 0; i < spans.size(); ++i) {
            if (((Cell)spans.get(i)).isFullColumn(column, 0, maxRow)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Delegates to the cell selection model instead of JTable's lookup in its list selection
     * model.
     */
    public boolean isRowSelected(int row) {
        return this.getCellSelectionModel().isRowSelected(row);
    }

    public boolean isColumnSelected(int column) {
        return this.getCellSelectionModel().isColumnSelected(column);
    }

    public boolean isCellSelected(int row, int column) {
        return this.getCellSelectionModel().isCellSelected(row, column);
    }

    public boolean isCellSelected(Cell cell) {
        return this.getCellSelectionModel().isCellSelected(cell);
    }

    /**
     * JTable's list selection callbacks are emptied; repainting for selection changes happens in
     * valueChanged(CellSelectionEvent) instead.
     */
    public void valueChanged(ListSelectionEvent e) {
    }

    public void columnSelectionChanged(ListSelectionEvent e) {
    }

    /**
     * Swapping the model moves the grid's listeners, rebuilds the attributes provider and span
     * model for the new grid model, unwrapped from a DefaultColumnSorter when needed, and applies
     * the autoSetsCellClass and autoSetsCellValue client properties as they are at this moment.
     * Setting the same model again does nothing, and null throws IllegalArgumentException.
     */
    public void setModel(TableModel dataModel) {
        if (dataModel == null) {
            throw new IllegalArgumentException("Cannot set a null TableModel");
        } else {
            if (dataModel != this.dataModel) {
                TableModel old = this.dataModel;
                DataGridModel oldModel = this.getDataGridModel();
                this.dataModel = dataModel;
                DataGridModel newModel = this.getDataGridModel();
                if (old != null) {
                    old.removeTableModelListener(this);
                    if (oldModel != null) {
                        oldModel.removeUndoableEditListener(this);
                        oldModel.removeDataGridModelListener(this);
                        this.attributesProvider = null;
                    }

                    // The old span model is dropped before the new one is chosen, so the grid is
                    // not left listening to both.
                    this.setCellSpanModel((CellSpanModel)null);
                }

                dataModel.addTableModelListener(this);
                if (newModel != null) {
                    newModel.addDataGridModelListener(this);
                    newModel.addUndoableEditListener(this);
                    this.attributesProvider = this.createAttributesProvider();
                    if (newModel instanceof AbstractDataGridModel) {
                        ((AbstractDataGridModel)newModel).setAutoSetsCellClass(Boolean.TRUE.equals(this.getClientProperty("JDataGrid.autoSetsCellClass")));
                        ((AbstractDataGridModel)newModel).setAutoSetsCellValue(Boolean.TRUE.equals(this.getClientProperty("JDataGrid.autoSetsCellValue")));
                    }

                    this.setCellSpanModel((CellSpanModel)newModel);
                } else {
                    this.setCellSpanModel(this.createCellSpanModel());
                }

                // A TableModelEvent whose row is -1, TableModelEvent.HEADER_ROW, sends
                // tableChanged down its structure branch, which rebuilds columns, both size models
                // and the selection. Without a column model the size models are created directly.
                if (this.getColumnModel() != null) {
                    this.tableChanged(new TableModelEvent(dataModel, -1));
                } else {
                    this.setRowSizeModel(this.createRowSizeModel());
                    this.setColumnSizeModel(this.createColumnSizeModel());
                    this.clearSelection();
                }

                this.firePropertyChange("model", old, dataModel);
            }

        }
    }

    /**
     * Handles the grid model's own events by kind: row and column inserts and deletes resize the
     * matching size model and shift the cell selection, updates only repaint, and header kinds
     * repaint the row line bar or refresh column header values. Size changes made while the event
     * carries an edit are captured through capturingEdit and added to the event's compound edit,
     * so undoing the model change also restores the sizes.
     */
    private void handleModelEvent(AbstractDataGridModel.XTableModelEvent e) {
        int firstIndex = e.getFirstIndex();
        int lastIndex = e.getLastIndex();
        int target = e.getKind();
        int type = e.getType();
        CompoundEdit edit = e.getEdit();
        switch(target) {
            case AbstractDataGridModel.XTableModelEvent.KIND_ROWS:
                switch(type) {
                    case TableModelEvent.DELETE:
                        if (edit != null) {
                            this.capturingEdit = true;

                            try {
                                this.getRowSizeModel().removeSizes(firstIndex, lastIndex);
                                if (this.pendingEdit != null) {
                                    edit.addEdit(this.pendingEdit);
                                    this.pendingEdit = null;
                                }
                            } finally {
                                this.capturingEdit = false;
                            }
                        }

                        // Selection intervals after the deleted rows move up; the whole grid
                        // repaints because every following row moved.
                        this.getCellSelectionModel().removeRowInterval(firstIndex, lastIndex);
                        this.revalidate();
                        this.repaint();
                        break;
                    case TableModelEvent.UPDATE:
                        this.repaintRange(firstIndex, lastIndex, 0, this.getColumnCount() - 1, true);
                        break;
                    case TableModelEvent.INSERT:
                        if (edit != null) {
                            this.capturingEdit = true;

                            try {
                                int height = this.getRowHeight();
                                this.getRowSizeModel().addSizes(firstIndex, lastIndex, height);
                                if (this.pendingEdit != null) {
                                    edit.addEdit(this.pendingEdit);
                                    this.pendingEdit = null;
                                }
                            } finally {
                                this.capturingEdit = false;
                            }
                        }

                        // The count is lastIndex - firstIndex + 1; for example rows 3..5 inserted
                        // give insertRowInterval(3, 3, true). Everything from the first new row
                        // down is repainted.
                        this.getCellSelectionModel().insertRowInterval(firstIndex, lastIndex - firstIndex + 1, true);
                        this.revalidate();
                        this.repaintRange(firstIndex, this.getRowCount() - 1, 0, this.getColumnCount() - 1, true);
                }
                break;
            case AbstractDataGridModel.XTableModelEvent.KIND_COLUMNS:
                switch(type) {
                    case TableModelEvent.DELETE:
                        try {
                            this.getCellSelectionModel().removeColumnInterval(firstIndex, lastIndex);
                            // Columns are recreated while the selection model is adjusting, so
                            // header selection listeners wait for the rebuilt columns.
                            this.getCellSelectionModel().setValueIsAdjusting(true);
                            if (this.getAutoCreateColumnsFromModel()) {
                                this.createDefaultColumnsFromModel();
                            }

                            if (edit != null) {
                                this.capturingEdit = true;

                                try {
                                    this.getColumnSizeModel().removeSizes(firstIndex, lastIndex);
                                    if (this.pendingEdit != null) {
                                        edit.addEdit(this.pendingEdit);
                                        this.pendingEdit = null;
                                    }
                                } finally {
                                    this.capturingEdit = false;
                                }
                            }
                        } finally {
                            this.getCellSelectionModel().setValueIsAdjusting(false);
                        }

                        this.revalidate();
                        this.repaint();
                        break;
                    case TableModelEvent.UPDATE:
                        // Column indexes in the event are model indexes and are converted to view
                        // columns before repainting.
                        this.repaintRange(0, this.getRowCount() - 1, this.convertColumnIndexToView(firstIndex), this.convertColumnIndexToView(lastIndex), true);
                        break;
                    case TableModelEvent.INSERT:
                        if (edit != null) {
                            this.capturingEdit = true;

                            try {
                                int width = this.getColumnWidth();
                                this.getColumnSizeModel().addSizes(firstIndex, lastIndex, width);
                                if (this.pendingEdit != null) {
                                    edit.addEdit(this.pendingEdit);
                                    this.pendingEdit = null;
                                }
                            } finally {
                                this.capturingEdit = false;
                            }
                        }

                        if (this.getAutoCreateColumnsFromModel()) {
                            this.createDefaultColumnsFromModel();
                        }

                        this.getCellSelectionModel().insertColumnInterval(firstIndex, lastIndex - firstIndex + 1, true);
                        this.revalidate();
                        this.repaintRange(0, this.getRowCount() - 1, this.convertColumnIndexToView(firstIndex), this.getColumnCount() - 1, true);
                }
                break;
            case AbstractDataGridModel.XTableModelEvent.KIND_ROW_HEADER:
                this.repaintRowHeader(firstIndex, lastIndex);
                break;
            case AbstractDataGridModel.XTableModelEvent.KIND_COLUMN_HEADER:
                // Header values are read again from the model's column names; model columns that
                // are not in the view convert to -1 and are skipped.
                for(int i = firstIndex; i <= lastIndex; ++i) {
                    String name = this.getModel().getColumnName(i);
                    int viewColumnIndex = this.convertColumnIndexToView(i);
                    if (viewColumnIndex != -1) {
                        this.getColumnModel().getColumn(viewColumnIndex).setHeaderValue(name);
                    }
                }

                this.repaintColumnHeader(this.convertColumnIndexToView(firstIndex), this.convertColumnIndexToView(lastIndex));
        }

    }

    /**
     * Events from the grid model are handled entirely by handleModelEvent; any other event goes to
     * JTable first and then adjusts the row size model: inserted rows get default heights, deleted
     * rows lose theirs, an all-rows change rebuilds the row sizes and clears the selection, and a
     * structure change rebuilds both size models. Example: an insert of rows 4..6 calls
     * addSizes(4, 6, getRowHeight()).
     */
    public void tableChanged(TableModelEvent e) {
        this.dataReplaced = false;
        if (e instanceof AbstractDataGridModel.XTableModelEvent) {
            this.handleModelEvent((AbstractDataGridModel.XTableModelEvent)e);
        } else {
            super.tableChanged(e);
            int start = e.getFirstRow();
            int end = e.getLastRow();
            if (start < 0) {
                start = 0;
            }

            // A negative last row, such as HEADER_ROW, means through the last row.
            if (end < 0) {
                end = this.getRowCount() - 1;
            }

            if (e != null && e.getFirstRow() != TableModelEvent.HEADER_ROW) {
                if (e.getType() == TableModelEvent.INSERT) {
                    this.getRowSizeModel().addSizes(start, end, this.getRowHeight());
                } else if (e.getType() == TableModelEvent.DELETE) {
                    this.getRowSizeModel().removeSizes(start, end);
                } else if (e.getLastRow() == Integer.MAX_VALUE) {
                    this.dataReplaced = true;
                    this.setRowSizeModel(this.createRowSizeModel());
                    this.clearSelection();
                    this.dataReplaced = false;
                }
            } else {
                this.setColumnSizeModel(this.createColumnSizeModel());
                this.setRowSizeModel(this.createRowSizeModel());
                this.clearSelection();
            }

        }
    }

    public Cell getSelectedCell() {
        return this.getCellSelectionModel().getSelectedCell();
    }

    public Cell[] getSelectedCells() {
        return this.getCellSelectionModel().getSelectedCells();
    }

    public boolean isSelectionEmpty() {
        return this.getCellSelectionModel().isSelectionEmpty();
    }

    /**
     * JTable returns null once the preferred viewport size is set to null, which
     * setColumnHeaderView and setRowHeaderView do for header grids; the grid's preferred size is
     * used then.
     */
    public Dimension getPreferredScrollableViewportSize() {
        Dimension size = super.getPreferredScrollableViewportSize();
        return size != null ? size : this.getPreferredSize();
    }

    /**
     * The outgoing line bar is detached and given a fresh size model of its own so it no longer
     * follows this grid's rows; the new one shares the row size model, the zoom factor and the
     * cursor.
     */
    public void setRowHeader(JLineBar rowHeader) {
        if (this.rowHeader != rowHeader) {
            JLineBar temp = this.rowHeader;
            if (temp != null) {
                temp.setForComponent(null);
                temp.installSizeModel(temp.createSizeModel());
                temp.setCursor(null);
            }

            this.rowHeader = rowHeader;
            if (rowHeader != null) {
                rowHeader.setForComponent(this);
                rowHeader.installSizeModel(this.getRowSizeModel());
                rowHeader.setZoomFactor(this.getZoomFactor());
                rowHeader.setCursor(this.getCursor());
            }

            this.firePropertyChange("rowHeader", temp, rowHeader);
        }
    }

    public JLineBar getRowHeader() {
        return this.rowHeader;
    }

    private JScrollPane getEnclosingScrollPane() {
        JScrollPane scrollPane = null;
        Container parent = this.getParent();
        if (parent instanceof JViewport && parent.getParent() instanceof JScrollPane) {
            scrollPane = (JScrollPane)parent.getParent();
        }

        return scrollPane;
    }

    /**
     * A JDataGrid used as column header view shares this grid's column size model, so its widths
     * track the main grid, and gets a HeaderViewCellSelection that mirrors column selections both
     * ways. The outgoing header grid gets its own new size model back. The view goes into the
     * scroll pane only when there is no JTableHeader, matching configureEnclosingScrollPane.
     */
    public void setColumnHeaderView(Component columnHeaderView) {
        Component old = this.columnHeaderView;
        this.columnHeaderView = columnHeaderView;
        if (old != columnHeaderView) {
            JScrollPane scrollPane = this.getEnclosingScrollPane();
            // The scroll pane's header is cleared only if it still shows the outgoing view.
            if (scrollPane != null && old != null && scrollPane.getColumnHeader().getView() == old) {
                scrollPane.setColumnHeaderView((Component)null);
            }

            if (old instanceof JDataGrid) {
                JDataGrid table = (JDataGrid)old;
                table.setColumnSizeModel(table.createColumnSizeModel());
                if (this.columnHeaderSelection != null) {
                    this.columnHeaderSelection.detach();
                    this.columnHeaderSelection = null;
                }
            }

            if (columnHeaderView instanceof JDataGrid) {
                JDataGrid table = (JDataGrid)columnHeaderView;
                table.setColumnSizeModel(this.getColumnSizeModel());
                table.setPreferredScrollableViewportSize((Dimension)null);
                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                table.setAutoscrolls(false);
                table.setFocusable(false);
                this.columnHeaderSelection = new HeaderViewCellSelection(this, table, true);
            }

            if (scrollPane != null && columnHeaderView != null && this.getTableHeader() == null) {
                scrollPane.setColumnHeaderView(columnHeaderView);
            }
        }

        this.firePropertyChange("columnHeaderView", old, columnHeaderView);
    }

    public Component getColumnHeaderView() {
        return this.columnHeaderView;
    }

    /**
     * Same as setColumnHeaderView for rows, sharing the row size model; here the row line bar,
     * when present, keeps the scroll pane slot.
     */
    public void setRowHeaderView(Component rowHeaderView) {
        Component old = this.rowHeaderView;
        this.rowHeaderView = rowHeaderView;
        if (old != rowHeaderView) {
            JScrollPane scrollPane = this.getEnclosingScrollPane();
            if (scrollPane != null && old != null && scrollPane.getRowHeader().getView() == old) {
                scrollPane.setRowHeaderView((Component)null);
            }

            if (old instanceof JDataGrid) {
                JDataGrid table = (JDataGrid)old;
                table.setRowSizeModel(table.createRowSizeModel());
                if (this.rowHeaderSelection != null) {
                    this.rowHeaderSelection.detach();
                    this.rowHeaderSelection = null;
                }
            }

            if (rowHeaderView instanceof JDataGrid) {
                JDataGrid table = (JDataGrid)rowHeaderView;
                table.setRowSizeModel(this.getRowSizeModel());
                table.setPreferredScrollableViewportSize((Dimension)null);
                table.setAutoscrolls(false);
                table.setFocusable(false);
                this.rowHeaderSelection = new HeaderViewCellSelection(this, table, false);
            }

            if (scrollPane != null && rowHeaderView != null && this.getRowHeader() == null) {
                scrollPane.setRowHeaderView(rowHeaderView);
            }
        }

        this.firePropertyChange("rowHeaderView", old, rowHeaderView);
    }

    public Component getRowHeaderView() {
        return this.rowHeaderView;
    }

    // keeps the selection of a header grid in step with the owning grid, in both directions
    private static class HeaderViewCellSelection {
        private JDataGrid owner;
        private JDataGrid headerGrid;
        private boolean columnHeader;
        private CellSelectionListener gridSelectionHandler;
        private CellSelectionListener headerSelectionListener;
        /**
         * Each direction raises its own flag while writing into the other model, and the opposite
         * listener returns at once while that flag is up, so one change does not bounce back and
         * forth.
         */
        private boolean updatingFromGrid;
        private boolean updatingFromHeader;

        public HeaderViewCellSelection(JDataGrid grid, JDataGrid headerGrid, boolean columnHeader) {
            this.owner = grid;
            this.headerGrid = headerGrid;
            this.columnHeader = columnHeader;
            this.gridSelectionHandler = new DataGridCellSelectionHandler();
            this.headerSelectionListener = new HeaderViewCellSelectionListener();
            grid.getCellSelectionModel().addCellSelectionListener(this.gridSelectionHandler);
            headerGrid.getCellSelectionModel().addCellSelectionListener(this.headerSelectionListener);
        }

        /**
         * Removes both listeners; the header grid keeps its current selection.
         */
        private void detach() {
            this.owner.getCellSelectionModel().removeCellSelectionListener(this.gridSelectionHandler);
            this.headerGrid.getCellSelectionModel().removeCellSelectionListener(this.headerSelectionListener);
        }

        class DataGridCellSelectionHandler implements CellSelectionListener {
            DataGridCellSelectionHandler() {
            }

            /**
             * Adjusting events and empty header grids are ignored. When an event has both added
             * and removed ranges only those are translated and applied; otherwise the header
             * selection is replaced by the translation of the grid's whole selection.
             */
            public void valueChanged(CellSelectionEvent e) {
                if (!HeaderViewCellSelection.this.updatingFromHeader) {
                    try {
                        HeaderViewCellSelection.this.updatingFromGrid = true;
                        if (e.getValueIsAdjusting()) {
                            return;
                        }

                        int rowCount = HeaderViewCellSelection.this.headerGrid.getRowCount();
                        int columnCount = HeaderViewCellSelection.this.headerGrid.getColumnCount();
                        if (rowCount <= 0 || columnCount <= 0) {
                            return;
                        }

                        Cell[] added = e.getAddedCells();
                        Cell[] removed = e.getRemovedCells();
                        if (added.length != 0 && removed.length != 0) {
                            Cell[] headerAdded = HeaderViewCellSelection.translateCells(added, HeaderViewCellSelection.this.columnHeader, rowCount, columnCount);
                            Cell[] headerRemoved = HeaderViewCellSelection.translateCells(removed, HeaderViewCellSelection.this.columnHeader, rowCount, columnCount);
                            HeaderViewCellSelection.this.headerGrid.getCellSelectionModel().removeSelectionCells(headerRemoved);
                            HeaderViewCellSelection.this.headerGrid.getCellSelectionModel().addSelectionCells(headerAdded);
                            return;
                        }

                        CellSelectionModel csm = (CellSelectionModel)e.getSource();
                        Cell[] headerCells = HeaderViewCellSelection.translateCells(csm.getSelectedCells(), HeaderViewCellSelection.this.columnHeader, rowCount, columnCount);
                        HeaderViewCellSelection.this.headerGrid.getCellSelectionModel().setSelectionCells(headerCells);
                    } finally {
                        HeaderViewCellSelection.this.updatingFromGrid = false;
                    }

                }
            }
        }

        /**
         * Column mode keeps each range's columns and stretches it over all rows of the target
         * grid; row mode keeps the rows and stretches over all columns. Example: in column mode a
         * range rows 3..7, columns 2..4 on a target with 2 rows becomes rows 0..1, columns 2..4.
         */
        private static Cell[] translateCells(Cell[] cells, boolean columnMode, int rowCount, int columnCount) {
            Cell[] result = new Cell[cells.length];
            int length;
            int i;
            if (columnMode) {
                length = cells.length;

                for(i = 0; i < length; ++i) {
                    Cell tmp = cells[i];
                    result[i] = new Cell(0, rowCount - 1, tmp.getFirstColumn(), tmp.getLastColumn());
                }
            } else {
                length = cells.length;

                for(i = 0; i < length; ++i) {
                    Cell tmp = cells[i];
                    result[i] = new Cell(tmp.getFirstRow(), tmp.getLastRow(), 0, columnCount - 1);
                }
            }

            return result;
        }

        class HeaderViewCellSelectionListener implements CellSelectionListener {
            HeaderViewCellSelectionListener() {
            }

            /**
             * The reverse direction: header selections become full rows or full columns of the
             * main grid, sized by the main grid's counts; for example header column 3 selected
             * with a 100-row main grid selects rows 0..99 of column 3.
             */
            public void valueChanged(CellSelectionEvent e) {
                if (!HeaderViewCellSelection.this.updatingFromGrid) {
                    try {
                        HeaderViewCellSelection.this.updatingFromHeader = true;
                        if (e.getValueIsAdjusting()) {
                            return;
                        }

                        int rowCount = HeaderViewCellSelection.this.owner.getRowCount();
                        int columnCount = HeaderViewCellSelection.this.owner.getColumnCount();
                        if (rowCount <= 0 || columnCount <= 0) {
                            return;
                        }

                        Cell[] added = e.getAddedCells();
                        Cell[] removed = e.getRemovedCells();
                        if (added.length != 0 && removed.length != 0) {
                            Cell[] gridAdded = HeaderViewCellSelection.translateCells(added, HeaderViewCellSelection.this.columnHeader, rowCount, columnCount);
                            Cell[] gridRemoved = HeaderViewCellSelection.translateCells(removed, HeaderViewCellSelection.this.columnHeader, rowCount, columnCount);
                            HeaderViewCellSelection.this.owner.getCellSelectionModel().removeSelectionCells(gridRemoved);
                            HeaderViewCellSelection.this.owner.getCellSelectionModel().addSelectionCells(gridAdded);
                            return;
                        }

                        CellSelectionModel csm = (CellSelectionModel)e.getSource();
                        Cell[] gridCells = HeaderViewCellSelection.translateCells(csm.getSelectedCells(), HeaderViewCellSelection.this.columnHeader, rowCount, columnCount);
                        HeaderViewCellSelection.this.owner.getCellSelectionModel().setSelectionCells(gridCells);
                    } finally {
                        HeaderViewCellSelection.this.updatingFromHeader = false;
                    }

                }
            }
        }
    }

    protected JLineBar createRowHeader() {
        return new JLineBar();
    }

    /**
     * A CornerButton is linked to the grid so it can follow and drive the selection; other button
     * types only get the grid's cursor. The property change fires on every call.
     */
    public void setCornerButton(AbstractButton cornerButton) {
        AbstractButton old = this.cornerButton;
        this.cornerButton = cornerButton;
        if (old != cornerButton) {
            if (old != null) {
                if (old instanceof JDataGrid.CornerButton) {
                    ((CornerButton)old).setGrid((JDataGrid)null);
                }

                old.setCursor(null);
            }

            if (cornerButton != null) {
                if (cornerButton instanceof JDataGrid.CornerButton) {
                    ((CornerButton)cornerButton).setGrid(this);
                }

                cornerButton.setCursor(this.getCursor());
            }
        }

        this.firePropertyChange("cornerButton", old, cornerButton);
    }

    public AbstractButton getCornerButton() {
        return this.cornerButton;
    }

    protected AbstractButton createCornerButton() {
        return new JDataGrid.CornerButton();
    }

    public double getZoomFactor() {
        return this.zoomFactor;
    }

    /**
     * The factor is passed to the row line bar and to header grids so headers stay aligned with
     * the zoomed cells; revalidate and repaint run even if the value is unchanged.
     */
    public void setZoomFactor(double zoomFactor) {
        double old = this.zoomFactor;
        this.zoomFactor = zoomFactor;
        if (old != zoomFactor) {
            if (this.getRowHeader() != null) {
                this.getRowHeader().setZoomFactor(zoomFactor);
            }

            if (this.getRowHeaderView() instanceof JDataGrid) {
                ((JDataGrid)this.getRowHeaderView()).setZoomFactor(zoomFactor);
            }

            if (this.getColumnHeaderView() instanceof JDataGrid) {
                ((JDataGrid)this.getColumnHeaderView()).setZoomFactor(zoomFactor);
            }
        }

        this.firePropertyChange("zoomFactor", old, zoomFactor);
        this.revalidate();
        this.repaint();
    }

    /**
     * Scales the graphics in place; paintComponent restores the transform afterwards.
     */
    private void applyZoom(Graphics g) {
        double zoomFactor = this.getZoomFactor();
        if (zoomFactor > 0.0D && zoomFactor != 1.0D) {
            ((Graphics2D)g).scale(zoomFactor, zoomFactor);
        }

    }

    /**
     * Swing's paintComponent contract forbids leaving changes on the passed Graphics, which is
     * then used for the border and children, so the transform is restored in finally; the editor
     * child is already placed at scaled bounds.
     */
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        AffineTransform oldAt = g2.getTransform();

        try {
            this.applyZoom(g);
            super.paintComponent(g);
        } finally {
            g2.setTransform(oldAt);
        }

    }

    /**
     * Truncates toward zero; for example 101 x 200 at 1.5 becomes 151 x 300.
     */
    private void scaleDimension(Dimension d) {
        double zoomFactor = this.getZoomFactor();
        if (zoomFactor > 0.0D && zoomFactor != 1.0D) {
            d.width = (int)((double)d.width * zoomFactor);
            d.height = (int)((double)d.height * zoomFactor);
        }

    }

    /**
     * With AUTO_RESIZE_OFF and an active zoom, each view column's width is reset to its preferred
     * width after JTable's layout, so column widths stay unscaled values while only the
     * component's size is zoomed.
     */
    public void doLayout() {
        super.doLayout();
        if (this.getAutoResizeMode() == 0 && this.zoomFactor > 0.0D && this.zoomFactor != 1.0D) {
            int columnCount = this.getColumnCount();

            for(int i = 0; i < columnCount; ++i) {
                TableColumn tc = this.getColumnModel().getColumn(i);
                int preferredWidth = tc.getPreferredWidth();
                tc.setWidth(preferredWidth);
            }
        }

    }

    /**
     * Minimum, preferred and maximum sizes all scale by the zoom, so a scroll pane sizes its view
     * to the zoomed table.
     */
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        this.scaleDimension(d);
        return d;
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        this.scaleDimension(d);
        return d;
    }

    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();
        this.scaleDimension(d);
        return d;
    }

    // maps a mouse point from zoomed view coordinates back to unzoomed grid coordinates
    private void translateMouseEvent(MouseEvent e) {
        // The frozen-area shift runs before the zoom division. A grid installed as a scroll pane's
        // row header view divides only y and one installed as column header view divides only x;
        // the other coordinate becomes 0 in those cases. Example: at zoom 2.0 the main grid turns
        // (300, 90) into (150, 45).
        this.translateFrozenMouseEvent(e);
        JScrollPane scrollPane = null;
        if (this.getParent() instanceof JViewport && this.getParent().getParent() instanceof JScrollPane) {
            scrollPane = (JScrollPane)this.getParent().getParent();
        }

        boolean isDataCell = true;
        boolean isRowHeaderView = false;
        boolean isColumnHeaderView = false;
        if (scrollPane != null) {
            if (scrollPane.getRowHeader() != null && scrollPane.getRowHeader().getView() == this) {
                isDataCell = false;
                isRowHeaderView = true;
            } else if (scrollPane.getColumnHeader() != null && scrollPane.getColumnHeader().getView() == this) {
                isDataCell = false;
                isColumnHeaderView = true;
            }
        }

        if (this.zoomFactor > 0.0D && this.zoomFactor != 1.0D) {
            int newX = 0;
            int newY = 0;
            if (isDataCell || isColumnHeaderView) {
                newX = (int)((double)e.getX() / this.zoomFactor);
            }

            if (isDataCell || isRowHeaderView) {
                newY = (int)((double)e.getY() / this.zoomFactor);
            }

            e.translatePoint(newX - e.getX(), newY - e.getY());
        }

    }

    // frozen areas are painted at the visible origin, so points inside them are shifted back
    private void translateFrozenMouseEvent(MouseEvent e) {
        // Applies only while something is frozen and both freeze indexes lie inside the grid. It
        // builds the frozen corner, the frozen top band to its right and the frozen left band
        // below it, moves their rectangles to the visible origin where they are painted, and
        // subtracts the scroll offset from a point inside one of them. Example: scrolled to (400,
        // 300) with two frozen rows 40 pixels tall, a click at (500, 310) becomes (500, 10),
        // inside the frozen rows.
        if ((this.freezeRow != 0 || this.freezeColumn != 0) && this.freezeRow >= 0 && this.freezeRow <= this.getRowCount() - 1 && this.freezeColumn >= 0 && this.freezeColumn <= this.getColumnCount() - 1) {
            Cell leftTopCell = null;
            Cell rightBottomCell = null;
            Cell leftBottomCell = null;
            if (this.freezeRow > 0 && this.freezeColumn > 0) {
                leftTopCell = new Cell(0, this.freezeRow - 1, 0, this.freezeColumn - 1);
                rightBottomCell = new Cell(0, this.freezeRow - 1, this.freezeColumn, this.getColumnCount() - 1);
                leftBottomCell = new Cell(this.freezeRow, this.getRowCount() - 1, 0, this.freezeColumn - 1);
            } else if (this.freezeRow > 0) {
                rightBottomCell = new Cell(0, this.freezeRow - 1, this.freezeColumn, this.getColumnCount() - 1);
            } else if (this.freezeColumn > 0) {
                leftBottomCell = new Cell(this.freezeRow, this.getRowCount() - 1, 0, this.freezeColumn - 1);
            }

            Rectangle leftTopCellRect = null;
            if (leftTopCell != null) {
                leftTopCellRect = this.getCellRect(leftTopCell, false);
            } else if (this.freezeRow > 0) {
                leftTopCellRect = this.getCellRect(this.freezeRow - 1, 0, false);
                leftTopCellRect.width = 0;
                leftTopCellRect.height = leftTopCellRect.y + leftTopCellRect.height;
            } else {
                leftTopCellRect = this.getCellRect(0, this.freezeColumn - 1, false);
                leftTopCellRect.height = 0;
                leftTopCellRect.width = leftTopCellRect.x + leftTopCellRect.width;
            }

            Rectangle rightBottomCellRect = new Rectangle();
            if (rightBottomCell != null) {
                rightBottomCellRect = this.getCellRect(rightBottomCell, false);
            }

            Rectangle leftBottomCellRect = new Rectangle();
            if (leftBottomCell != null) {
                leftBottomCellRect = this.getCellRect(leftBottomCell, false);
            }

            Rectangle visibleRect = this.getVisibleRect();
            leftTopCellRect.x = visibleRect.x;
            leftTopCellRect.y = visibleRect.y;
            leftBottomCellRect.x = visibleRect.x;
            leftBottomCellRect.y = visibleRect.y + leftTopCellRect.height;
            rightBottomCellRect.x = visibleRect.x + leftTopCellRect.width;
            rightBottomCellRect.y = visibleRect.y;
            // The corner is tested first, so a point there is shifted on both axes.
            if (leftTopCellRect.contains(e.getX(), e.getY())) {
                e.translatePoint(-visibleRect.x, -visibleRect.y);
            } else if (leftBottomCellRect.contains(e.getX(), e.getY())) {
                e.translatePoint(-visibleRect.x, 0);
            } else if (rightBottomCellRect.contains(e.getX(), e.getY())) {
                e.translatePoint(0, -visibleRect.y);
            }

        }
    }

    /**
     * Translation happens before JTable and its UI listeners see the event, so their rowAtPoint
     * and columnAtPoint work in unzoomed grid coordinates.
     */
    protected void processMouseEvent(MouseEvent e) {
        this.translateMouseEvent(e);
        super.processMouseEvent(e);
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        this.translateMouseEvent(e);
        super.processMouseMotionEvent(e);
    }

    /**
     * Wheel events pass through untranslated.
     */
    protected void processMouseWheelEvent(MouseWheelEvent e) {
        super.processMouseWheelEvent(e);
    }

    /**
     * The row is set first; if the column is out of range its exception leaves the new freeze row
     * in place. Example: on a 10 x 5 grid setFreezeCell(2, 7) freezes row 2 and then throws.
     */
    public void setFreezeCell(int row, int column) {
        this.setFreezeRow(row);
        this.setFreezeColumn(column);
    }

    /**
     * Accepts 0..rowCount-1, so on a grid with no rows even 0 throws. The viewport scroll mode and
     * headers are updated before the property change fires.
     */
    public void setFreezeRow(int freezeRow) {
        if (freezeRow >= 0 && freezeRow <= this.getRowCount() - 1) {
            int old = this.freezeRow;
            this.freezeRow = freezeRow;
            this.updateFreezeScrollMode();
            this.firePropertyChange("freezeRow", old, freezeRow);
            this.repaint();
        } else {
            throw new IllegalArgumentException("row=" + freezeRow + ", row must >= 0 and <= " + (this.getRowCount() - 1));
        }
    }

    public int getFreezeRow() {
        return this.freezeRow;
    }

    public void setFreezeColumn(int freezeColumn) {
        if (freezeColumn >= 0 && freezeColumn <= this.getColumnCount() - 1) {
            int old = this.freezeColumn;
            this.freezeColumn = freezeColumn;
            this.updateFreezeScrollMode();
            this.firePropertyChange("freezeColumn", old, freezeColumn);
            this.repaint();
        } else {
            throw new IllegalArgumentException("column=" + freezeColumn + ", column must >= 0 and <= " + (this.getColumnCount() - 1));
        }
    }

    public int getFreezeColumn() {
        return this.freezeColumn;
    }

    /**
     * Simple scroll mode, 0, is used while anything is frozen and blit mode, 1, otherwise. The
     * line bar and header grids are only updated while this grid has rows and columns.
     */
    private void updateFreezeScrollMode() {
        JViewport viewport;
        if (this.getParent() instanceof JViewport) {
            viewport = (JViewport)this.getParent();
            if (this.freezeRow == 0 && this.freezeColumn == 0) {
                viewport.setScrollMode(1);
            } else {
                viewport.setScrollMode(0);
            }
        }

        if (this.getRowCount() > 0 && this.getColumnCount() > 0) {
            if (this.getRowHeader() != null) {
                this.getRowHeader().setFreezeLine(this.freezeRow);
            }

            if (this.getRowHeaderView() instanceof JDataGrid) {
                ((JDataGrid)this.getRowHeaderView()).setFreezeRow(this.freezeRow);
            }

            if (this.getColumnHeaderView() instanceof JDataGrid) {
                ((JDataGrid)this.getColumnHeaderView()).setFreezeColumn(this.freezeColumn);
            }
        }

    }

    public Color getFreezeLineColor() {
        return this.freezeLineColor;
    }

    /**
     * Repaints only when rows and columns are both frozen.
     */
    public void setFreezeLineColor(Color freezeLineColor) {
        Color old = this.freezeLineColor;
        this.freezeLineColor = freezeLineColor;
        this.firePropertyChange("freezeLineColor", old, freezeLineColor);
        if (this.freezeRow > 0 && this.freezeColumn > 0) {
            this.repaint();
        }

    }

    public void selectRow(int row) {
        this.selectRow(row, false);
    }

    /**
     * Selects columns 0 to the last in that row; a grid without columns ignores the call.
     */
    public void selectRow(int row, boolean toggle) {
        int column0 = 0;
        int column1 = this.getColumnCount() - 1;
        if (column1 >= column0) {
            this.selectCell(row, row, column0, column1, toggle);
        }

    }

    public void selectColumn(int column) {
        this.selectColumn(column, false);
    }

    public void selectColumn(int column, boolean toggle) {
        int row0 = 0;
        int row1 = this.getRowCount() - 1;
        if (row1 >= row0) {
            this.selectCell(row0, row1, column, column, toggle);
        }

    }

    public void selectCell(int row, int column) {
        this.selectCell(row, column, false);
    }

    public void selectCell(int row, int column, boolean toggle) {
        this.selectCell(row, row, column, column, toggle);
    }

    public void selectCell(Cell cell) {
        this.selectCell(cell, false);
    }

    public void selectCell(Cell cell, boolean toggle) {
        this.selectCell(cell.getFirstRow(), cell.getLastRow(), cell.getFirstColumn(), cell.getLastColumn(), toggle);
    }

    public void selectCell(int row0, int row1, int column0, int column1) {
        this.selectCell(row0, row1, column0, column1, false);
    }

    /**
     * Indexes are clamped into the grid and ordered; spans are not widened by this call. The old
     * lead and anchor stay when the old lead lies inside the new range; otherwise the lead goes to
     * the range's top-left, or for a range covering all rows or all columns to the row or column
     * at the viewport's top-left. Example: on a 10 x 5 grid with lead (0, 0), selectCell(2, 5, 7,
     * 3) clamps column 7 to 4, selects rows 2..5, columns 3..4, and moves lead and anchor to (2,
     * 3).
     */
    public void selectCell(int row0, int row1, int column0, int column1, boolean toggle) {
        int oldLeadRow = this.getSelectionModel().getLeadSelectionIndex();
        int oldAnchorRow = this.getSelectionModel().getAnchorSelectionIndex();
        int oldLeadColumn = this.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        int oldAnchorColumn = this.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
        int rowCount = this.getRowCount();
        int columnCount = this.getColumnCount();
        row0 = this.clamp(row0, 0, rowCount);
        row1 = this.clamp(row1, 0, rowCount);
        column0 = this.clamp(column0, 0, columnCount);
        column1 = this.clamp(column1, 0, columnCount);
        int minRow = Math.min(row0, row1);
        int maxRow = Math.max(row0, row1);
        int minColumn = Math.min(column0, column1);
        int maxColumn = Math.max(column0, column1);
        int leadRow;
        int anchorRow;
        int leadColumn;
        int anchorColumn;
        if (oldLeadRow >= minRow && oldLeadRow <= maxRow && oldLeadColumn >= minColumn && oldLeadColumn <= maxColumn) {
            leadRow = oldLeadRow;
            anchorRow = oldAnchorRow;
            leadColumn = oldLeadColumn;
            anchorColumn = oldAnchorColumn;
        } else {
            // a full row or column range puts the lead at the top-left visible cell
            if (minRow == 0 && maxRow == rowCount - 1) {
                if (this.getParent() instanceof JViewport) {
                    leadRow = this.rowAtPoint(((JViewport)this.getParent()).getViewPosition());
                } else {
                    leadRow = oldLeadRow;
                }
            } else {
                leadRow = minRow;
            }

            if (minColumn == 0 && maxColumn == columnCount - 1) {
                if (this.getParent() instanceof JViewport) {
                    leadColumn = this.columnAtPoint(((JViewport)this.getParent()).getViewPosition());
                } else {
                    leadColumn = oldLeadColumn;
                }
            } else {
                leadColumn = minColumn;
            }

            anchorRow = leadRow;
            anchorColumn = leadColumn;
        }

        this.changeSelection(minRow, maxRow, minColumn, maxColumn, anchorRow, leadRow, anchorColumn, leadColumn, false, false, toggle);
    }

    /**
     * JTable's entry point for clicks and keys becomes a one-cell range with span handling, so
     * clicking any cell of a merged area selects the whole area.
     */
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        this.changeSelection(rowIndex, rowIndex, columnIndex, columnIndex, toggle, extend, true);
    }

    /**
     * row0 and column0 become the anchor, row1 and column1 the lead.
     */
    public void changeSelection(int row0, int row1, int column0, int column1, boolean toggle, boolean extend, boolean handleSpan) {
        this.changeSelection(row0, row1, column0, column1, row0, row1, column0, column1, toggle, extend, handleSpan);
    }

    /**
     * The central selection step. Selection modes first shape the range: without cell selection,
     * row selection widens to all columns and column selection to all rows, and with neither
     * nothing happens. The range is then clamped, widened by spans it touches, and applied:
     * replaced, added when toggling, or when extending it replaces the range that holds the
     * current lead. Lead and anchor follow, and with autoscrolls the lead, or the anchor when
     * extending, is scrolled into view clear of frozen areas. Empty grids are ignored.
     */
    public void changeSelection(int row0, int row1, int column0, int column1, int anchorRow, int leadRow, int anchorColumn, int leadColumn, boolean toggle, boolean extend, boolean handleSpan) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("r0=" + row0 + ",r1=" + row1 + ",c0=" + column0 + ",c1=" + column1 + ",anchorRow=" + anchorRow + ",leadRow=" + leadRow + ",anchorColumn=" + anchorColumn + ",leadColumn=" + leadColumn + ",toggle=" + toggle + ",extend=" + extend + ",includeSpan=" + handleSpan);
        }

        if (this.getRowCount() > 0 && this.getColumnCount() > 0) {
            if (!this.getCellSelectionEnabled()) {
                if (this.getRowSelectionAllowed()) {
                    column0 = 0;
                    column1 = this.getColumnCount() - 1;
                } else {
                    if (!this.getColumnSelectionAllowed()) {
                        return;
                    }

                    row0 = 0;
                    row1 = this.getRowCount() - 1;
                }
            }

            // single selection mode collapses the range to one cell, row or column
            if (this.getCellSelectionModel().getSelectionMode() == 0) {
                if (this.getCellSelectionEnabled()) {
                    if (extend) {
                        leadRow = anchorRow;
                        row1 = anchorRow;
                        row0 = anchorRow;
                        leadColumn = anchorColumn;
                        column1 = anchorColumn;
                        column0 = anchorColumn;
                    } else {
                        anchorRow = leadRow;
                        row1 = leadRow;
                        row0 = leadRow;
                        anchorColumn = leadColumn;
                        column1 = leadColumn;
                        column0 = leadColumn;
                    }
                } else if (this.getRowSelectionAllowed()) {
                    if (extend) {
                        leadRow = anchorRow;
                        row1 = anchorRow;
                        row0 = anchorRow;
                        leadColumn = anchorColumn;
                    } else {
                        anchorRow = leadRow;
                        row1 = leadRow;
                        row0 = leadRow;
                        anchorColumn = leadColumn;
                    }
                } else if (this.getColumnSelectionAllowed()) {
                    if (extend) {
                        leadColumn = anchorColumn;
                        column1 = anchorColumn;
                        column0 = anchorColumn;
                        leadRow = anchorRow;
                    } else {
                        anchorColumn = leadColumn;
                        column1 = leadColumn;
                        column0 = leadColumn;
                        anchorRow = leadRow;
                    }
                }
            }

            row0 = this.clamp(row0, 0, this.getRowCount());
            row1 = this.clamp(row1, 0, this.getRowCount());
            column0 = this.clamp(column0, 0, this.getColumnCount());
            column1 = this.clamp(column1, 0, this.getColumnCount());
            int minRow = Math.min(row0, row1);
            int maxRow = Math.max(row0, row1);
            int minColumn = Math.min(column0, column1);
            int maxColumn = Math.max(column0, column1);
            // Spans are looked up once over the clamped range, and each one it touches widens it
            // to that span's bounds.
            if (handleSpan) {
                CellSpanModel csm = this.getCellSpanModel();
                if (csm != null) {
                    Cell[] cells = csm.getCellSpans(minRow, maxRow, minColumn, maxColumn);

                    for(int i = 0; i < cells.length; ++i) {
                        minRow = Math.min(minRow, cells[i].getFirstRow());
                        maxRow = Math.max(maxRow, cells[i].getLastRow());
                        minColumn = Math.min(minColumn, cells[i].getFirstColumn());
                        maxColumn = Math.max(maxColumn, cells[i].getLastColumn());
                    }
                }
            }

            List selections = this.getSelectionList();
            int leadRow0 = this.getSelectionModel().getLeadSelectionIndex();
            int leadColumn0 = this.getColumnModel().getSelectionModel().getLeadSelectionIndex();
            Cell leadCell = null;
            if (leadRow0 != -1 && leadColumn0 != -1) {
                // The loop runs backwards and overwrites on every match, so leadCell ends as the
                // lowest-index range that contains the current lead.
                for(int i = selections.size() - 1; i >= 0; --i) {
                    Cell temp = (Cell)selections.get(i);
                    if (temp.contains(leadRow0, leadColumn0)) {
                        leadCell = temp;
                    }
                }
            }

            Cell selectedCell = new Cell(minRow, maxRow, minColumn, maxColumn);
            // Toggle together with extend changes only lead and anchor, not the ranges.
            if (toggle) {
                if (!extend) {
                    this.getCellSelectionModel().addSelectionCell(selectedCell);
                }
            } else if (extend) {
                if (leadCell != null) {
                    this.getCellSelectionModel().removeSelectionCell(leadCell);
                }

                this.getCellSelectionModel().addSelectionCell(selectedCell);
            } else {
                this.getCellSelectionModel().setSelectionCell(selectedCell);
            }

            if (!extend) {
                this.getCellSelectionModel().setLeadSelectionCell(leadRow, leadColumn);
                this.getCellSelectionModel().setAnchorSelectionCell(leadRow, leadColumn);
            } else {
                this.getCellSelectionModel().setLeadSelectionCell(leadRow, leadColumn);
                this.getCellSelectionModel().setAnchorSelectionCell(anchorRow, anchorColumn);
            }

            if (this.getAutoscrolls()) {
                int predictRow;
                int predictColumn;
                if (extend) {
                    predictRow = anchorRow;
                    predictColumn = anchorColumn;
                } else {
                    predictRow = leadRow;
                    predictColumn = leadColumn;
                }

                if (predictRow != -1 && predictColumn != -1) {
                    Rectangle cellRect = this.getCellRect(predictRow, predictColumn, true, handleSpan);
                    Rectangle selectedRect = new Rectangle(cellRect);
                    // keep the target from being scrolled under the frozen area
                    if (this.freezeRow > 0 || this.freezeColumn > 0) {
                        Rectangle freezeRect = this.getCellRect(new Cell(0, this.freezeRow > 0 ? this.freezeRow - 1 : 0, 0, this.freezeColumn > 0 ? this.freezeColumn - 1 : 0), true);
                        // Example: frozen columns 100 wide and the grid scrolled so getX() is
                        // -300; a cell at x 350 would show at 50, under the frozen columns, so the
                        // target becomes 250 and scrolling leaves the cell just right of them. A
                        // cell at x 60, inside the frozen columns, targets -getX(), the current
                        // left edge, so the horizontal position stays.
                        if (this.freezeColumn > 0) {
                            if (cellRect.x < freezeRect.x + freezeRect.width) {
                                selectedRect.x = -this.getX();
                            } else if (cellRect.x + this.getX() < freezeRect.x + freezeRect.width) {
                                selectedRect.x = cellRect.x - freezeRect.width;
                            }
                        }

                        if (this.freezeRow > 0) {
                            if (cellRect.y < freezeRect.y + freezeRect.height) {
                                selectedRect.y = -this.getY();
                            } else if (cellRect.y + this.getY() < freezeRect.y + freezeRect.height) {
                                selectedRect.y = cellRect.y - freezeRect.height;
                            }
                        }
                    }

                    if (selectedRect != null) {
                        this.scrollRectToVisible(selectedRect);
                    }
                }
            }

        }
    }

    /**
     * The rectangle, in unzoomed grid coordinates, is scaled in place before the scroll, so the
     * caller's rectangle is changed.
     */
    public void scrollRectToVisible(Rectangle rect) {
        this.scaleRect(rect);
        super.scrollRectToVisible(rect);
    }

    /**
     * Keeps value in min..max-1; for example clamp(12, 0, 10) is 9, clamp(-3, 0, 10) is 0, and
     * with max 0 the result is 0.
     */
    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max - 1));
    }

    /**
     * One DefaultColumnSorter wrapper is unwrapped; any other model that is not a DataGridModel
     * yields null and turns off the grid-model features.
     */
    public DataGridModel getDataGridModel() {
        TableModel model = this.getModel();
        if (model instanceof DefaultColumnSorter) {
            model = ((DefaultColumnSorter)model).getTableModel();
        }

        return model instanceof DataGridModel ? (DataGridModel)model : null;
    }

    /**
     * Classes are loaded by name, so neither has to be present; any exception, including a failed
     * cast, moves on to the next name, and null comes back when both fail, with only the second
     * failure logged at FINEST.
     */
    public DataGridModel createDataGridModel() {
        try {
            return (DataGridModel)Class.forName("com.syvotia.swing.DefaultDataGridModel").newInstance();
        } catch (Exception ex) {
            try {
                return (DataGridModel)Class.forName("com.syvotia.swing.LargeDataGridModel").newInstance();
            } catch (Exception ex2) {
                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.log(Level.FINEST, "LargeDataGridModel not found", ex2);
                }

                return null;
            }
        }
    }

    private DefaultColumnSorter getColumnSorter() {
        TableModel model = this.getModel();
        return model instanceof DefaultColumnSorter ? (DefaultColumnSorter)model : null;
    }

    /**
     * Row conversion only knows the DefaultColumnSorter wrapper; without it view and model rows
     * are the same index.
     */
    private int convertRowToModel(int index) {
        DefaultColumnSorter cs = this.getColumnSorter();
        return cs != null ? cs.sorterToModelRow(index) : index;
    }

    private int convertRowToView(int index) {
        DefaultColumnSorter cs = this.getColumnSorter();
        return cs != null ? cs.modelToSorterRow(index) : index;
    }

    public List getSelectionList() {
        return this.getCellSelectionModel().getSelectionList();
    }

    /**
     * Besides swapping the selection listener, this replaces JTable's row and column list
     * selection models with CellListSelectionModel adapters over the new model, false for rows and
     * true for columns, so JTable code and the lead and anchor reads in this class use those
     * adapters. Null throws NullPointerException.
     */
    public void setCellSelectionModel(CellSelectionModel cellSelectionModel) {
        if (cellSelectionModel == null) {
            throw new NullPointerException("model cannot be null");
        } else {
            CellSelectionModel old = this.cellSelectionModel;
            this.cellSelectionModel = cellSelectionModel;
            if (old != null) {
                old.removeCellSelectionListener(this);
            }

            if (cellSelectionModel != null) {
                cellSelectionModel.addCellSelectionListener(this);
                this.setSelectionModel(this.createRowListSelectionModel());
                this.getColumnModel().setSelectionModel(this.createColumnListSelectionModel());
            }

            this.firePropertyChange("cellSelectionModel", old, cellSelectionModel);
            this.repaint();
        }
    }

    public CellSelectionModel getCellSelectionModel() {
        return this.cellSelectionModel;
    }

    protected CellSelectionModel createCellSelectionModel() {
        return new DefaultCellSelectionModel();
    }

    private ListSelectionModel createRowListSelectionModel() {
        CellSelectionModel csm = this.getCellSelectionModel();
        return new CellListSelectionModel(csm, false);
    }

    private ListSelectionModel createColumnListSelectionModel() {
        CellSelectionModel csm = this.getCellSelectionModel();
        return new CellListSelectionModel(csm, true);
    }

    /**
     * Includes span widening and the one-cell border of repaintRange.
     */
    public void repaintCell(int row, int column) {
        this.repaintRange(row, row, column, column, true);
    }

    /**
     * Span changes move any open editor to the new area. Model indexes are widened by the ranges
     * of formula cells the model reports, then converted to view indexes: columns always, rows
     * only when a sorter wraps the model.
     */
    public void cellChanged(DataGridModelEvent e) {
        int type = e.getType();
        if ((type == DataGridModelEvent.CELL_SPAN || type == DataGridModelEvent.CELL_ALL) && this.isEditing()) {
            this.repositionEditor();
        }

        int row0 = e.getFirstRow();
        int row1 = e.getLastRow();
        int column0 = e.getFirstColumn();
        int column1 = e.getLastColumn();
        int minColumn;
        int maxColumn;
        if (e.getSource() instanceof AbstractDataGridModel) {
            List pairs = ((AbstractDataGridModel)e.getSource()).getFormulaRangeCells(row0, row1, column0, column1);

            for(int i = 0; i < pairs.size(); ++i) {
                Cell cell = (Cell)pairs.get(i);
                row0 = Math.min(row0, cell.getFirstRow());
                row1 = Math.max(row1, cell.getLastRow());
                column0 = Math.min(column0, cell.getFirstColumn());
                column1 = Math.max(column1, cell.getLastColumn());
            }
        }

        // convertColumnRange starts from the model bounds themselves, so the result covers them
        // too; for example model columns 1..2 shown at view 4 and 0 give 0..4.
        Point columnRange = this.convertColumnRange(column0, column1);
        minColumn = columnRange.x;
        maxColumn = columnRange.y;
        if (this.isModelWrapped()) {
            Point rowRange = this.convertRowRange(row0, row1);
            row0 = rowRange.x;
            row1 = rowRange.y;
        }

        this.repaintRange(row0, row1, minColumn, maxColumn, true);
    }

    /**
     * Also true when the table model is not a grid model at all, because getDataGridModel then
     * returns null.
     */
    private boolean isModelWrapped() {
        return this.getModel() != this.getDataGridModel();
    }

    private Point convertRowRange(int row0, int row1) {
        Point ret = new Point(row0, row1);

        for(int i = row0; i <= row1; ++i) {
            int rowIndex = this.convertRowToView(i);
            ret.x = Math.min(ret.x, rowIndex);
            ret.y = Math.max(ret.y, rowIndex);
        }

        return ret;
    }

    private Point convertColumnRange(int column0, int column1) {
        Point ret = new Point(column0, column1);

        for(int i = column0; i <= column1; ++i) {
            int columnIndex = this.convertColumnIndexToView(i);
            ret.x = Math.min(ret.x, columnIndex);
            ret.y = Math.max(ret.y, columnIndex);
        }

        return ret;
    }

    /**
     * Edits from the grid model and from uncaptured size-model changes are re-fired with the grid
     * as source.
     */
    public void undoableEditHappened(UndoableEditEvent e) {
        this.fireUndoableEditHappened(e.getEdit());
    }

    /**
     * Walks the listener list from last to first in class and listener pairs, as EventListenerList
     * stores them, and creates the event only if some UndoableEditListener exists.
     */
    protected void fireUndoableEditHappened(UndoableEdit edit) {
        Object[] listeners = this.listenerList.getListenerList();
        UndoableEditEvent uee = null;

        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == UndoableEditListener.class) {
                if (uee == null) {
                    uee = new UndoableEditEvent(this, edit);
                }

                ((UndoableEditListener)listeners[i + 1]).undoableEditHappened(uee);
            }
        }

    }

    public void addUndoableEditListener(UndoableEditListener listener) {
        this.listenerList.add(UndoableEditListener.class, listener);
    }

    public void removeUndoableEditListener(UndoableEditListener listener) {
        this.listenerList.remove(UndoableEditListener.class, listener);
    }

    public UndoableEditListener[] getUndoableEditListeners() {
        return this.listenerList.getListeners(UndoableEditListener.class);
    }

    public void addHyperlinkListener(HyperlinkListener listener) {
        this.listenerList.add(HyperlinkListener.class, listener);
    }

    public void removeHyperlinkListener(HyperlinkListener listener) {
        this.listenerList.remove(HyperlinkListener.class, listener);
    }

    public HyperlinkListener[] getHyperlinkListeners() {
        return this.listenerList.getListeners(HyperlinkListener.class);
    }

    /**
     * Registered listeners run first, last added first; the grid's own handling, which opens
     * activated links, runs after them.
     */
    public void fireHyperlinkUpdate(HyperlinkEvent e) {
        Object[] listeners = this.listenerList.getListenerList();

        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == HyperlinkListener.class) {
                ((HyperlinkListener)listeners[i + 1]).hyperlinkUpdate(e);
            }
        }

        this.doHyperlinkUpdate(e);
    }

    /**
     * Only ACTIVATED events with a URL are acted on; an HTMLFrameHyperlinkEvent also supplies the
     * target frame name for the applet path.
     */
    protected void doHyperlinkUpdate(HyperlinkEvent e) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("hyperlink  type=" + e.getEventType() + ", url=" + e.getURL() + ", desc=" + e.getDescription());
        }

        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            URL url = e.getURL();
            String target = null;
            if (e instanceof HTMLFrameHyperlinkEvent) {
                target = ((HTMLFrameHyperlinkEvent)e).getTarget();
            }

            if (url == null) {
                return;
            }

            // each way of opening the link is tried until one succeeds
            boolean visited = UrlOpener.showDocumentInApplet(url, target, this);
            if (!visited) {
                visited = UrlOpener.showDocumentInJnlp(url);
            }

            if (!visited) {
                visited = UrlOpener.openDocument(url);
            }

            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("url=" + url + ", visited=" + visited);
            }
        }

    }

    /**
     * The UI delegate is asked first; otherwise the renderer component is asked with the mouse
     * point moved into cell coordinates. A tip equal to the renderer's text is dropped when the
     * text fits the cell, and the grid's own tooltip text is used instead. Example: text "Total"
     * 40 pixels wide in a 75-pixel cell with tip "Total" gives no cell tip.
     */
    public String getToolTipText(MouseEvent event) {
        String tip = null;
        Point p = event.getPoint();
        int column = this.columnAtPoint(p);
        int row = this.rowAtPoint(p);
        if (column != -1 && row != -1) {
            if (this.getUI() instanceof DataGridUI) {
                tip = ((DataGridUI)this.getUI()).getToolTipText(this, event);
            }

            TableCellRenderer renderer = this.getCellRenderer(row, column);
            Component component = this.prepareRenderer(renderer, row, column);
            if (component instanceof JComponent) {
                Rectangle cellRect = this.getCellRect(row, column, false, true);
                if (tip == null) {
                    // event.getPoint returns a copy, so translating p leaves the original event
                    // untouched.
                    p.translate(-cellRect.x, -cellRect.y);
                    MouseEvent newEvent = new MouseEvent(component, event.getID(), event.getWhen(), event.getModifiers(), p.x, p.y, event.getClickCount(), event.isPopupTrigger());
                    tip = ((JComponent)component).getToolTipText(newEvent);
                }

                String text = null;
                if (component instanceof JLabel) {
                    text = ((JLabel)component).getText();
                } else if (component instanceof JTextComponent) {
                    text = ((JTextComponent)component).getText();
                }

                // a tip that only repeats fully visible cell text is not shown
                if (tip != null && tip.equals(text)) {
                    Dimension preferredSize = component.getPreferredSize();
                    if (cellRect.width >= preferredSize.width) {
                        tip = null;
                    }
                }
            }
        }

        if (tip == null) {
            tip = this.getToolTipText();
        }

        return tip;
    }

    /**
     * Repaints the bounding box of all added and removed ranges, plus the matching header
     * stretches. Example: added rows 2..3, column 1 and removed row 5, columns 0..2 repaint rows
     * 2..5, columns 0..2.
     */
    public void valueChanged(CellSelectionEvent e) {
        int minRow = -1;
        int maxRow = -1;
        int minColumn = -1;
        int maxColumn = -1;
        Cell[] cells = e.getAddedCells();

        int i;
        Cell cell;
        for(i = 0; i < cells.length; ++i) {
            cell = cells[i];
            if (minRow == -1) {
                minRow = cell.getFirstRow();
            } else {
                minRow = Math.min(minRow, cell.getFirstRow());
            }

            if (maxRow == -1) {
                maxRow = cell.getLastRow();
            } else {
                maxRow = Math.max(maxRow, cell.getLastRow());
            }

            if (minColumn == -1) {
                minColumn = cell.getFirstColumn();
            } else {
                minColumn = Math.min(minColumn, cell.getFirstColumn());
            }

            if (maxColumn == -1) {
                maxColumn = cell.getLastColumn();
            } else {
                maxColumn = Math.max(maxColumn, cell.getLastColumn());
            }
        }

        cells = e.getRemovedCells();

        for(i = 0; i < cells.length; ++i) {
            cell = cells[i];
            if (minRow == -1) {
                minRow = cell.getFirstRow();
            } else {
                minRow = Math.min(minRow, cell.getFirstRow());
            }

            if (maxRow == -1) {
                maxRow = cell.getLastRow();
            } else {
                maxRow = Math.max(maxRow, cell.getLastRow());
            }

            if (minColumn == -1) {
                minColumn = cell.getFirstColumn();
            } else {
                minColumn = Math.min(minColumn, cell.getFirstColumn());
            }

            if (maxColumn == -1) {
                maxColumn = cell.getLastColumn();
            } else {
                maxColumn = Math.max(maxColumn, cell.getLastColumn());
            }
        }

        this.repaintColumnHeader(minColumn, maxColumn);
        this.repaintRowHeader(minRow, maxRow);
        this.repaintRange(minRow, maxRow, minColumn, maxColumn, true);
    }

    /**
     * These grid-level listeners hear about every editor the grid opens, through
     * CellEditorHandler, so callers need not follow editor changes.
     */
    public void addCellEditorListener(CellEditorListener l) {
        this.listenerList.add(CellEditorListener.class, l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        this.listenerList.remove(CellEditorListener.class, l);
    }

    public CellEditorListener[] getCellEditorListeners() {
        return this.listenerList.getListeners(CellEditorListener.class);
    }

    /**
     * Registered on the active editor by editCellAt and removed by removeEditor; it only re-fires
     * the events from the grid.
     */
    class CellEditorHandler implements CellEditorListener2 {
        public void editingStopped(ChangeEvent e) {
            JDataGrid.this.fireEditingStopped();
        }

        public void editingCanceled(ChangeEvent e) {
            JDataGrid.this.fireEditingCanceled();
        }

        public void editingFailed(ChangeEvent e) {
            JDataGrid.this.fireEditingFailed();
        }
    }

    /**
     * Same pattern as fireUndoableEditHappened, reusing one ChangeEvent with the grid as source.
     */
    private void fireEditingStopped() {
        Object[] listeners = this.listenerList.getListenerList();

        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
                if (this.changeEvent == null) {
                    this.changeEvent = new ChangeEvent(this);
                }

                ((CellEditorListener)listeners[i + 1]).editingStopped(this.changeEvent);
            }
        }

    }

    private void fireEditingCanceled() {
        Object[] listeners = this.listenerList.getListenerList();

        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
                if (this.changeEvent == null) {
                    this.changeEvent = new ChangeEvent(this);
                }

                ((CellEditorListener)listeners[i + 1]).editingCanceled(this.changeEvent);
            }
        }

    }

    /**
     * Only listeners that implement CellEditorListener2 receive failures; plain
     * CellEditorListeners are skipped.
     */
    private void fireEditingFailed() {
        Object[] listeners = this.listenerList.getListenerList();

        for(int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == CellEditorListener.class) {
                if (this.changeEvent == null) {
                    this.changeEvent = new ChangeEvent(this);
                }

                if (listeners[i + 1] instanceof CellEditorListener2) {
                    ((CellEditorListener2)listeners[i + 1]).editingFailed(this.changeEvent);
                }
            }
        }

    }

    /**
     * Delegates to the CellManager created in initializeLocalVars.
     */
    private AbstractCellRenderer createDefaultRenderer(Class columnClass) {
        return this.cellManager.getCellRenderer(columnClass);
    }

    private AbstractCellEditor createDefaultEditor(Class columnClass) {
        return this.cellManager.getCellEditor(columnClass);
    }

    /**
     * True for the lead cell itself and for any cell in the merged area that holds the lead; a
     * lead outside the grid gives false.
     */
    private boolean isLeadSpanning(int rowIndex, int columnIndex) {
        int leadRow = this.getSelectionModel().getLeadSelectionIndex();
        int leadColumn = this.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        if (leadRow == rowIndex && leadColumn == columnIndex) {
            return true;
        } else if (leadRow >= 0 && leadColumn >= 0 && leadRow < this.getRowCount() && leadColumn < this.getColumnCount()) {
            CellSpanModel csm = this.getCellSpanModel();
            if (csm != null) {
                Cell cell = csm.getCellSpans(leadRow, leadColumn);
                if (cell != null && cell.contains(rowIndex, columnIndex)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    private void repaintCells(Cell cell, boolean handleSpan) {
        this.repaintRange(cell.getFirstRow(), cell.getLastRow(), cell.getFirstColumn(), cell.getLastColumn(), handleSpan);
    }

    /**
     * Always includes spacing and the one-cell border.
     */
    private void repaintRange(int row0, int row1, int column0, int column1, boolean handleSpan) {
        this.repaintRangeWithSpans(row0, row1, column0, column1, handleSpan, true, true);
    }

    /**
     * Example: rows 2..2, columns 3..3 with delta become rows 1..3, columns 2..4 before the
     * rectangle is taken.
     */
    private void repaintRangeWithSpans(int row0, int row1, int column0, int column1, boolean handleSpan, boolean includeSpacing, boolean delta) {
        int rowCount = Math.min(this.getRowCount(), this.getModel().getRowCount());
        int columnCount = Math.min(this.getColumnCount(), this.getModel().getColumnCount());
        // Indexes at or past the smaller of the view and model counts, or an empty grid or model,
        // repaint everything; negative indexes are clamped to 0 instead.
        if (this.getRowCount() > 0 && this.getColumnCount() > 0 && this.getModel().getRowCount() > 0 && this.getModel().getColumnCount() > 0 && row0 < rowCount && row1 < rowCount && column0 < columnCount && column1 < columnCount) {
            row0 = this.clamp(row0, 0, rowCount);
            row1 = this.clamp(row1, 0, rowCount);
            column0 = this.clamp(column0, 0, columnCount);
            column1 = this.clamp(column1, 0, columnCount);
            int minRow = Math.min(row0, row1);
            int maxRow = Math.max(row0, row1);
            int minColumn = Math.min(column0, column1);
            int maxColumn = Math.max(column0, column1);
            if (minRow < this.getModel().getRowCount() && maxRow < this.getModel().getRowCount() && minColumn < this.getModel().getColumnCount() && maxColumn < this.getModel().getColumnCount()) {
                Cell[] cells;
                int i;
                if (handleSpan) {
                    DataGridModel model = this.getDataGridModel();
                    if (model != null) {
                        cells = model.getCellSpans(minRow, maxRow, minColumn, maxColumn);

                        for(i = 0; i < cells.length; ++i) {
                            minRow = Math.min(minRow, cells[i].getFirstRow());
                            maxRow = Math.max(maxRow, cells[i].getLastRow());
                            minColumn = Math.min(minColumn, cells[i].getFirstColumn());
                            maxColumn = Math.max(maxColumn, cells[i].getLastColumn());
                        }
                    }
                }

                // grow the range by one cell on each side so borders around it are repainted too
                if (delta) {
                    if (minRow > 0) {
                        --minRow;
                    }

                    if (maxRow < this.getRowCount() - 1) {
                        ++maxRow;
                    }

                    if (minColumn > 0) {
                        --minColumn;
                    }

                    if (maxColumn < this.getColumnCount() - 1) {
                        ++maxColumn;
                    }
                }

                // The repaint area is the union of the first and last cell rectangles, then grown
                // by frozen areas and scaled.
                Rectangle cellRect = this.getCellRect(minRow, minColumn, includeSpacing);
                if (minRow != maxRow || minColumn != maxColumn) {
                    Rectangle lastRect = this.getCellRect(maxRow, maxColumn, includeSpacing);
                    cellRect.add(lastRect);
                }

                this.computeFrozenRepaint(cellRect, minRow, maxRow, minColumn, maxColumn);
                this.scaleHeaderRect(cellRect, false, false);
                this.repaint(cellRect);
            } else {
                this.repaint();
            }
        } else {
            this.repaint();
        }

    }

    /**
     * Line bar rectangles are scaled only on the vertical axis.
     */
    private void repaintRowHeader(int row0, int row1) {
        JLineBar header = this.getRowHeader();
        if (header != null) {
            Rectangle rowRect = header.getHeaderRect(row0);
            if (row0 != row1) {
                Rectangle lastRect = header.getHeaderRect(row1);
                rowRect.add(lastRect);
            }

            this.scaleHeaderRect(rowRect, true, false);
            header.repaint(rowRect);
        }

    }

    /**
     * JTableHeader rectangles are scaled only on the horizontal axis.
     */
    private void repaintColumnHeader(int column0, int column1) {
        JTableHeader header = this.getTableHeader();
        if (header != null) {
            Rectangle columnRect = header.getHeaderRect(column0);
            if (column0 != column1) {
                Rectangle lastRect = header.getHeaderRect(column1);
                columnRect.add(lastRect);
            }

            this.scaleHeaderRect(columnRect, false, true);
            header.repaint(columnRect);
        }

    }

    // a row header scales only vertically, a column header only horizontally, the grid both ways
    private void scaleHeaderRect(Rectangle rect, boolean rowHeader, boolean columnHeader) {
        boolean rowCol = !rowHeader && !columnHeader;
        double zoomFactor = this.getZoomFactor();
        if (zoomFactor > 0.0D && zoomFactor != 1.0D) {
            // Example: zoom 1.5 and a column header rectangle (10, 20, 30, 40) become (15, 20, 45,
            // 40).
            if (rowCol || columnHeader) {
                rect.x = (int)((double)rect.x * zoomFactor);
                rect.width = (int)((double)rect.width * zoomFactor);
            }

            if (rowCol || rowHeader) {
                rect.y = (int)((double)rect.y * zoomFactor);
                rect.height = (int)((double)rect.height * zoomFactor);
            }

        }
    }

    // adds the frozen areas that show the given cells to the repaint rectangle
    private void computeFrozenRepaint(Rectangle cellRect, int row0, int row1, int column0, int column1) {
        // Applies under the same conditions as translateFrozenMouseEvent, building the band
        // rectangles and moving them to the visible origin in the same way.
        if ((this.freezeRow != 0 || this.freezeColumn != 0) && this.freezeRow >= 0 && this.freezeRow <= this.getRowCount() - 1 && this.freezeColumn >= 0 && this.freezeColumn <= this.getColumnCount() - 1) {
            Cell leftTopCell = null;
            Cell rightBottomCell = null;
            Cell leftBottomCell = null;
            if (this.freezeRow > 0 && this.freezeColumn > 0) {
                leftTopCell = new Cell(0, this.freezeRow - 1, 0, this.freezeColumn - 1);
            }

            rightBottomCell = new Cell(0, this.freezeRow, this.freezeColumn, this.getColumnCount() - 1);
            leftBottomCell = new Cell(this.freezeRow, this.getRowCount() - 1, 0, this.freezeColumn);
            Rectangle leftTopCellRect = null;
            if (leftTopCell != null) {
                leftTopCellRect = this.getCellRect(leftTopCell, false);
            } else if (this.freezeRow > 0) {
                leftTopCellRect = this.getCellRect(this.freezeRow - 1, 0, false);
                leftTopCellRect.width = 0;
                leftTopCellRect.height = leftTopCellRect.y + leftTopCellRect.height;
            } else {
                leftTopCellRect = this.getCellRect(0, this.freezeColumn - 1, false);
                leftTopCellRect.height = 0;
                leftTopCellRect.width = leftTopCellRect.x + leftTopCellRect.width;
            }

            Rectangle rightBottomCellRect = this.getCellRect(rightBottomCell, false);
            Rectangle leftBottomCellRect = this.getCellRect(leftBottomCell, false);
            Rectangle visibleRect = this.getVisibleRect();
            leftTopCellRect.x = visibleRect.x;
            leftTopCellRect.y = visibleRect.y;
            leftBottomCellRect.x = visibleRect.x;
            leftBottomCellRect.y = visibleRect.y + leftTopCellRect.height;
            rightBottomCellRect.x = visibleRect.x + leftTopCellRect.width;
            rightBottomCellRect.y = visibleRect.y;
            // Each band intersecting the requested cells is unioned in at its painted position,
            // and the result is clipped to the visible rectangle.
            Rectangle temp = cellRect;
            if (leftTopCell != null && leftTopCell.intersects(row0, row1, column0, column1)) {
                temp = temp.union(leftTopCellRect);
            }

            if (rightBottomCell.intersects(row0, row1, column0, column1)) {
                temp = temp.union(rightBottomCellRect);
            }

            if (leftBottomCell.intersects(row0, row1, column0, column1)) {
                temp = temp.union(leftBottomCellRect);
            }

            cellRect.setBounds(visibleRect.intersection(temp));
        }
    }

    /**
     * Scales all four components, truncating each; used for editor bounds and scroll targets.
     */
    private void scaleRect(Rectangle rect) {
        if (this.zoomFactor > 0.0D && this.zoomFactor != 1.0D) {
            rect.x = (int)((double)rect.x * this.zoomFactor);
            rect.y = (int)((double)rect.y * this.zoomFactor);
            rect.width = (int)((double)rect.width * this.zoomFactor);
            rect.height = (int)((double)rect.height * this.zoomFactor);
        }

    }

    /**
     * Called when spans change while editing; the editor is resized to the span's scaled
     * rectangle, as in editCellAt.
     */
    private void repositionEditor() {
        int editingRow0 = this.editingRow;
        int editingColumn0 = this.editingColumn;
        if (editingRow0 != -1 && editingColumn0 != -1) {
            Rectangle r = this.getCellRect(editingRow0, editingColumn0, false, true);
            if (this.editorComp != null) {
                this.scaleRect(r);
                this.editorComp.setBounds(r);
                this.editorComp.validate();
            }
        }

    }

    /**
     * One provider per grid model, created in setModel.
     */
    private AttributesProvider createAttributesProvider() {
        return new JDataGrid.DefaultAttributesProvider();
    }

    /**
     * One handler instance shared by all columns, so removeColumn can detach it through the field.
     */
    private TableColumnModelHandler getColumnModelHandler() {
        if (this.columnModelHandler == null) {
            this.columnModelHandler = new TableColumnModelHandler();
        }

        return this.columnModelHandler;
    }

    /**
     * Only the entries at the removed index go; entries at higher indexes keep their keys.
     */
    public void columnRemoved(TableColumnModelEvent e) {
        super.columnRemoved(e);
        int fromIndex = e.getFromIndex();
        this.cellEditorComponentTypesByColumn.remove(fromIndex);
        this.cellRendererComponentTypesByColumn.remove(fromIndex);
    }

    /**
     * The editor and renderer component types follow the column to its new index.
     */
    public void columnMoved(TableColumnModelEvent e) {
        super.columnMoved(e);
        int fromIndex = e.getFromIndex();
        moveColumnType(this.cellEditorComponentTypesByColumn, fromIndex, e.getToIndex());
        moveColumnType(this.cellRendererComponentTypesByColumn, fromIndex, e.getToIndex());
    }

    /**
     * The moved column's type goes to its new index, and the types of the columns it passed move
     * one index towards its old one.
     */
    private static void moveColumnType(Map types, int from, int to) {
        // Example: types {1:A, 2:B, 3:C} moved from 1 to 3 end as {1:B, 2:C, 3:A}; a move to the
        // same index puts the type back unchanged.
        Object moved = types.remove(from);
        for(int i = from; i != to; i += Integer.signum(to - from)) {
            Object next = types.remove(i + Integer.signum(to - from));
            if (next != null) {
                types.put(i, next);
            }
        }

        if (moved != null) {
            types.put(to, moved);
        }
    }

    /**
     * Turns a user resize of a column into a column size model change: a positive preferred width
     * is stored for that column, and zero or below hides it. Events raised while the grid itself
     * writes widths from the size model are ignored. The model index is converted to a view index
     * because setColumnWidth and setColumnVisible take view indexes.
     */
    class TableColumnModelHandler implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if ("preferredWidth".equals(evt.getPropertyName()) && !JDataGrid.this.isUpdatingFromModel()) {
                TableColumn tc = (TableColumn)evt.getSource();
                int modelColumn = tc.getModelIndex();
                int newValue = (Integer)evt.getNewValue();
                int viewColumn = JDataGrid.this.convertColumnIndexToView(modelColumn);
                if (newValue > 0) {
                    JDataGrid.this.setColumnWidth(viewColumn, newValue);
                } else {
                    JDataGrid.this.setColumnVisible(viewColumn, false);
                }
            }

        }
    }

    /**
     * Toggle button for the scroll pane's upper-left corner. Pressing it selects the whole grid;
     * releasing it passes the lead cell to selectCell with toggle set, or clears the selection. It
     * watches the grid's row and column list selection models and shows the inverted header colors
     * whenever the grid's selected cell covers the whole grid.
     */
    static class CornerButton extends JToggleButton implements ChangeListener, ListSelectionListener, ActionListener {
        private JDataGrid grid;
        private Color defaultBackground;
        private Color defaultForeground;
        private Color pressedBackground;
        private Color pressedForeground;

        /**
         * Content area filling is off because paintComponent fills the background itself.
         */
        public CornerButton() {
            this.setContentAreaFilled(false);
            this.setRequestFocusEnabled(false);
            this.setOpaque(true);
            this.getModel().addChangeListener(this);
            this.addActionListener(this);
        }

        /**
         * Colors and font come from the table header defaults, and the values found now become the
         * unpressed defaults.
         */
        public void updateUI() {
            super.updateUI();
            this.applyHeaderColors(this, "TableHeader.background", "TableHeader.foreground", "TableHeader.font");
            this.defaultBackground = this.getBackground();
            this.defaultForeground = this.getForeground();
            this.syncAppearance();
        }

        /**
         * Paints only the background color; no text or icon is drawn, and Swing paints the border
         * separately.
         */
        protected void paintComponent(Graphics g) {
            Graphics g2 = g.create();

            try {
                g2.setColor(this.getBackground());
                g2.fillRect(0, 0, this.getWidth(), this.getHeight());
            } finally {
                g2.dispose();
            }

        }

        /**
         * Copies into plain Color and Font objects, which are not UIResource instances; new
         * Color(int) also makes the colors opaque.
         */
        private void applyHeaderColors(Component component, String bgKey, String fgKey, String fontKey) {
            Color headerBackground = UIManager.getColor(bgKey);
            Color headerForeground = UIManager.getColor(fgKey);
            Font headerFont = UIManager.getFont(fontKey);
            headerBackground = new Color(headerBackground.getRGB());
            headerForeground = new Color(headerForeground.getRGB());
            headerFont = new Font(headerFont.getFamily(), headerFont.getStyle(), headerFont.getSize());
            component.setBackground(headerBackground);
            component.setForeground(headerForeground);
            component.setFont(headerFont);
        }

        /**
         * Borders come from the grid's client properties DataGrid.cornerButtonPressedBorder and
         * DataGrid.cornerButtonDefaultBorder and may be null.
         */
        private void syncAppearance() {
            if (this.grid == null) {
                this.setBorder((Border)null);
                this.setBackground(this.defaultBackground);
                this.setForeground(this.defaultForeground);
            } else {
                boolean allSelected = this.isAllSelected();
                this.setSelected(allSelected);
                if (allSelected) {
                    this.setBorder((Border)this.grid.getClientProperty("DataGrid.cornerButtonPressedBorder"));
                } else {
                    this.setBorder((Border)this.grid.getClientProperty("DataGrid.cornerButtonDefaultBorder"));
                }

                if (allSelected) {
                    this.pressedBackground = this.invertColor(this.defaultBackground, this.pressedBackground);
                    this.pressedForeground = this.invertColor(this.defaultForeground, this.pressedForeground);
                    this.setBackground(this.pressedBackground);
                    this.setForeground(this.pressedForeground);
                } else {
                    this.setBackground(this.defaultBackground);
                    this.setForeground(this.defaultForeground);
                }
            }

        }

        /**
         * Compares the range returned by getSelectedCell with the full grid bounds; other selected
         * ranges are not looked at.
         */
        private boolean isAllSelected() {
            if (!this.grid.isSelectionEmpty() && this.grid.getRowCount() > 0 && this.grid.getColumnCount() > 0) {
                Cell cell = this.grid.getSelectedCell();
                if (cell != null && cell.getFirstRow() == 0 && cell.getLastRow() == this.grid.getRowCount() - 1 && cell.getFirstColumn() == 0 && cell.getLastColumn() == this.grid.getColumnCount() - 1) {
                    return true;
                }
            }

            return false;
        }

        /**
         * The click has already flipped the selected state, so it tells which way to go; the look
         * is synced again afterwards.
         */
        public void actionPerformed(ActionEvent e) {
            if (this.getModel().isSelected()) {
                this.grid.selectAll();
            } else {
                int leadRow = this.grid.getSelectionModel().getLeadSelectionIndex();
                int leadColumn = this.grid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
                if (leadRow != -1 && leadColumn != -1) {
                    this.grid.selectCell(leadRow, leadColumn, true);
                } else {
                    this.grid.clearSelection();
                }
            }

            this.syncAppearance();
        }

        public void stateChanged(ChangeEvent e) {
        }

        /**
         * Waits for the final event of an adjustment, so dragging a selection does not restyle the
         * button on every step.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (!e.getValueIsAdjusting()) {
                this.syncAppearance();
            }

        }

        /**
         * Moves the list selection listeners to the new grid's current row and column selection
         * models and resets the button's selected and pressed state before syncing its look.
         */
        public void setGrid(JDataGrid grid) {
            JDataGrid old = this.grid;
            this.grid = grid;
            if (old != grid) {
                if (old != null) {
                    old.getSelectionModel().removeListSelectionListener(this);
                    old.getColumnModel().getSelectionModel().removeListSelectionListener(this);
                }

                if (grid != null) {
                    grid.getSelectionModel().addListSelectionListener(this);
                    grid.getColumnModel().getSelectionModel().addListSelectionListener(this);
                }

                this.getModel().setSelected(false);
                this.getModel().setPressed(false);
            }

            this.syncAppearance();
        }

        public JDataGrid getGrid() {
            return this.grid;
        }

        // reuses the cached inverse color when it is still the inverse of the given color
        private Color invertColor(Color color, Color out) {
            // Example: (200, 220, 240) inverts to (55, 35, 15).
            int r = 255 - color.getRed();
            int g = 255 - color.getGreen();
            int b = 255 - color.getBlue();
            if (out == null || out.getRed() != r || out.getGreen() != g || out.getBlue() != b) {
                out = new Color(r, g, b);
            }

            return out;
        }
    }

    /**
     * Holds a single attribute set per grid, overwritten by prepareRenderer and prepareEditor
     * before each use; it returns that set for any cell argument, so it describes only the cell
     * whose preparation set it.
     */
    static class DefaultAttributesProvider implements AttributesProvider {
        private AttributeSet attributes;

        public void setAttributes(AttributeSet attributes) {
            this.attributes = attributes;
        }

        public AttributeSet getAttributes(Object cell) {
            return this.attributes;
        }
    }

    protected String paramString() {
        return super.paramString();
    }

    /**
     * The accessible context is created once and reports the grid's own accessible role.
     */
    public AccessibleContext getAccessibleContext() {
        if (this.accessibleContext == null) {
            this.accessibleContext = new AccessibleJDataGrid();
        }

        return this.accessibleContext;
    }

    protected class AccessibleJDataGrid extends AccessibleJComponent {
        protected AccessibleJDataGrid() {
        }

        public AccessibleRole getAccessibleRole() {
            return XAccessibleRole.DATA_GRID;
        }
    }
}
