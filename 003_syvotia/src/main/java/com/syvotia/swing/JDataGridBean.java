package com.syvotia.swing;

import com.syvotia.chart.Node;
import com.syvotia.chart.geom.RectangleNode;
import com.syvotia.swing.cell.AbstractCellEditor;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellEditTracking;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.datagrid.ComponentFactory;
import com.syvotia.swing.event.WorkBookDataEvent;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoundedRangeModel;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * <p>
 * A full-featured spreadsheet bean application.
 * </p>
 */
public class JDataGridBean extends JBean {

    /**
     * The logger for this class.
     */
    private static final Logger logger = Logger.getLogger(JDataGridBean.class.getName());

    /**
     * A flag indicating whether this class in verbose mode.
     */
    private static final boolean debug = false;

    /**
     * Gives the recent-file menu and its items a 16 by 16 icon slot.
     */
    private static final Icon emptyIcon = new EmptyIcon(16, 16);

    /**
     * The name of this application.
     */
    private static final String appName = "JDataGridBean";

    /**
     * The version of this application.
     */
    private static final String appVersion = "2.9.0";

    /**
     * The name of this component library.
     */
    private static final String libraryName = "JComponentPack";

    /**
     * The version of this library.
     */
    private static final String libraryVersion = "2.0";

    /**
     * The name of the resource bundle used in this application.
     */
    private static final String resourceBundleName = "com.syvotia.swing.resources.datagridbean";

    /**
     * The action command of the open recent file menu item.
     */
    private static final String mruActionCommand = "mru";

    /**
     * The name of the main menubar.
     */
    public static final String MAIN_MENUBAR = "main-menubar";

    /**
     * The name of the main toolbar.
     */
    public static final String MAIN_TOOLBAR = "main-toolbar";

    /**
     * The name of the chart bar.
     */
    public static final String CHART_TOOLBAR = "chart-toolbar";

    /**
     * The name of the shape bar.
     */
    public static final String SHAPE_TOOLBAR = "shape-toolbar";

    /**
     * The name of the formula bar.
     */
    public static final String FORMULA_TOOLBAR = "formula-toolbar";

    /**
     * The name of the style bar.
     */
    public static final String STYLE_TOOLBAR = "style-toolbar";

    /**
     * The name of the data grid popup menu.
     */
    private static final String dataGridPopupMenuName = "datagrid-popupmenu";

    /**
     * The name of the popupmenu for the row headers.
     */
    private static final String rowHeaderPopupMenuName = "rowheader-popupmenu";

    /**
     * The name of the popupmenu for the column headers.
     */
    private static final String columnHeaderPopupMenuName = "columnheader-popupmenu";

    /**
     * The name of the popupmenu for the tool bars.
     */
    private static final String toolBarPopupMenuName = "toolbar-popupmenu";

    /**
     * The center panel in this application.
     */
    private JPanel centerPanel;

    /**
     * The data grid in this application.
     */
    private JDataGrid dataGrid;

    /**
     * The chart in this application.
     */
    private JDataGridChart dataGridChart;

    /**
     * The client that opens and saves this application's file through a server, if any.
     */
    private JDataGridClient dataGridClient;

    /**
     * The main menubar in this application.
     */
    private JMenuBar menuBar;

    /**
     * The main toolbar in this application.
     */
    private JToolBar toolBar;

    /**
     * The undo/redo manager in this application.
     */
    private UndoManager undoManager;

    /**
     * The file opened/saved in this application.
     */
    private File dataFile;

    /**
     * The handler inside this application to link everything together.
     */
    private Handler handler;

    /**
     * The list of most used menu items.
     */
    private List mruMenuItems;

    /**
     * The list of recent file opened/saved.
     */
    private List recentFiles;

    /**
     * Creates a new instance of this application.
     */
    public JDataGridBean() {
        scheduleLicenseCheck(appName, appVersion, libraryName, libraryVersion);
        createFileDropHandler();
    }


    /**
     * Sets the application name and version system properties if default properties are enabled.
     */
    private void showFeedbackDialog() {
        try {
            if (isDefaultPropertiesEnabled()) {
                // The system properties are set inside doPrivileged, so the call can succeed under
                // a security manager. Any failure is printed instead of thrown.
                AccessController.doPrivileged(new PrivilegedAction() {
                    public Object run() {
                        System.setProperty("application.name", appName);
                        System.setProperty("application.version", appVersion);
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the lazily made popups, print preview, finder and speller by name. updateUI refreshes
     * them.
     */
    private Map componentCache = new HashMap(2);

    /**
     * The limit of the most used menu items.
     */
    private final int mruLimit = 4;

    /**
     * The default rows count.
     */
    private final int defaultRowCount = 99;

    /**
     * The default column count.
     */
    private final int defaultColumnCount = 26;

    /**
     * The selected row.
     */
    private int selectedRow = -1;

    /**
     * The selected column.
     */
    private int selectedColumn = -1;

    /**
     * Holds the lazily made tool bars by name. A bar stays here even while it is removed from its
     * panel.
     */
    private Map barCache = new HashMap(4);

    /**
     * Initializes the resources, the user interface and the default workbook.
     */
    private void createFileDropHandler() {
        // The resource bundle is added first, because the title, actions and menus below read from
        // it.
        getResourceManager().addBundle(resourceBundleName);

        showFeedbackDialog();

        // True only when the system property "com.syvotia.swing.JDataGridBean.hideSplash" is set
        // to "true".
        boolean hideSplash = Boolean.getBoolean(JDataGridBean.class.getName() + ".hideSplash");

        if (!hideSplash) {
            doSplash();
        }

        setTitle(buildTitle());
        // Nothing can be undone yet, so both actions start disabled.
        getAction("undo").setEnabled(false);
        getAction("redo").setEnabled(false);

        // The recent file lists exist before any menus are built.
        recentFiles = new ArrayList(mruLimit);
        mruMenuItems = new ArrayList(mruLimit);

        // create default UI
        add(createNorthPanel(), BorderLayout.NORTH);
        // centerPanel must exist before setDataGrid. setScrollPane adds the grid's scroll pane to
        // it and skips that step while it is null.
        centerPanel = createCenterPanel();
        setDataGrid(createDataGrid());
        add(centerPanel, BorderLayout.CENTER);
        add(createSouthPanel(), BorderLayout.SOUTH);

        // add mouse listener
        int menuCount = menuBar.getMenuCount();

        for (int i = 0; i < menuCount; i++) {
            addMouseListeners((Container) menuBar.getMenu(i));
        }

        addMouseListeners(toolBar);

        if (toolBar != null) {
            toolBar.addMouseListener(getHandler());
        }

        if (menuBar != null) {
            menuBar.addMouseListener(getHandler());
        }

        if (!hideSplash) {
            doSplash();
        }

        // The workbook comes last. By then the grid and the sheet scroll bar exist to receive its
        // selected sheet and tabs.
        setWorkBook(createWorkBook());
    }


    /**
     * Updates all components associted with this frame.
     */
    public void updateUI() {
        // The cached dialogs, popups and bars may be outside the component tree, so they are
        // updated to the new look and feel here.
        super.updateUI();
        updateComponentTrees(componentCache);
        updateComponentTrees(barCache);
    }


    /**
     * Updates the component trees in the specified map.
     * @param map the map to update.
     */
    private void updateComponentTrees(Map map) {
        if (map != null) {
            for (Component component : (Collection<Component>) map.values()) {
                SwingUtilities.updateComponentTreeUI(component);
            }
        }
    }

    /**
     * Creates a status bar to display feedback.
     * @return a status bar.
     */
    protected JStatusBar createStatusBar() {
        return new JStatusBar(1);
    }


    /**
     * Gets a menubar by name.
     * @param name the name of the menubar to retrieve.
     * @return the menubar matching the name, or <tt>null</tt> if the name does not match any menubar.
     */
    public JMenuBar getMenuBar(String name) {
        if (MAIN_MENUBAR.equals(name)) {
            return menuBar;
        }

        return null;
    }


    /**
     * Gets a toolbar by name.
     * @param name the name of the toolbar to retrieve.
     * @return the toolbar matching the name, or <tt>null</tt> if the name does not match any toolbar.
     */
    public JToolBar getToolBar(String name) {
        if (MAIN_TOOLBAR.equals(name)) {
            return toolBar;
        } else if (CHART_TOOLBAR.equals(name)) {
            return getChartBar();
        } else if (SHAPE_TOOLBAR.equals(name)) {
            return getShapeBar();
        } else if (FORMULA_TOOLBAR.equals(name)) {
            return getFormulaBar();
        } else if (STYLE_TOOLBAR.equals(name)) {
            return getStyleBar();
        }

        return null;
    }


    /**
     * Creates the main pane in this application.
     * @return the main pane.
     */
    private JPanel createCenterPanel() {
        return new JPanel(new BorderLayout());
    }


    /**
     * Sets the data grid portion of this application.
     * @param grid the data grid.
     */
    public void setDataGrid(JDataGrid grid) {
        JDataGrid oldGrid = dataGrid;
        dataGrid = grid;

        if (oldGrid != grid) {
            if (oldGrid != null) {
                oldGrid.getSelectionModel().removeListSelectionListener(handler);
                oldGrid.getColumnModel().getSelectionModel().removeListSelectionListener(handler);
                oldGrid.removeUndoableEditListener(handler);
                oldGrid.removeMouseListener(handler);
                oldGrid.removeMouseMotionListener(handler);
                oldGrid.removePropertyChangeListener(handler);

                if (oldGrid.getTableHeader() != null) {
                    oldGrid.getTableHeader().removeMouseListener(handler);
                }

                if (oldGrid.getRowHeader() != null) {
                    // When the row header has a child, mouse events reach the child, so the
                    // listener goes there. Removal mirrors addition so that the same component is
                    // unhooked. handleMousePopup accepts a source whose parent is a JLineBar for
                    // this case.
                    if (oldGrid.getRowHeader().getComponentCount() == 0) {
                        oldGrid.getRowHeader().removeMouseListener(handler);
                    } else {
                        oldGrid.getRowHeader().getComponent(0).removeMouseListener(handler);
                    }
                }

                if (centerPanel != null) {
                    centerPanel.removeAll();
                }

                // restore temporarily the model to the old grid
                oldGrid.setModel(tableModel);
            }

            // The new grid's own model is kept in tableModel before a sheet model replaces it.
            // When this grid is later swapped out, it is handed back the model it came with.
            if (grid != null) {
                // remember the model contained within the data grid
                tableModel = grid.getModel();

                Handler h = getHandler();
                grid.getSelectionModel().addListSelectionListener(h);
                grid.getColumnModel().getSelectionModel().addListSelectionListener(h);
                grid.addUndoableEditListener(h);
                grid.addMouseListener(h);
                grid.addMouseMotionListener(h);
                grid.addPropertyChangeListener(h);

                if (grid.getTableHeader() != null) {
                    grid.getTableHeader().addMouseListener(h);
                }

                if (grid.getRowHeader() != null) {
                    if (grid.getRowHeader().getComponentCount() == 0) {
                        grid.getRowHeader().addMouseListener(h);
                    } else {
                        grid.getRowHeader().getComponent(0).addMouseListener(h);
                    }
                }

                // This runs before the model is chosen. The new scroll pane and its sheet scroll
                // bar replace the old ones in centerPanel.
                setScrollPane(createScrollPane(grid));

                // The grid shows the selected sheet's model when there is one. Otherwise it gets a
                // fresh default model.
                if (workBook != null) {
                    if (workBook.getSelectedSheet() != null) {
                        grid.setModel(workBook.getSelectedSheet().getModel());
                    } else {
                        grid.setModel(createModel());
                    }
                } else {
                    grid.setModel(createModel());
                }
            }

            getDataGridChart().setForComponent(grid);

            JTextFinder finder = getOrCreateTextFinder(false);

            if (finder != null) {
                finder.setForComponent(grid);
            }

            JTextSpeller speller = getOrCreateTextSpeller(false);

            if (speller != null) {
                speller.setForComponent(grid);
            }

            // The create=false lookups touch only the bars and dialogs already made. Switching
            // grids never forces them into existence.
            if (getOrCreateStyleBar(false) != null) {
                getOrCreateStyleBar(false).setDefaultAttributes(createCellAttributes(grid));
            }

            if (getOrCreateShapeBar(false) != null) {
                getOrCreateShapeBar(false).setForComponent(getDataGridChart());
            }

            if (getOrCreateChartBar(false) != null) {
                getOrCreateChartBar(false).setForComponent(getDataGridChart());
            }
        }

        firePropertyChange("dataGrid", oldGrid, grid);
    }

    /**
     * The table model used before.
     */
    private TableModel tableModel;

    /**
     * The work book associated with this application.
     */
    private WorkBook workBook;

    /**
     * The counter of work sheets.
     */
    private int sheetCounter;

    /**
     * Creates a new workbook for this application.
     * @return a new workbook.
     */
    public WorkBook createWorkBook() {
        // A new workbook has three sheets, with the first one selected.
        WorkBook book = new WorkBook();
        book.addSheet(createWorkSheet());
        book.addSheet(createWorkSheet());
        book.addSheet(createWorkSheet());
        book.setSelectedIndex(0);

        return book;
    }

    /**
     * Creates a new worksheet.
     * @return a new worksheet.
     */
    public WorkSheet createWorkSheet() {
        // Sheet names keep counting over the life of this bean, so they are never reused. The
        // fourth sheet made is "Sheet4" even after earlier ones are deleted.
        String name = "Sheet" + (++sheetCounter);
        TableModel model = createModel();
        WorkSheet sheet = new WorkSheet(name, model);
        sheet.setCellSelectionModel(new DefaultCellSelectionModel());
        // One size entry per column at 75 pixels and per row at 16 pixels, so the default sheet
        // has 26 column widths and 99 row heights.
        sheet.setColumnSizeModel(new DefaultSizeModel("Column Size Model", model.getColumnCount(), 75));
        sheet.setRowSizeModel(new DefaultSizeModel("Row Size Model", model.getRowCount(), 16));

        // The first cell is selected only when the model has at least one row and one column.
        if ((model.getRowCount() > 0) && (model.getColumnCount() > 0)) {
            sheet.getCellSelectionModel().setSelectionCell(new Cell(0, 0));
        }

        return sheet;
    }

    /**
     * Sets a workbook for this application.
     * @param book a workbook.
     */
    public void setWorkBook(WorkBook book) {
        WorkBook oldBook = workBook;
        workBook = book;

        if (oldBook != book) {
            if (oldBook != null) {
                oldBook.removeChangeListener(getHandler());

                if (sheetScrollBar != null) {
                    sheetScrollBar.setWorkBook(null);
                }
            }

            if (book != null) {
                // A workbook with sheets but no selection gets its first sheet selected, so the
                // grid has a sheet to show.
                if ((book.getSelectedSheet() == null) && (book.getSheetCount() > 0)) {
                    book.setSelectedIndex(0);
                }

                book.addChangeListener(getHandler());

                if (sheetScrollBar != null) {
                    sheetScrollBar.setWorkBook(book);
                }
            }

            if (dataGrid != null) {
                if ((book != null) && (book.getSelectedSheet() != null)) {
                    WorkSheet sheet = book.getSelectedSheet();
                    dataGrid.setModel(sheet.getModel());

                    CellSelectionModel cellSelectionModel = sheet.getCellSelectionModel();
                    SizeModel columnSizeModel = sheet.getColumnSizeModel();
                    SizeModel rowSizeModel = sheet.getRowSizeModel();

                    if (columnSizeModel != null) {
                        dataGrid.setColumnSizeModel(columnSizeModel);
                    }

                    if (rowSizeModel != null) {
                        dataGrid.setRowSizeModel(rowSizeModel);
                    }

                    if (cellSelectionModel != null) {
                        dataGrid.setCellSelectionModel(cellSelectionModel);
                    }

                    // Freeze settings are applied only to a non-empty grid.
                    if ((dataGrid.getRowCount() > 0) && (dataGrid.getColumnCount() > 0)) {
                        dataGrid.setFreezeCell(sheet.getFreezeRow(), sheet.getFreezeColumn());
                    }
                } else {
                    // Without a selected sheet, the grid shows a new empty default model.
                    dataGrid.setModel(createModel());
                }
            }
        }

        firePropertyChange("workBook", oldBook, book);
    }


    /**
     * Gets the workbook associated with this application.
     * @return a workbook.
     */
    public WorkBook getWorkBook() {
        return workBook;
    }


    /**
     * The index of the activated sheet tab.
     */
    private int activeSheetIndex;

    /**
     * The tool bar panel.
     */
    private JPanel toolBarPanel;

    /**
     * The south panel.
     */
    private JPanel southPanel;

    /**
     * Creates a new scroll pane.
     * @param grid the grid used inside the scroll pane.
     * @return a scroll pane.
     */
    private JScrollPane createScrollPane(JDataGrid grid) {
        // JScrollPane calls createHorizontalScrollBar from its own constructor, so sheetScrollBar
        // is already assigned when the constructor returns. Each new scroll pane replaces the
        // previous sheet scroll bar.
        JScrollPane pane = new JScrollPane(grid) {
            public JScrollBar createHorizontalScrollBar() {
                JScrollBar bar = super.createHorizontalScrollBar();
                sheetScrollBar = createXScrollBar(bar);

                return sheetScrollBar;
            }
        };
        pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        return pane;
    }

    /**
     * Creates a new sheet scroll bar.
     * @param bar the scroll bar.
     * @return a sheet scroll bar.
     */
    private XScrollBar createXScrollBar(JScrollBar bar) {
        XScrollBar xBar = new XScrollBar(this, bar);

        if (getWorkBook() != null) {
            xBar.setWorkBook(getWorkBook());
        }

        return xBar;
    }


    /**
     * A sheet scroll bar for a scroll pane.
     */
    static class XScrollBar extends JScrollBar implements ListDataListener, MouseListener, PropertyChangeListener {

        /**
         * The scroll bar rendered by this component.
         */
        private JScrollBar scrollBar;

        /**
         * The tabbed pane which renders the sheet tabs.
         */
        private JTabbedPane tabbedPane;

        /**
         * The split pane which renders the tabbed pane and the horizontal scroll bar.
         */
        private JSplitPane splitPane;

        /**
         * The jdatagridbean instance associated with this component.
         */
        private JDataGridBean owner;

        /**
         * The size of the divider.
         */
        private static final int dividerSize = 5;

        /**
         * The work book associated with this sheet tab.
         */
        private WorkBook workBook;

        /**
         * The tab model.
         */
        private SingleSelectionModel tabModel;

        /**
         * Creates a new sheet scroll bar.
         * @param owner the application owning this scroll bar.
         * @param scrollBar the scroll bar to wrap.
         */
        public XScrollBar(JDataGridBean owner, JScrollBar scrollBar) {
            // Places the sheet tabs and the wrapped scroll bar side by side in a split pane. The
            // empty paint methods below leave all drawing to these children.
            super(scrollBar.getOrientation());
            this.owner = owner;
            // The wrapper shares the wrapped bar's model. The scroll pane reads and sets the same
            // value, extent and maximum through either bar, so scrolling stays in step.
            setModel(scrollBar.getModel());

            this.scrollBar = scrollBar;
            tabbedPane = createTabbedPane();
            tabModel = tabbedPane.getModel();

            // hide the main components
            Component[] components = getComponents();

            // The wrapper's own arrow buttons are hidden. Only the split pane, holding the sheet
            // tabs and the real bar, is visible inside it.
            for (int i = 0; i < components.length; i++) {
                components[i].setVisible(false);
            }

            setLayout(new BorderLayout());
            splitPane = createSplitPane(tabbedPane, scrollBar);
            add(splitPane, BorderLayout.CENTER);
        }


        /**
         * Gets the preferred size of this scroll bar.
         * @return the preferred size of this scroll bar.
         */
        public Dimension getPreferredSize() {
            Dimension preferredSize = super.getPreferredSize();
            // The bar is never less than 20 pixels tall.
            preferredSize.height = Math.max(20, preferredSize.height);

            return preferredSize;
        }


        /**
         * Creates the tabbed pane to render sheet tabs.
         * @return the tabbed pane to use.
         */
        private JTabbedPane createTabbedPane() {
            int tabPlacement;

            if (getOrientation() == JScrollBar.VERTICAL) {
                tabPlacement = JTabbedPane.RIGHT;
            } else {
                tabPlacement = JTabbedPane.BOTTOM;
            }

            // The scrolling tab layout keeps many sheets on one line. Tabs go below a horizontal
            // bar and to the right of a vertical one.
            JTabbedPane pane = new JTabbedPane(tabPlacement, JTabbedPane.SCROLL_TAB_LAYOUT);
            pane.addMouseListener(this);
            updateTabbedPaneSize(pane);

            return pane;
        }


        /**
         * Updates the size of the specified tabbed pane.
         * @param pane the tabbed pane.
         */
        private void updateTabbedPaneSize(JTabbedPane pane) {
            // Without a workbook the tab area has zero size, so only the scroll bar shows. With
            // one, the tabs get a preferred width of 200.
            if (workBook != null) {
                Dimension preferredSize = pane.getPreferredSize();
                pane.setPreferredSize(new Dimension(200, preferredSize.height));
                pane.setMinimumSize(pane.getMinimumSize());
            } else {
                pane.setPreferredSize(new Dimension(0, 0));
                pane.setMinimumSize(new Dimension(0, 0));
            }
        }


        /**
         * Updates the divider size of the specified split pane.
         * @param pane the split pane to update.
         */
        private void updateDividerSize(JSplitPane pane) {
            if (workBook != null) {
                // The divider is shown only while there are sheet tabs to size.
                pane.setDividerSize(dividerSize);
            } else {
                pane.setDividerSize(0);
            }
        }


        /**
         * Creates a split pane to render the tabbed pane and the scroll bar.
         * @param pane the tabbed pane.
         * @param bar the scroll bar.
         * @return a new split pane to render both the tabbed pane and the scroll bar.
         */
        private JSplitPane createSplitPane(JTabbedPane pane, JScrollBar bar) {
            int orientation;

            if (getOrientation() == JScrollBar.VERTICAL) {
                orientation = JSplitPane.VERTICAL_SPLIT;
            } else {
                orientation = JSplitPane.HORIZONTAL_SPLIT;
            }

            // The real bar sits inside a viewport, so the split pane can shrink it without
            // squeezing its layout.
            JViewport viewport = new JViewport();
            viewport.setView(bar);

            JSplitPane newSplitPane = new JSplitPane(orientation, pane, viewport);
            updateDividerSize(newSplitPane);

            newSplitPane.setBorder(new EmptyBorder(0, 0, 0, 0));

            return newSplitPane;
        }


        /**
         * Paints this scroll bar.
         * @param g the graphics context used for this painting.
         */
        protected void paintComponent(Graphics g) {
        }


        /**
         * Paints the border of this scroll bar.
         * @param g the graphics context used for this painting.
         */
        protected void paintBorder(Graphics g) {
        }


        /* ============================== WorkBook Property Code ========================== */
        /**
         * Gets the work book associated with this sheet tab.
         * @return the work book.
         */
        public WorkBook getWorkBook2() {
            return workBook;
        }


        /**
         * Sets the work book associated with this sheet tab.
         * @param newWorkBook the work book.
         */
        public void setWorkBook(WorkBook newWorkBook) {
            WorkBook oldWorkBook = workBook;
            workBook = newWorkBook;

            if (oldWorkBook != newWorkBook) {
                if (oldWorkBook != null) {
                    // The pane's original model goes back in before removeAll. Removing the tabs
                    // then changes only that model's selection, not the selected sheet of the old
                    // workbook.
                    tabbedPane.setModel(tabModel);
                    tabbedPane.removeAll();

                    oldWorkBook.removeListDataListener(this);

                    int sheetCount = oldWorkBook.getSheetCount();

                    for (int i = 0; i < sheetCount; i++) {
                        oldWorkBook.getSheet(i).removePropertyChangeListener(this);
                    }
                }

                if (newWorkBook != null) {
                    int sheetCount = newWorkBook.getSheetCount();

                    for (int i = 0; i < sheetCount; i++) {
                        WorkSheet sheet = newWorkBook.getSheet(i);
                        String name = sheet.getName();
                        // Tabs are added while the pane still uses its own model, so adding them
                        // does not move the workbook's selection. Tab i always stands for sheet i.
                        tabbedPane.addTab(name, new JPanel());
                        sheet.addPropertyChangeListener(this);
                    }

                    // From here on the workbook itself is the tab selection model. Clicking a tab
                    // selects that sheet, and the workbook's change event makes the bean show it.
                    tabbedPane.setModel(newWorkBook);
                    newWorkBook.addListDataListener(this);
                }

                updateTabbedPaneSize(tabbedPane);

                updateDividerSize(splitPane);
            }
        }


        /**
         * Invoked after sheets are added.
         * @param e the event which notifies this event.
         */
        public void intervalAdded(ListDataEvent e) {
            int index0 = e.getIndex0();
            int index1 = e.getIndex1();

            for (int i = index0; i <= index1; i++) {
                String name = workBook.getSheet(i).getName();
                // Tabs are inserted in ascending order, so each one lands at its sheet's final
                // index.
                tabbedPane.insertTab(name, null, new JPanel(), null, i);
            }

            updateSheetListeners(e);
        }


        /**
         * Invoked after sheets are removed.
         * @param e the event which notifies this event.
         */
        public void intervalRemoved(ListDataEvent e) {
            int index0 = e.getIndex0();
            int index1 = e.getIndex1();

            for (int i = index0; i <= index1; i++) {
                // Removal always happens at index0, because each removal shifts the later tabs
                // down. For example, removing sheets 2 to 4 removes tab 2 three times.
                tabbedPane.removeTabAt(index0);
            }

            updateSheetListeners(e);
        }


        /**
         * Invoked after the contents of the workbook changed.
         * @param e the event which notifies this event.
         */
        public void contentsChanged(ListDataEvent e) {
            int index0 = e.getIndex0();
            int index1 = e.getIndex1();

            for (int i = index0; i <= index1; i++) {
                String name = workBook.getSheet(i).getName();
                tabbedPane.setTitleAt(i, name);
            }

            updateSheetListeners(e);
        }

        /**
         * Updates the sheet listeners.
         * @param e the event which notifies this event.
         */
        private void updateSheetListeners(ListDataEvent e) {
            // Only a WorkBookDataEvent says which sheets came and went. For a plain ListDataEvent
            // the per-sheet name listeners are left as they are.
            if (e instanceof WorkBookDataEvent) {
                WorkBookDataEvent wde = (WorkBookDataEvent) e;
                WorkSheet[] oldSheets = wde.getOldSheets();

                for (int i = 0; i < oldSheets.length; i++) {
                    oldSheets[i].removePropertyChangeListener(this);
                }

                WorkSheet[] newSheets = wde.getNewSheets();

                for (int i = 0; i < newSheets.length; i++) {
                    newSheets[i].addPropertyChangeListener(this);
                }
            }
        }


        /**
         * Finds the index of the tab at the specified point.
         * @param pane the pane to search.
         * @param x the x position of the point.
         * @param y the y position of the point.
         * @return the index of the tab at (x, y).
         */
        private int tabIndexAt(JTabbedPane pane, int x, int y) {
            int tabIndex = -1;

            int tabCount = pane.getTabCount();

            for (int i = 0; i < tabCount; i++) {
                // Every tab is tested, so when bounds overlap the last matching tab wins. The
                // result is -1 when the point is on no tab.
                if (pane.getBoundsAt(i).contains(x, y)) {
                    tabIndex = i;
                }
            }

            return tabIndex;
        }


        /* ======================= MOUSE LISTENER =================== */
        /**
         * Invoked after the mouse has been clicked.
         * @param e the MouseEvent.
         */
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() >= 2) {
                int tabIndex = tabIndexAt(tabbedPane, e.getX(), e.getY());
                // A double click anywhere records the tab under it, or -1 when no tab is there.
                // Renaming starts only when a tab was hit.
                owner.setActiveSheetIndex(tabIndex);

                if (tabIndex != -1) {
                    owner.doRenameSheet();
                }
            }
        }


        /**
         * Invoked after  the mouse has entered a component.
         * @param e the MouseEvent.
         */
        public void mouseEntered(MouseEvent e) {
        }


        /**
         * Invoked after  the mouse has exited a component.
         * @param e the MouseEvent.
         */
        public void mouseExited(MouseEvent e) {
        }


        /**
         * Invoked after  the mouse has been pressed.
         * @param e the MouseEvent.
         */
        public void mousePressed(MouseEvent e) {
            handlePopup(e);
        }


        /**
         * Invoked after  the mouse has been released.
         * @param e the MouseEvent.
         */
        public void mouseReleased(MouseEvent e) {
            handlePopup(e);
        }


        /**
         * Invoked after a property has changed.
         * @param e the event which notifies this event.
         */
        public void propertyChange(PropertyChangeEvent e) {
            if (e.getPropertyName().equals("name")) {
                WorkSheet source = (WorkSheet) e.getSource();
                int sheetIndex = workBook.indexOfSheet(source);
                String name = (String) e.getNewValue();

                tabbedPane.setTitleAt(sheetIndex, name);
            }
        }

        /**
         * Performs a task based on the specified mouse event.
         * @param e the mouse event to examine.
         */
        private void handlePopup(MouseEvent e) {
            // The tab under the pointer is recorded on every press and release. Off any tab it
            // becomes -1, and the sheet actions then fall back to the workbook's selected sheet.
            int tabIndex = tabIndexAt(tabbedPane, e.getX(), e.getY());
            owner.setActiveSheetIndex(tabIndex);

            if (tabIndex != -1) {
                // The popup trigger is tested on both press and release, because platforms raise
                // it on different ones. The menu is shown only over a tab.
                if (e.isPopupTrigger()) {
                    // show the popup menu
                    owner.getMajorVersion("worksheet-popupmenu").show(tabbedPane, e.getX(), e.getY());
                }
            }
        }

    }

    /**
     * Sets the index of the active sheet tab.
     * @param index the index of the active sheet tab.
     */
    void setActiveSheetIndex(int index) {
        activeSheetIndex = index;
    }


    /**
     * The sheet scroll bar of this spreadsheet.
     */
    private XScrollBar sheetScrollBar;

    /**
     * Inserts a new worksheet into this workbook.
     */
    public void doInsertSheet() {
        if (workBook == null) {
            return;
        }

        // -1 means no tab was under the pointer, so the workbook's selected sheet is used.
        int index = activeSheetIndex;

        if (index == -1) {
            index = workBook.getSelectedIndex();
        }

        // The new sheet goes in at the active index, that is, before the active sheet.
        workBook.addSheet(index, createWorkSheet());
    }


    /**
     * Deletes the sheet associated with the specified index.
     */
    public void doDeleteSheet() {
        if (workBook == null) {
            return;
        }

        int index = activeSheetIndex;

        if (index == -1) {
            index = workBook.getSelectedIndex();
        }

        // The sheet is removed only after an OK or Yes answer.
        if (JOptionPane.showConfirmDialog(this, getString("deleteSheetMessage")) == JOptionPane.OK_OPTION) {
            workBook.removeSheet(index);
        }
    }


    /**
     * Renames the sheet associated with the specified index.
     */
    public void doRenameSheet() {
        if (workBook == null) {
            return;
        }

        int index = activeSheetIndex;

        if (index == -1) {
            index = workBook.getSelectedIndex();
        }

        if (index != -1) {
            String name = JOptionPane.showInputDialog(this, getString("inputSheetMessage"));

            // Cancel returns null and leaves the name unchanged. An empty name is still applied.
            if (name != null) {
                getWorkBook().getSheet(index).setName(name);
            }
        }
    }


    /**
     * Gets the data grid in this application.
     * @return the data grid in this application.
     */
    public JDataGrid getDataGrid() {
        return dataGrid;
    }

    /**
     * Sets the client that opens and saves this application's file through a server.
     * @param client the client.
     */
    void setDataGridClient(JDataGridClient client) {
        dataGridClient = client;
    }

    /**
     * Creates the default font.
     * @return the default font.
     */
    private Font createDefaultFont() {
        return new Font("Dialog", Font.PLAIN, 12);
    }

    /**
     * Creates the default cell attributes for the specified data grid.
     * @param grid the grid with the default settings.
     * @return the default set of attributes.
     */
    private AttributeSet createCellAttributes(JDataGrid grid) {
        Font font = createDefaultFont();
        // This also changes the grid's font. The returned attributes mirror that font and the
        // grid's colors, for use as style bar defaults.
        grid.setFont(font);

        SimpleAttributeSet set = new SimpleAttributeSet();
        Color foreground = grid.getForeground();
        Color background = grid.getBackground();

        StyleConstants.setFontFamily(set, font.getFamily());
        StyleConstants.setFontSize(set, font.getSize());
        StyleConstants.setBold(set, font.isBold());
        StyleConstants.setItalic(set, font.isItalic());
        StyleConstants.setForeground(set, foreground);
        StyleConstants.setBackground(set, background);
        logger.fine("default attributes: " + set);

        return set;
    }


    /**
     * Creates the data grid in this spreadsheet application.
     * @return a data grid in this spreadsheet application.
     */
    protected JDataGrid createDataGrid() {
        JDataGrid grid = new JDataGrid();
        grid.putClientProperty("JDataGrid.toggleSelectionOnCtrlDown", Boolean.TRUE);
        grid.putClientProperty("JDataGrid.clearCellOnStartsEdit", Boolean.TRUE);
        grid.putClientProperty("JDataGrid.autoSetsCellClass", Boolean.TRUE);
        grid.putClientProperty("JDataGrid.autoSetsCellValue", Boolean.TRUE);
        grid.putClientProperty("JDataGrid.selectionStyle", "Modern");
        grid.setSelectionBorderPainted(true);
        grid.setFillHandlePainted(true);
        grid.setEditingStopBehavior(JDataGrid.COMMIT_OR_EDITING);
        grid.setCellSelectionEnabled(true);
        grid.selectCell(0, 0, true);
        // Columns keep their widths and the pane scrolls horizontally.
        grid.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        grid.setSurrendersFocusOnKeystroke(true);

        return grid;
    }


    /**
     * Creates the model used in the data grid.
     * @return the model used.
     */
    protected DataGridModel createModel() {
        // 99 rows and 26 columns by default.
        return new DefaultDataGridModel(defaultRowCount, defaultColumnCount);
    }


    /**
     * The abstract chart associated with this data grid application.
     * @return the abstract chart associated with this data grid application.
     */
    public AbstractChart getAbstractChart() {
        return getDataGridChart();
    }


    /**
     * Gets the chart associated with this data grid application.
     * @return the chart associated with this data grid application.
     */
    private JDataGridChart getDataGridChart() {
        if (dataGridChart == null) {
            dataGridChart = createDataGridChart();
        }

        return dataGridChart;
    }


    /**
     * Creates an instance of <tt>JDataGridChart</tt> for this application.
     * @return a new instance of <tt>JDataGridChart</tt>.
     */
    private JDataGridChart createDataGridChart() {
        return new JDataGridChart();
    }


    /**
     * Creates the north panel to be used in this application.
     * @return the north panel.
     */
    private JPanel createNorthPanel() {
        menuBar = createMenuBar(MAIN_MENUBAR);
        toolBar = createToolBar(MAIN_TOOLBAR);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(menuBar, BorderLayout.NORTH);
        toolBarPanel = new JPanel(new BorderLayout());
        toolBarPanel.add(toolBar, BorderLayout.NORTH);
        toolBarPanel.add(getStyleBar(), BorderLayout.CENTER);
        toolBarPanel.add(getFormulaBar(), BorderLayout.SOUTH);
        panel.add(toolBarPanel, BorderLayout.CENTER);

        return panel;
    }


    /**
     * Creates the south panel for this application.
     * @return the south panel for this application.
     */
    private JPanel createSouthPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getStatusBar(), BorderLayout.CENTER);
        southPanel = panel;

        return panel;
    }

    /**
     * Gets the shape bar in this application.
     * @return the shape bar in this application.
     */
    private JShapeBar getShapeBar() {
        return getOrCreateShapeBar(true);
    }


    /**
     * Gets or creates the shape bar in this application.
     * @param create tells whether the shape bar should be created if it is <tt>null</tt>.
     * @return the shape bar in this application.
     */
    private JShapeBar getOrCreateShapeBar(boolean create) {
        JShapeBar bar = null;

        if (barCache != null) {
            bar = (JShapeBar) barCache.get("shapeBar");
        }

        if (create && (bar == null)) {
            bar = createShapeBar();
            barCache.put("shapeBar", bar);
        }

        return bar;
    }


    /**
     * Creates the shape bar in this application.
     * @return the shape bar in this application.
     */
    private JShapeBar createShapeBar() {
        JShapeBar bar = new JShapeBar(this);
        bar.setForComponent(dataGridChart);
        bar.addMouseListener(getHandler());

        return bar;
    }


    /**
     * Gets the chart bar in this application.
     * @return the chart bar in this application.
     */
    private JChartBar getChartBar() {
        return getOrCreateChartBar(true);
    }


    /**
     * Gets or creates the chart bar in this application.
     * @param create tells whether the chart bar should be created if it is <tt>null</tt>.
     * @return the chart bar in this application.
     */
    private JChartBar getOrCreateChartBar(boolean create) {
        JChartBar bar = null;

        if (barCache != null) {
            bar = (JChartBar) barCache.get("chartBar");
        }

        if (create && (bar == null)) {
            bar = createChartBar();
            barCache.put("chartBar", bar);
        }

        return bar;
    }


    /**
     * Creates the chart bar in this application.
     * @return the chart bar in this application.
     */
    private JChartBar createChartBar() {
        JChartBar bar = new JChartBar(this);
        bar.setForComponent(dataGridChart);
        bar.addMouseListener(getHandler());

        return bar;
    }


    /**
     * Creates the recent files menu to be used in this application.
     * @return the recent files menu to be used in this application.
     */
    private JMenu createRecentFileMenu() {
        JMenu menu = createMenu("recent-file");
        menu.setIcon(emptyIcon);
        addRecentFileItems(menu);

        return menu;
    }


    /**
     * Adds the recent file menu items to the specified menu.
     * @param menu the menu which guarantees the visibility of the recent file menu items.
     */
    private void addRecentFileItems(JMenu menu) {
        // A fixed set of mruLimit hidden slots is made once. Later updates change only their text
        // and visibility. The "mru" action command marks them.
        for (int i = 0; i < mruLimit; i++) {
            JMenuItem item = new JMenuItem();
            item.setActionCommand(mruActionCommand);
            item.addActionListener(getHandler());
            item.setIcon(emptyIcon);
            item.setVisible(false);

            mruMenuItems.add(item);
            menu.add(item);
        }
    }


    /**
     * Updates the recent file items found in this application.
     */
    private void updateRecentFileItems() {
        int size = mruMenuItems.size();

        // Every slot is hidden first, so slots beyond the current list length disappear.
        for (int i = 0; i < size; i++) {
            JMenuItem item = (JMenuItem) mruMenuItems.get(i);
            item.setText("");
            item.setVisible(false);
        }

        int fileCount = recentFiles.size();

        for (int i = 0; i < fileCount; i++) {
            File file = (File) recentFiles.get(i);
            JMenuItem item = (JMenuItem) mruMenuItems.get(i);
            // Items are numbered from 1, for example "1.book.xls".
            item.setText((i + 1) + "." + file.getName());
            item.setVisible(true);
        }
    }


    /**
     * Creates the orientation menu to be used in this application.
     * @return the orientation menu.
     */
    private JMenu createOrientationMenu() {
        JMenu menu = new JMenu("Orientation");
        menu.setMnemonic('O');

        OrientationActionListener listener = new OrientationActionListener();
        ButtonGroup group = new ButtonGroup();

        // left to right menu item
        JRadioButtonMenuItem item = new JRadioButtonMenuItem("Left To Right");
        item.setMnemonic('L');
        item.setActionCommand("lefttoright");
        item.addActionListener(listener);
        group.add(item);
        menu.add(item);

        // right to left menu item
        JRadioButtonMenuItem rightToLeftItem = new JRadioButtonMenuItem("Right To Left");
        rightToLeftItem.setMnemonic('R');
        rightToLeftItem.setActionCommand("righttoleft");
        rightToLeftItem.addActionListener(listener);
        group.add(rightToLeftItem);
        menu.add(rightToLeftItem);

        // unknown menu item
        JRadioButtonMenuItem unknownItem = new JRadioButtonMenuItem("Unknown");
        unknownItem.setMnemonic('U');
        unknownItem.setSelected(true);
        unknownItem.setActionCommand("unknown");
        unknownItem.addActionListener(listener);
        group.add(unknownItem);
        menu.add(unknownItem);

        return menu;
    }


    /**
     * Changes the orientation associated with the main frame.
     */
    private class OrientationActionListener implements ActionListener {

        /**
         * Invoked after the user pressed a setting's menu item.
         * @param e the ActionEvent.
         */
        public void actionPerformed(ActionEvent e) {
            String actionCommand = e.getActionCommand();
            JFrame frame = getFrame();
            ComponentOrientation orientation = null;

            if (actionCommand.equals("lefttoright")) {
                orientation = ComponentOrientation.LEFT_TO_RIGHT;
            } else if (actionCommand.equals("righttoleft")) {
                orientation = ComponentOrientation.RIGHT_TO_LEFT;
            } else if (actionCommand.equals("unknown")) {
                orientation = ComponentOrientation.UNKNOWN;
            }

            applyOrientation(frame, orientation);
            packWindow(frame);
        }
    }


    /**
     * Applies a "specified" component orientation to the component.
     * @param component the component to which the orientation will be applied.
     * @param orientation the specified orientation.
     */
    private void applyOrientation(Component component, ComponentOrientation orientation) {
        // Only the children are reoriented, not the given component itself. Each child is
        // invalidated so its layout is redone.
        if (component instanceof Container) {
            Component[] components = ((Container) component).getComponents();

            for (int i = 0; i < components.length; i++) {
                components[i].setComponentOrientation(orientation);
                components[i].invalidate();
                applyOrientation(components[i], orientation);
            }
        }
    }


    /**
     * Creates a menu item based on the specified name.
     * @param name the name of the menu item.
     * @param mnemonic the mnemonic character for this menu item.
     * @param listener the listener called after the user selects the menu item.
     * @param actionCommand the menu item's action command.
     * @return a menu item based on the specified name.
     */
    private JMenuItem createMenuItem2(String name, int mnemonic, ActionListener listener, String actionCommand) {
        JMenuItem item = new JMenuItem(name);
        item.setMnemonic(mnemonic);
        item.addActionListener(listener);
        item.setActionCommand(actionCommand);

        return item;
    }

    /**
     * Creates a check box menu item based on the specified name.
     * @param name the name of the menu item.
     * @param mnemonic the mnemonic character for this menu item.
     * @param listener the listener called after the user selects the menu item.
     * @param actionCommand the menu item's action command.
     * @return a menu item based on the specified name.
     */
    private JMenuItem createCheckBoxMenuItem(String name, int mnemonic, ActionListener listener, String actionCommand) {
        JMenuItem item = new JCheckBoxMenuItem(name);
        item.setMnemonic(mnemonic);
        item.setSelected(true);
        item.addActionListener(listener);
        item.setActionCommand(actionCommand);

        return item;
    }

    /**
     * Gets the formula bar associated to the spreadsheet application.
     * @return the formula bar associated to the spreadsheet application.
     */
    private JFormulaBar getFormulaBar() {
        return getOrCreateFormulaBar(true);
    }


    /**
     * Gets or creates the formula bar associated to the spreadsheet application.
     * @param create tells whether the formula bar should be created if it is <tt>null</tt>.
     * @return the formula bar used in this spreadsheet application.
     */
    private JFormulaBar getOrCreateFormulaBar(boolean create) {
        JFormulaBar bar = null;

        if (barCache != null) {
            bar = (JFormulaBar) barCache.get("formulaBar");
        }

        if (create && (bar == null)) {
            bar = createFormulaBar();
            barCache.put("formulaBar", bar);
        }

        return bar;
    }


    /**
     * Creates the formula bar to be used in this spreadsheet application.
     * @return the formula bar to be used in this spreadsheet application.
     */
    private JFormulaBar createFormulaBar() {
        JFormulaBar bar = new JFormulaBar(this);
        bar.addMouseListener(getHandler());

        return bar;
    }


    /**
     * Gets the style bar associated to this spreadsheet.
     * @return the style bar associated to this spreadsheet.
     */
    private JStyleBar getStyleBar() {
        return getOrCreateStyleBar(true);
    }

    /**
     * Gets or creates the style bar associated to this spreadsheet.
     * @param create tells whether this style bar must be created if it is <tt>null</tt>.
     * @return the style bar used in this spreadsheet application.
     */
    private JStyleBar getOrCreateStyleBar(boolean create) {
        JStyleBar bar = null;

        if (barCache != null) {
            bar = (JStyleBar) barCache.get("styleBar");
        }

        if (create && (bar == null)) {
            bar = createStyleBar();
            barCache.put("styleBar", bar);
        }

        return bar;
    }

    /**
     * Creates the style bar to be used in this spreadsheet.
     * @return the style bar to be used in this spreadsheet.
     */
    private JStyleBar createStyleBar() {
        JStyleBar bar = new JStyleBar();
        bar.setFloatable(false);
        bar.addChangeListener(getHandler());
        bar.addMouseListener(getHandler());

        return bar;
    }


    /**
     * Shows the dialog to change the row height of the selected row.
     */
    public void doRowHeight() {
        int row = selectedRow;

        // Only a row recorded by the row header popup can be resized.
        if (row == -1) {
            return;
        }

        int rowHeight = dataGrid.getRowHeight(row);
        final JTextField field = new JTextField(9);
        field.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                field.selectAll();
            }


            public void focusLost(FocusEvent e) {
            }
        });
        field.setHorizontalAlignment(JTextField.TRAILING);
        field.setText("" + rowHeight);

        int answer = JOptionPane.showOptionDialog(this, field, getString("rowHeightDialog-title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);

        if (answer == JOptionPane.OK_OPTION) {
            String text = field.getText();

            // Empty input is ignored. Text that is not a number is only logged at FINER, and the
            // height stays the same.
            if ((text != null) && !text.equals("")) {
                try {
                    int height = Integer.parseInt(text);
                    dataGrid.setRowHeight(row, height);
                } catch (NumberFormatException e) {
                    logger.log(Level.FINER, e.getMessage(), e);
                }
            }
        }
    }


    /**
     * Shows the dialog to change the column width of the selected column.
     */
    public void doColumnWidth() {
        int column = selectedColumn;

        if (column == -1) {
            return;
        }

        int columnWidth = dataGrid.getColumnWidth(column);
        final JTextField field = new JTextField(9);
        field.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                field.selectAll();
            }


            public void focusLost(FocusEvent e) {
            }
        });
        field.setHorizontalAlignment(JTextField.TRAILING);
        field.setText("" + columnWidth);

        int answer = JOptionPane.showOptionDialog(this, field, getString("columnWidthDialog-title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);

        if (answer == JOptionPane.OK_OPTION) {
            String text = field.getText();

            // Empty input is ignored, and text that is not a number is only logged.
            if ((text != null) && !text.equals("")) {
                try {
                    int height = Integer.parseInt(text);
                    dataGrid.setColumnWidth(column, height);
                } catch (NumberFormatException e) {
                    logger.log(Level.FINER, e.getMessage(), e);
                }
            }
        }
    }


    /**
     * Shows the hidden column.
     */
    public void doShowColumn() {
        setSelectedColumnsVisible(true);
    }


    /**
     * Hides the selected column.
     */
    public void doHideColumn() {
        setSelectedColumnsVisible(false);
    }


    /**
     * Shows or hides the selected columns.
     */
    private void setSelectedColumnsVisible(boolean visible) {
        if (!visible) {
            // Hiding acts only on the one column recorded by the header popup.
            if (selectedColumn != -1) {
                dataGrid.setColumnVisible(selectedColumn, visible);
            }
        } else {
            Cell selectedCell = dataGrid.getSelectedCell();

            // Showing acts on every column of the selected range, but only when its first column
            // is fully selected.
            if ((selectedCell != null) && dataGrid.isFullColumnSelected(selectedCell.getFirstColumn())) {
                for (int column = selectedCell.getFirstColumn(), columnCount = selectedCell.getLastColumn(); column <= columnCount; column++) {
                    dataGrid.setColumnVisible(column, visible);
                }
            }
        }
    }

    /**
     * Shows the hidden row.
     */
    public void doShowRow() {
        setSelectedRowsVisible(true);
    }


    /**
     * Hides the selected row.
     */
    public void doHideRow() {
        setSelectedRowsVisible(false);
    }


    /**
     * Shows or hides the selected rows.
     */
    private void setSelectedRowsVisible(boolean visible) {
        if (!visible) {
            // Hiding acts only on the one row recorded by the row header popup. Showing acts on
            // every row of a selection whose first row is fully selected.
            if (selectedRow != -1) {
                dataGrid.setRowVisible(selectedRow, visible);
            }
        } else {
            Cell selectedCell = dataGrid.getSelectedCell();

            if ((selectedCell != null) && dataGrid.isFullRowSelected(selectedCell.getFirstRow())) {
                for (int row = selectedCell.getFirstRow(), rowCount = selectedCell.getLastRow(); row <= rowCount; row++) {
                    dataGrid.setRowVisible(row, visible);
                }
            }
        }
    }


    /**
     * Centers the specified window in this screen.
     * @param w the window to center.
     */
    private static void centerWindow2(Window w) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // For example, a 400 by 300 window on a 1280 by 800 screen is placed at 440, 250.
        w.setLocation((screenSize.width - w.getWidth()) / 2, (screenSize.height - w.getHeight()) / 2);
    }


    /**
     * Creates a new dataGridBean application.
     */
    public void doNew() {
        // Without a workbook this bean is reset in place. With one, inside a frame or internal
        // frame, a new bean opens next to this one. Otherwise this bean gets a fresh workbook.
        if (getWorkBook() == null) {
            applyDataLocation(null);
            dataGrid.setModel(createModel());
            dataGrid.selectCell(0, 0, true);
        } else {
            JFrame frame = getFrame();
            JInternalFrame internalFrame = getInternalFrame();

            if (frame != null) {
                // create a frame
                new JDataGridBean().showFrame();
            } else if (internalFrame != null) {
                // create an internal frame
                new JDataGridBean().showInternalFrame(internalFrame);
            } else {
                applyDataLocation(null);
                setWorkBook(createWorkBook());
                dataGrid.selectCell(0, 0, true);
            }
        }
    }


    /**
     * Creates a message indicating the name of the open file.
     * @param file the opened file.
     * @return the message to display.
     */
    private String createOpenFileMessage(File file) {
        String name = file.getName();

        return MessageFormat.format(getString("openfile.msg"), new String[]{name});
    }


    /**
     * Opens the specified file.
     * @param file the file to open.
     */
    private void openFile(File file) {
        if (file == null) {
            return;
        }

        File[] files = new File[1];
        files[0] = file;
        doOpen(files);
    }


    /**
     * Opens the specified URL objects.
     * @param urls an array of URL objects.
     */
    protected void doOpen(URL[] urls) {
        openObjects(urls);
    }

    /**
     * Opens the specified objects.
     * @param objects an array of objects.
     */
    private void openObjects(Object[] objects) {
        for (int i = 0; i < objects.length; i++) {
            Object data = objects[i];

            // The first object loads into this bean. Each further object gets a new bean in its
            // own frame.
            if (i == 0) {
                loadDataInto(this, data);
            } else {
                JDataGridBean bean = new JDataGridBean();
                bean.showFrame();
                loadDataInto(bean, data);
            }
        }
    }


    /**
     * Loads data into the specified application.
     * @param bean the application which will receive the data.
     * @param data the data to load into the application.
     */
    private void loadDataInto(JDataGridBean bean, Object data) {
        new JTableReadTableModelTask(data, null, null, dataGrid, bean).execute();
    }

    /**
     * Sets the data associated with this application.
     * @param data the data used for this application.
     */
    public void setData(Object data) {
        if (data instanceof WorkBook) {
            setWorkBook((WorkBook) data);
        } else if (data instanceof TableModel) {
            setWorkBook(null);
            TableModel model = (TableModel) data;
            dataGrid.setModel(model);
        }
    }

    /**
     * Gets the data associated with this application.
     * @return the data associated with this application.
     */
    public Object getData() {
        // return the workbook if available, otherwise the model
        return (getWorkBook() != null) ? getWorkBook() : dataGrid.getModel();
    }

    /**
     * Opens all file associated with the specified files.
     * @param files an array of objects to open.
     */
    protected void doOpen(File[] files) {
        openObjects(files);
    }

    /**
     * Opens the specified file.
     */
    public void doOpen() {
        JFileChooser chooser = createFileChooser(false);

        if (getCurrentDirectory() != null) {
            chooser.setCurrentDirectory(getCurrentDirectory());
        }

        chooser.setMultiSelectionEnabled(true);

        File file = getDataFile();

        if (file != null) {
            FileFilter[] fileFilters = chooser.getChoosableFileFilters();

            for (int i = 0; i < fileFilters.length; i++) {
                FileFilter fileFilter = fileFilters[i];

                // The first specific filter that accepts the current data file is preselected. The
                // accept-all filter is never chosen here.
                if (fileFilter != chooser.getAcceptAllFileFilter()) {
                    // this file filter isn't the accept all file filter
                    if (fileFilter.accept(file)) {
                        chooser.setFileFilter(fileFilter);
                        break;
                    }
                }
            }
        }

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            doOpen(chooser.getSelectedFiles());
        }
    }

    /**
     * Saves the specified data.
     * @param data the data to save.
     */
    private void saveData(Object data) {
        writeData(data, null, null);
    }

    /**
     * Saves the specified data using the specified file name and download url.
     * @param data the data to save.
     * @param fileName the file name passed to the writing process.
     * @param downloadUrl the download url passed to the writing process.
     */
    void writeData(Object data, String fileName, URL downloadUrl) {
        Map properties = new HashMap(2);
        // Either value may be null and is passed on as such.
        properties.put("fileName", fileName);
        properties.put("downloadUrl", downloadUrl);
        new JTableWriteTableModelTask(data, properties, null, dataGrid, this).execute();
    }


    /**
     * Saves this spreadsheet to the specified file.
     * @param file the file to save.
     */
    private void saveFile(File file) {
        if (file == null) {
            return;
        }

        saveData(file);
    }


    /**
     * Saves a document. The document is saved with the same name and format
     * used the last time it was saved or opened.
     */
    public void doSave() {
        // A file takes precedence over a URL. With neither, Save behaves like Save As.
        if ((dataFile != null) || (dataUrl != null)) {
            Object data = null;

            if (dataFile != null) {
                data = dataFile;
            } else if (dataUrl != null) {
                data = dataUrl;
            }

            if (data != null) {
                saveData(data);
            }
        } else {
            doSaveAs();
        }
    }


    /**
     * Opens a dialog to save a document.
     */
    public void doSaveAs() {
        saveAsCanceled = true;
        JFileChooser chooser = createFileChooser(true);

        if (getCurrentDirectory() != null) {
            chooser.setCurrentDirectory(getCurrentDirectory());
        }

        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();

            // The preferred extension is appended only when the chosen name has none. For example,
            // "report" under the csv filter becomes "report.csv".
            if (DefaultFileFilter.getExtensionName(file) == null) {
                FileFilter fileFilter = chooser.getFileFilter();

                if (fileFilter instanceof DefaultFileFilter) {
                    DefaultFileFilter defaultFileFilter = (DefaultFileFilter) fileFilter;
                    String extension = defaultFileFilter.getPreferredExtensionName();
                    String fileName = file.getName() + "." + extension;
                    file = new File(file.getParent(), fileName);

                    // The overwrite question is asked only when a name gained an extension here. A
                    // name typed with its extension is saved without asking.
                    if (file.exists()) {
                        if (JOptionPane.showConfirmDialog(this, getString("overideConfirmMessage") + " " + file.getName() + " ?", null, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                            return;
                        }
                    }
                }
            }

            saveAsCanceled = false;
            saveFile(file);
        }
    }


    /**
     * Opens a dialog to modify page properties.
     */
    public void doPageSetup() {
        getPrintPreview().pageSetup();
    }


    /**
     * Prints this spreadsheet to the printer.
     */
    public void doPrint() {
        getPrintPreview().print(createPrintable(dataGrid));
    }


    /**
     * Shows a window to preview the printing pages of this spreadsheet.
     */
    public void doPrintPreview() {
        final JPrintPreview printPreview = getPrintPreview();
        final JFrame frame = getFrame();
        final JInternalFrame internalFrame = getInternalFrame();
        final Applet applet = (Applet) SwingUtilities.getAncestorOfClass(Applet.class, this);

        if (frame != null) {
            printPreview.showFrame(frame);
        } else if (internalFrame != null) {
            printPreview.showInternalFrame(internalFrame);
        } else if (applet != null) {
            printPreview.showApplet(applet);
        } else {
            printPreview.showFrame();
        }

        Runnable job = new Runnable() {
            public void run() {
                printPreview.setPrintData(createPrintable(dataGrid));
            }
        };
        // The preview window is shown first. Its print data is set on a later pass of the event
        // queue.
        SwingUtilities.invokeLater(job);
    }


    /**
     * Opens the specified recent path.
     * @param mruFileIndex the recent path index.
     */
    private void openRecentFile(int mruFileIndex) {
        if ((mruFileIndex >= 0) && (mruFileIndex < recentFiles.size())) {
            File file = (File) recentFiles.get(mruFileIndex);
            openFile(file);
        }
    }


    /**
     * True when the last Save As chose no file to write.
     */
    private boolean saveAsCanceled;


    /**
     * Invoked before this app gets closed.
     */
    protected void doBeforeClose() throws ActionVetoException {
        int answer = JOptionPane.showConfirmDialog(this, getString("saveConfirmMessage"));

        // OK_OPTION and YES_OPTION are the same value, so Yes saves; a Save As left without a
        // file keeps the window open.
        if (answer == JOptionPane.OK_OPTION) {
            saveAsCanceled = false;
            doSave();
            if (saveAsCanceled) {
                throw new ActionVetoException("Action canceled");
            }
        } else if (answer != JOptionPane.NO_OPTION) {
            throw new ActionVetoException("Action canceled");
        }
    }


    /**
     * Undos the last action.
     */
    public void doUndo() {
        UndoManager manager = getUndoManager();

        try {
            manager.undo();
        } catch (CannotUndoException e) {
            e.printStackTrace();
        }

        // The undo and redo actions are refreshed even when the undo failed.
        updateUndoRedoActions();
    }


    /**
     * Redos the last action.
     */
    public void doRedo() {
        UndoManager manager = getUndoManager();

        try {
            manager.redo();
        } catch (CannotRedoException e) {
            e.printStackTrace();
        }

        updateUndoRedoActions();
    }


    /**
     * Cuts the selected item.
     */
    public void doCut(ActionEvent event) {
        performEditAction("cut", event);
    }

    /**
     * Copies the current selection.
     */
    public void doCopy(ActionEvent event) {
        performEditAction("copy", event);
    }

    /**
     * Pastes the current clipboard content.
     */
    public void doPaste(ActionEvent event) {
        performEditAction("paste", event);
    }

    /**
     * Runs the named clipboard action of the data grid.
     */
    private void performEditAction(String actionName, ActionEvent event) {
        ActionMap actionMap = dataGrid.getActionMap();
        Action action = null;

        if (actionMap != null) {
            action = actionMap.get(actionName);
        }

        if (action != null) {
            // The grid's own action runs with the grid as source and with the original modifiers.
            // When the grid has no such action, nothing happens.
            action.actionPerformed(new ActionEvent(dataGrid, ActionEvent.ACTION_PERFORMED, actionName, event.getModifiers()));
        }
    }

    /**
     * Finds some text in the data grid.
     */
    public void doFind() {
        JTextFinder finder = getTextFinder();
        finder.setDialogType(JTextFinder.FIND_DIALOG);
        finder.showDialog(this);
    }


    /**
     * Finds the next match.
     */
    public void doFindNext() {
        getTextFinder().findNext();
    }


    /**
     * Shows the replace dialog.
     */
    public void doReplace() {
        JTextFinder finder = getTextFinder();
        finder.setDialogType(JTextFinder.REPLACE_DIALOG);
        finder.showDialog(this);
    }

    /**
     * Shows a dialog to let the user go to the specified cell.
     */
    public void doGoCell() {
        String title = getString("goToCellDialog-title");
        String rowText = getString("goToCellDialog-rowText");
        JTextField rowField = new JTextField(9);
        String columnText = getString("goToCellDialog-columnText");
        JTextField columnField = new JTextField(9);
        Object[] arguments = new Object[4];
        arguments[0] = rowText;
        arguments[1] = rowField;
        arguments[2] = columnText;
        arguments[3] = columnField;

        int answer = JOptionPane.showOptionDialog(this, arguments, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);

        if (answer == JOptionPane.OK_OPTION) {
            String rowString = rowField.getText();
            String columnString = columnField.getText();

            try {
                int row = Integer.parseInt(rowString);
                int column = Integer.parseInt(columnString);

                // The dialog takes 1-based numbers. For example, row 1 and column 1 select cell 0,
                // 0.
                row = row - 1;
                column = column - 1;

                // Positions outside the grid are ignored without a message. Only text that is not
                // a number shows the error dialog.
                if ((row >= 0) && (row <= (dataGrid.getRowCount() - 1)) && (column >= 0) && (column <= (dataGrid.getColumnCount() - 1))) {
                    dataGrid.selectCell(row, column, true);
                }
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(this, getString("goToCellDialog-errorMessage"));
            }
        }
    }


    /**
     * Clears the contents of the cell.
     */
    public void doClear() {
        List selectionList = dataGrid.getSelectionList();
        int size = selectionList.size();

        for (int i = 0; i < size; i++) {
            Cell cell = (Cell) selectionList.get(i);
            clearCell(cell);
        }
    }


    /**
     * Clears all cells from the data grid.
     */
    public void doClearAll() {
        int rowCount = dataGrid.getRowCount();
        int columnCount = dataGrid.getColumnCount();

        if ((rowCount > 0) && (columnCount > 0)) {
            // One range covers the whole grid. For example, 99 rows by 26 columns spans rows 0 to
            // 98 and columns 0 to 25.
            Cell cell = new Cell(0, rowCount - 1, 0, columnCount - 1);
            clearCell(cell);
        }
    }

    /**
     * Clears the cells in the given range of the current model.
     */
    private void clearCell(Cell cell) {
        TableModel model = dataGrid.getModel();

        // A data grid model clears the range itself. Any other TableModel is cleared through
        // ModelFactory.
        if (model instanceof AbstractDataGridModel) {
            if (((AbstractDataGridModel) model).clear(cell)) {
                System.out.println("The cell has been cleared and need not clear or \nCannot clear selected  cells");
            }
        } else {
            ModelFactory.clearTableModel(model, cell);
        }
    }


    /**
     * Selects all cells from the data grid.
     */
    public void doSelectAll() {
        dataGrid.selectAll();
    }

    /**
     * Gets whether the source component within the specified event
     * is selected.
     * @param event the action event to check.
     * @return <tt>true</tt> if within the specified action, the source component is
     * selected; <tt>false</tt> otherwise.
     */
    private boolean isEventSelected(ActionEvent event) {
        return ((AbstractButton) event.getSource()).isSelected();
    }


    /**
     * Shows or hides the tool bar.
     * @param event the event used to show or hide this tool bar.
     */
    public void doViewToolBar(ActionEvent event) {
        boolean visible = isEventSelected(event);
        toolBar.setVisible(visible);
    }


    /**
     * Shows or hides the style bar.
     * @param event the event used to show or hide the style bar.
     */
    public void doViewStyleBar(ActionEvent event) {
        if (isEventSelected(event)) {
            // The bar goes back into the same region it was built in, and only when it is
            // detached.
            if (getStyleBar().getParent() == null) {
                toolBarPanel.add(getStyleBar(), BorderLayout.CENTER);
            }
        } else {
            if (getStyleBar().getParent() != null) {
                toolBarPanel.remove(getStyleBar());
            }
        }
    }


    /**
     * Shows or hides the formula bar.
     * @param event the event used to show or hide the formula bar.
     */
    public void doViewFormulaBar(ActionEvent event) {
        if (isEventSelected(event)) {
            if (getFormulaBar().getParent() == null) {
                toolBarPanel.add(getFormulaBar(), BorderLayout.SOUTH);
            }
        } else {
            if (getFormulaBar().getParent() != null) {
                toolBarPanel.remove(getFormulaBar());
            }
        }
    }


    /**
     * Shows or hides the shape bar.
     * @param event the event used to show or hide the shape bar.
     */
    public void doViewShapeBar(ActionEvent event) {
        if (isEventSelected(event)) {
            if (getShapeBar().getParent() == null) {
                southPanel.add(getShapeBar(), BorderLayout.NORTH);
            }
        } else {
            if (getShapeBar().getParent() != null) {
                southPanel.remove(getShapeBar());
            }
        }
    }


    /**
     * Shows or hides the chart bar.
     * @param event the event used to show or hide the chart bar.
     */
    public void doViewChartBar(ActionEvent event) {
        boolean visible = isEventSelected(event);

        if (visible && (getChartBar().getParent() == null)) {
            southPanel.add(getChartBar(), BorderLayout.SOUTH);
            southPanel.revalidate();
        }

        getChartBar().setVisible(visible);
    }


    /**
     * Shows or hides the status bar.
     * @param event the event used to show or hide the status bar.
     */
    public void doViewStatusBar(ActionEvent event) {
        boolean visible = isEventSelected(event);
        getStatusBar().setVisible(visible);
    }


    /**
     * Shows or hides the row header in the current grid.
     * @param event the event used to show or hide the row header.
     */
    public void doViewRowHeader(ActionEvent event) {
        boolean visible = isEventSelected(event);
        Component component = dataGrid.getRowHeader();

        if (component != null) {
            // The header's viewport is hidden rather than the header itself.
            if (component.getParent() instanceof JViewport) {
                component.getParent().setVisible(visible);
            }
        }
    }

    /**
     * Shows or hides the column header in the current grid.
     * @param event the event used to show or hide the column header.
     */
    public void doViewColumnHeader(ActionEvent event) {
        boolean visible = isEventSelected(event);
        Component component = dataGrid.getTableHeader();

        if (component != null) {
            if (component.getParent() instanceof JViewport) {
                component.getParent().setVisible(visible);
            }
        }
    }


    /**
     * Shows or hides the formula bar.
     */
    public void doFormula() {
        if (getFormulaBar() != null) {
            getFormulaBar().setVisible(!getFormulaBar().isVisible());
        }
    }


    /**
     * Shows the create chart dialog.
     */
    public void doChart() {
        ComponentFactory.showInsertChartDialog(this);
    }


    /**
     * Shows the spell dialog.
     */
    public void doSpell() {
        getTextSpeller().showDialog(this);
    }


    /**
     * Inserts a row before the selected row.
     */
    public void doInsertRowBefore() {
        insertRowAtSelection(true);
    }


    /**
     * Inserts a row below the selected row.
     */
    public void doInsertRowAfter() {
        insertRowAtSelection(false);
    }


    /**
     * Inserts a row before/after the selected row.
     * @param before indicates whether the row should be inserted before the selection.
     */
    private void insertRowAtSelection(boolean before) {
        DefaultDataGridModel model = getDefaultDataGridModel();

        if (model != null) {
            int lastRowAnchor = dataGrid.getSelectionModel().getLeadSelectionIndex();

            if (lastRowAnchor != -1) {
                if (before) {
                    model.addRow(lastRowAnchor, null);
                } else {
                    // After means at the lead row plus one. Nothing is inserted without a lead row
                    // or with a model that is not a DefaultDataGridModel.
                    model.addRow(lastRowAnchor + 1, null);
                }
            }
        }
    }


    /**
     * Deletes the selected row or multiple full rows.
     */
    public void doDeleteRow() {
        DefaultDataGridModel model = getDefaultDataGridModel();

        if (model != null) {
            Cell selectedCell = dataGrid.getSelectedCell();

            // A selection of whole rows removes that whole range. Any other selection removes only
            // the lead row.
            if ((selectedCell != null) && selectedCell.isFullRow(0, model.getColumnCount() - 1)) {
                model.removeRow(selectedCell.getFirstRow(), selectedCell.getLastRow());
            } else {
                int row = dataGrid.getSelectionModel().getLeadSelectionIndex();

                if (row != -1) {
                    model.removeRow(row);
                }
            }
        }
    }


    /**
     * Inserts a column before the selected column.
     */
    public void doInsertColumnBefore() {
        insertColumnAtSelection(true);
    }


    /**
     * Inserts a column after the selected column.
     */
    public void doInsertColumnAfter() {
        insertColumnAtSelection(false);
    }


    /**
     * Inserts a column before/after the selected column.
     * @param before indicates whether the column should be inserted before the selection.
     */
    private void insertColumnAtSelection(boolean before) {
        DefaultDataGridModel model = getDefaultDataGridModel();

        if (model != null) {
            int lastColumnAnchor = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();

            if (lastColumnAnchor != -1) {
                if (before) {
                    model.addColumn(lastColumnAnchor, null);
                } else {
                    model.addColumn(lastColumnAnchor + 1, null);
                }
            }
        }
    }


    /**
     * Deletes the selected column or multiple full columns.
     */
    public void doDeleteColumn() {
        DefaultDataGridModel model = getDefaultDataGridModel();

        if (model != null) {
            Cell selectedCell = dataGrid.getSelectedCell();

            // A selection of whole columns removes that range. Otherwise only the lead column
            // goes.
            if ((selectedCell != null) && selectedCell.isFullColumn(0, model.getRowCount() - 1)) {
                model.removeColumn(selectedCell.getFirstColumn(), selectedCell.getLastColumn());
            } else {
                int column = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();

                if (column != -1) {
                    model.removeColumn(column);
                }
            }
        }
    }


    /**
     * Merges the selected cells together.
     */
    public void doMergeCell() {
        Cell selectedCell = dataGrid.getSelectedCell();
        CellSpanModel cellSpanModel = dataGrid.getCellSpanModel();

        if ((selectedCell != null) && (cellSpanModel != null) && !cellSpanModel.merge(selectedCell)) {
            JOptionPane.showMessageDialog(this, getString("mergeCellErrorMessage"));
        }
    }


    /**
     * Splits the merged cell(s) from the selected range.
     */
    public void doSplitCell() {
        Cell selectedCell = dataGrid.getSelectedCell();
        CellSpanModel cellSpanModel = dataGrid.getCellSpanModel();

        if ((selectedCell != null) && (cellSpanModel != null) && !cellSpanModel.split(selectedCell)) {
            JOptionPane.showMessageDialog(this, getString("splitCellErrorMessage"));
        }
    }


    /**
     * Shows the sort dialog.
     */
    public void doSort() {
        ComponentFactory.showSortDialog(this);
    }


    /**
     * Sorts the selection ascending.
     */
    public void doSortAscending() {
        sortSelection(true);
    }


    /**
     * Sorts the selection descending.
     */
    public void doSortDescending() {
        sortSelection(false);
    }


    /**
     * Sorts the selection based on the specified order.
     * @param ascending indicates the sort order.
     */
    private void sortSelection(boolean ascending) {
        Cell selectedCell = dataGrid.getSelectedCell();
        DefaultDataGridModel model = getDefaultDataGridModel();

        if ((selectedCell != null) && (model != null)) {
            int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
            int column = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
            boolean orderRow = false;
            int orderIndex = 0;

            if (orderRow) {
                if (selectedCell.containsRow(row)) {
                    orderIndex = row - selectedCell.getFirstRow();
                }
            } else {
                if (selectedCell.containsColumn(column)) {
                    // The sort key is the lead column's offset inside the range. For example, a
                    // range over columns 2 to 5 with the lead on 4 sorts by offset 2. A lead
                    // outside the range gives 0.
                    orderIndex = column - selectedCell.getFirstColumn();
                }
            }

            model.sort(selectedCell, ascending, orderIndex, orderRow, true);
        }
    }


    /**
     * Renames the header of the selected column.
     */
    public void doColumnName() {
        int column = selectedColumn;

        // Without a column recorded by the header popup, the lead column is renamed.
        if (column == -1) {
            column = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        }

        if (column == -1) {
            return;
        }

        DataGridModel dataGridModel = dataGrid.getDataGridModel();

        if ((column >= 0) && (dataGridModel != null)) {
            String name = JOptionPane.showInputDialog(this, getString("columnNameDialog-message"));

            if (name != null) {
                dataGridModel.setColumnName(name, column);
            }
        }
    }


    /**
     * Shows a dialog to let the user modify the cell attributes.
     */
    public void doCellAttributes() {
        ComponentFactory.showCellAttributesDialog(this);
    }


    /**
     * Shows a funtion chooser in order to apply a function to the selected cells.
     */
    public void doFunction() {
        ComponentFactory.showInsertFunctionDialog(this);
    }


    /**
     * Inserts a link.
     */
    public void doHyperlink() {
        ComponentFactory.showInsertHyperlinkDialog(this);
    }


    /**
     * Inserts an image.
     */
    public void doImage() {
        ComponentFactory.showInsertImageDialog(this);
    }


    /**
     * Freezes or unfreezes the panes.
     */
    public void doFreeze() {
        // Freeze is a toggle. Any frozen row or column unfreezes everything, otherwise the lead
        // cell becomes the freeze cell.
        if ((dataGrid.getFreezeRow() > 0) || (dataGrid.getFreezeColumn() > 0)) {
            dataGrid.setFreezeCell(0, 0);
        } else {
            int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
            int column = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();

            if ((row != -1) && (column != -1)) {
                dataGrid.setFreezeCell(row, column);
            }
        }
    }


    /**
     * Updates the freeze action either to freeze or to unfreeze panes.
     */
    private void updateFreezeAction(boolean freezePanes) {
        Action action = getAction("freeze");
        String name = (freezePanes) ? getString("unfreeze.name") : getString("freeze.name");

        if (action != null) {
            action.putValue(Action.NAME, name);
        }
    }


    /**
     * Copies the data grid settings to the specified grid.
     * @param grid the grid which will receive the settings.
     */
    private void copyGridSettings(JDataGrid grid) {
        grid.setModel(dataGrid.getModel());
        grid.setCellSelectionModel(dataGrid.getCellSelectionModel());
        grid.setRowSizeModel(dataGrid.getRowSizeModel());
        grid.setColumnSizeModel(dataGrid.getColumnSizeModel());
    }

    /**
     * Configures the specified scroll pane using the settings applied.
     * @param scrollPane the scroll pane to configure.
     * @param showRowHeader indicates whether the row header should be made visible.
     * @param showColumnHeader indicates whether the column header should be made visible.
     * @param horizontalScrollBar indicates whether the horizontal scroll bar is visible.
     * @param verticalScrollBar indicates whether the vertical scroll bar is visible.
     */
    private void configureScrollPane(JScrollPane scrollPane, boolean showRowHeader, boolean showColumnHeader, boolean horizontalScrollBar, boolean verticalScrollBar) {
        if (!horizontalScrollBar) {
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        } else {
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        }

        if (!verticalScrollBar) {
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        } else {
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        }

        // addNotify runs the grid's own addNotify, which for a JTable installs the column header
        // in the enclosing pane. The header viewports are read right after this.
        scrollPane.addNotify();
        scrollPane.getRowHeader().setVisible(showRowHeader);
        scrollPane.getColumnHeader().setVisible(showColumnHeader);
    }

    /**
     * The split pane instance to use for this application.
     */
    private ASplitPane splitPane;

    /**
     * The list of split data grids in this splitted pane.
     */
    private List splitGrids;


    /**
     * Splits or unsplits the panes.
     */
    public void doSplit() {
        if ((splitPane != null) && ((splitPane.getDividerX() > 0) || (splitPane.getDividerY() > 0))) {
            // Unsplitting sets the divider to 0, 0. The original scroll pane gets back its headers
            // and bars and becomes the sole center component again.
            splitPane.setDividerLocation(0, 0);
            updateSplitAction(false);
            JScrollPane scrollPane = (JScrollPane) (dataGrid.getParent()).getParent();

            configureScrollPane(scrollPane, true, true, true, true);

            centerPanel.removeAll();
            centerPanel.add(scrollPane, BorderLayout.CENTER);
        } else {
            int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
            int column = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();

            // Splitting needs a lead row and column. Without them nothing changes.
            if ((row != -1) && (column != -1)) {
                Rectangle rectangle = dataGrid.getCellRect(row, column, false);
                int x = rectangle.x;
                int y = rectangle.y;

                // The split pane and its three extra grids are built once. Later splits reuse them
                // and only move the divider.
                if (splitPane == null) {
                    splitPane = new ASplitPane();
                    splitPane.removeAll();
                    splitGrids = new ArrayList(3);
                    // create grid 1
                    JDataGrid grid1 = createDataGrid();
                    // All split grids share the main grid's model, selection model and size
                    // models. Every pane shows the same data, selection, widths and heights.
                    copyGridSettings(grid1);
                    JScrollPane scrollPane1 = new JScrollPane(grid1);
                    // Only the outer edges of the four panes get scroll bars and headers. The top
                    // panes keep column headers and the left panes keep row headers.
                    configureScrollPane(scrollPane1, true, true, false, false);
                    splitGrids.add(grid1);
                    splitPane.add(scrollPane1, "top-left");

                    // create grid 2
                    JDataGrid grid2 = createDataGrid();
                    copyGridSettings(grid2);
                    JScrollPane scrollPane2 = new JScrollPane(grid2);
                    configureScrollPane(scrollPane2, false, true, false, true);
                    splitGrids.add(grid2);
                    splitPane.add(scrollPane2, "top-right");

                    // create grid 3
                    JDataGrid grid3 = createDataGrid();
                    copyGridSettings(grid3);
                    JScrollPane scrollPane3 = new JScrollPane(grid3);
                    configureScrollPane(scrollPane3, false, false, true, true);
                    splitGrids.add(grid3);
                    splitPane.add(scrollPane3, "bottom-right");
                }

                // Only the first split swaps the original scroll pane into the bottom-left corner.
                // When the split pane is already in place, only the divider moves.
                Component centerComponent = centerPanel.getComponent(0);

                if (!(centerComponent instanceof ASplitPane)) {
                    centerPanel.removeAll();
                    centerPanel.add(splitPane, BorderLayout.CENTER);

                    if (centerComponent instanceof JScrollPane) {
                        splitPane.add(centerComponent, "bottom-left");
                        configureScrollPane((JScrollPane) centerComponent, true, false, true, false);
                    }
                }

                // The divider sits at the top-left corner of the lead cell, so that cell starts
                // the bottom-right area.
                splitPane.setDividerLocation(x, y);
                updateSplitAction(true);
            }
        }
    }


    /**
     * Switches the split action's label between split and unsplit.
     */
    private void updateSplitAction(boolean splitPanes) {
        Action action = getAction("split");
        String name = (splitPanes) ? getString("unsplit.name") : getString("split.name");

        if (action != null) {
            action.putValue(Action.NAME, name);
        }
    }


    /**
     * Creates a new instance of this workbook application.
     */
    public void doNewWindow() {
        JDataGridBean bean = new JDataGridBean();

        if (getWorkBook() != null) {
            bean.setWorkBook(getWorkBook());
        } else {
            bean.setWorkBook(null);
            bean.getDataGrid().setModel(dataGrid.getModel());
        }

        // show the newly created frame
        bean.showFrame();
    }


    /**
     * Comments/Uncomments the comment attached to the selected cell.
     */
    public void doComment() {
        editComment();
    }


    /**
     * Inserts a comment in this spreadsheet.
     */
    public void doInsertComment() {
        editComment();
    }


    /**
     * Deletes the comment attached to the selected cell.
     */
    public void doDeleteComment() {
        int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
        int column = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();

        if ((row != -1) && (column != -1)) {
            AttributeSet attributeSet = dataGrid.getCellAttributes(row, column);

            if (attributeSet != null) {
                CellStyle.Comment comment = CellStyle.getComment(attributeSet);

                if (comment != null) {
                    // The helper node is removed from the chart together with the comment.
                    if (comment.getHelper() instanceof Node) {
                        Node node = (Node) comment.getHelper();
                        getAbstractChart().getChart().removeNode(node);
                    }

                    // The attributes are copied rather than edited in place. The grid receives a
                    // new set without the comment.
                    MutableAttributeSet newSet = new SimpleAttributeSet();
                    newSet.addAttributes(attributeSet);
                    newSet.removeAttribute(CellStyle.COMMENT);
                    dataGrid.setCellAttributes(newSet, row, column);
                }
            }
        }
    }


    private Node createCommentNode(Rectangle rectangle) {
        RectangleNode node = new RectangleNode();
        // The node sits just right of the cell, at its top edge, at 120 by 80. For example, a cell
        // at x 150 with width 75 gives a node at x 225.
        node.setBounds(rectangle.x + rectangle.width, rectangle.y, 120, 80);

        return node;
    }


    private void editComment() {
        int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
        int column = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();

        if ((row != -1) && (column != -1)) {
            // get the comment
            Node node = null;
            AttributeSet attributeSet = dataGrid.getCellAttributes(row, column);

            if (attributeSet != null) {
                CellStyle.Comment comment = CellStyle.getComment(attributeSet);

                if (comment != null) {
                    if (comment.getHelper() instanceof Node) {
                        node = (Node) comment.getHelper();
                    }
                }
            }

            Rectangle rectangle = dataGrid.getCellRect(row, column, false);
            final AbstractChart abstractChart = getAbstractChart();
            final Node commentNode = (node != null) ? node : createCommentNode(rectangle);
            final boolean newNode = (node == null);

            // An existing comment node is reused. A new one is added to the chart at index 0 only
            // when the cell has none.
            if (node == null) {
                // add node if it does not exist already
                abstractChart.getChart().addNode(commentNode, 0);
            }

            abstractChart.getChart().select(commentNode);
            // edit the node
            abstractChart.getChart().startEditingAtNode(commentNode);
            abstractChart.requestFocusInWindow();
            // activate listener from editor
            final AbstractCellEditor editor = abstractChart.getChart().getEditor();
            // row and column are the lead cell at the time editing started. The comment goes to
            // that cell even if the selection moves during editing.
            editor.addCellEditorListener(
                    new CellEditorListener() {
                        public void editingStopped(ChangeEvent e) {
                            editor.removeCellEditorListener(this);
                            String text = (String) editor.getCellEditorValue();
                            String user = null;
                            Node helperNode = commentNode;
                            System.out.println("text=" + text);

                            // An empty text counts as no comment. The attribute and the node are
                            // then removed.
                            if ((text != null) && (text.length() == 0)) {
                                text = null;
                            }

                            AttributeSet oldAttributes = dataGrid.getCellAttributes(row, column);

                            if (text != null) {
                                // update the attribute o that it includes the comment
                                CellStyle.Comment comment = new CellStyle.Comment(text, user, helperNode);
                                MutableAttributeSet newAttributes = new SimpleAttributeSet();

                                if (oldAttributes != null) {
                                    newAttributes.addAttributes(oldAttributes);
                                }

                                CellStyle.setComment(newAttributes, comment);
                                dataGrid.setCellAttributes(newAttributes, row, column);
                                // A saved comment keeps its node as helper, but the node is
                                // hidden. Hovering the cell shows it again.
                                commentNode.setVisible(false);
                                abstractChart.getChart().removeSelection(commentNode);
                            } else {
                                if (oldAttributes != null) {
                                    MutableAttributeSet newAttributes = new SimpleAttributeSet();
                                    newAttributes.addAttributes(oldAttributes);
                                    newAttributes.removeAttribute(CellStyle.COMMENT);
                                    dataGrid.setCellAttributes(newAttributes, row, column);
                                }

                                abstractChart.getChart().removeNode(commentNode);
                            }
                        }


                        public void editingCanceled(ChangeEvent e) {
                            editor.removeCellEditorListener(this);
                            // A node added for this edit goes again with the edit.
                            if (newNode) {
                                abstractChart.getChart().removeNode(commentNode);
                            }
                        }
                    });
        }
    }


    /**
     * Gets the print preview used in this app.
     * @return the print peview used in this app.
     */
    public JPrintPreview getPrintPreview() {
        return getOrCreatePrintPreview(true);
    }

    /**
     * Gets the print preview used in this app.
     * @param create tells whether the print preview should be created if <tt>null</tt>.
     * @return the print peview used in this app.
     */
    private JPrintPreview getOrCreatePrintPreview(boolean create) {
        JPrintPreview preview = null;

        if (componentCache != null) {
            preview = (JPrintPreview) componentCache.get("print-preview");
        }

        if ((preview == null) && create) {
            preview = createPrintPreview();
            // Made on first use and cached.
            componentCache.put("print-preview", preview);
        }

        return preview;
    }


    /**
     * Creates a print preview for this workbook.
     * @return a print preview for this workbook.
     */
    private JPrintPreview createPrintPreview() {
        return new JPrintPreview();
    }


    /**
     * Creates a new printable for the specified data grid, using the print
     * properties of the selected sheet if there are any.
     * @param table the data grid to print.
     * @return a new printable object.
     */
    protected Printable createPrintable(JDataGrid table) {
        Map properties = null;

        if (workBook != null) {
            WorkSheet sheet = workBook.getSelectedSheet();

            if (sheet != null) {
                properties = sheet.getPrintProperties();
            }
        }

        if (properties == null) {
            // The selected sheet's print properties come first, then the bean's own, then a new
            // default set.
            properties = (printProperties != null) ? printProperties : createPrintProperties();
        }

        // The print area is written into whichever map was chosen. A sheet or bean map keeps that
        // area afterwards.
        if (printSelectedCell) {
            properties.put("table-print-area", table.getSelectedCell());
        }

        return PrintFactory.createPrintable(table, properties);
    }


    /**
     * The print properties associated with this application.
     */
    private Map printProperties;


    /**
     * Gets the properties associated with this printer.
     * @return the properties associated with this printer.
     */
    public Map getPrintProperties() {
        return printProperties;
    }


    /**
     * Sets the properties associated with this printer.
     * @param printProperties the properties associated with this printer.
     */
    public void setPrintProperties(Map printProperties) {
        Map oldPrintProperties = this.printProperties;
        this.printProperties = printProperties;
        firePropertyChange("printProperties", oldPrintProperties, printProperties);
    }


    /**
     * Tells whether the selected cell must be printed.
     */
    private boolean printSelectedCell;


    /**
     * Tells whether the selected cell must be printed.
     * @return <tt>true</tt> if the selected cell must be printed; <tt>false</tt> otherwise.
     */
    public boolean isPrintSelectedCell() {
        return printSelectedCell;
    }


    /**
     * Tells whether the selected cell must be printed.
     * @param printSelectedCell tells whether the selected cell must be printed.
     */
    public void setPrintSelectedCell(boolean printSelectedCell) {
        this.printSelectedCell = printSelectedCell;
    }


    /**
     * Creates the properties associated with printing.
     * @return a set of properties associated with printing.
     */
    public Map createPrintProperties() {
        Map properties = new HashMap();
        properties.put("horizontal-alignment", new Integer(0));
        properties.put("center-margin", new Insets(6, 0, 6, 0));
        properties.put("header-format", new MessageFormat(getTitle()));
        properties.put("header-margin", new Insets(0, 0, 6, 0));
        properties.put("header-text-alignment", new Integer(0));
        properties.put("header-icon", getIcon("logo-small-image"));
        properties.put("footer-format", new MessageFormat(getString("printPageText")));
        properties.put("footer-margin", new Insets(6, 0, 0, 0));
        properties.put("footer-alignment", new Integer(4));
        properties.put("show-header-line", Boolean.TRUE);
        properties.put("show-footer-line", Boolean.TRUE);
        properties.put("table-show-row-header", Boolean.TRUE);
        properties.put("table-show-column-header", Boolean.TRUE);
        properties.put("table-show-grid-line", Boolean.TRUE);
        if (printSelectedCell) {
            properties.put("table-print-area", dataGrid.getSelectedCell());
        }
        properties.put("keep-aspect-radio", Boolean.TRUE);
        properties.put("fit-width", Boolean.TRUE);

        return properties;
    }


    /**
     * The set of supported file extension that will be displayed
     * while performing save and open operations.
     */
    private Set supportedFileSuffixes;


    /**
     * Gets a supported supported file extension that will be displayed
     * while performing save and open operations.
     * @return a supported supported file extension that will be displayed
     * while performing save and open operations.
     */
    public Set getSupportedFileSuffix() {
        // Copies go both ways, so the caller's set and this one never share state. Null means no
        // restriction.
        return (supportedFileSuffixes == null) ? null : new HashSet(supportedFileSuffixes);
    }


    /**
     * Sets a supported supported file extension that will be displayed
     * while performing save and open operations.
     * @param supportedFileSuffixes a supported supported file extension that will be displayed
     * while performing save and open operations.
     */
    public void setSupportedFileSuffix(Set supportedFileSuffixes) {
        this.supportedFileSuffixes = (supportedFileSuffixes == null) ? null : new HashSet(supportedFileSuffixes);
    }


    /**
     * Gets the find/replace dialog in this application.
     * @return the finder dialog in this application.
     */
    private JTextFinder getTextFinder() {
        return getOrCreateTextFinder(true);
    }

    /**
     * Gets or creates the find/replace dialog in this application.
     * @param create tells whether the finder should be created if it is <tt>null</tt>.
     * @return the finder dialog in this application.
     */
    private JTextFinder getOrCreateTextFinder(boolean create) {
        JTextFinder finder = null;

        if (componentCache != null) {
            finder = (JTextFinder) componentCache.get("finder");
        }

        if ((finder == null) && create) {
            finder = createTextFinder();
            // A finder made here is tied to the grid shown at that moment. setDataGrid moves an
            // existing finder to each new grid.
            finder.setForComponent(dataGrid);
            componentCache.put("finder", finder);
        }

        return finder;
    }


    /**
     * Creates the text finder used in this application.
     * @return the text finder used in this application.
     */
    private JTextFinder createTextFinder() {
        return new JTextFinder();
    }


    /**
     * Gets the spell dialog in this application.
     * @return the spell dialog in this application.
     */
    private JTextSpeller getTextSpeller() {
        return getOrCreateTextSpeller(true);
    }


    /**
     * Gets or creates the spell dialog in this application.
     * @param create tells whether the speller should be created if it is <tt>null</tt>.
     * @return the spell dialog in this application.
     */
    private JTextSpeller getOrCreateTextSpeller(boolean create) {
        JTextSpeller speller = null;

        if (componentCache != null) {
            speller = (JTextSpeller) componentCache.get("speller");
        }

        if ((speller == null) && create) {
            speller = createTextSpeller();
            speller.setForComponent(dataGrid);
            componentCache.put("speller", speller);
        }

        return speller;
    }


    /**
     * Creates the spell checker used in this application.
     * @return the spell checker used in this application.
     */
    private JTextSpeller createTextSpeller() {
        return new JTextSpeller();
    }


    /**
     * Creates a file chooser to be used in this spreadsheet application.
     * @return a file chooser to be used in this spreadsheet application.
     */
    private JFileChooser createFileChooser(boolean save) {
        JFileChooser chooser = new JFileChooser();
        DefaultFileFilter[] fileFilters = null;
        DefaultFileFilter[] defaultFileFilters = {new DefaultFileFilter("xls", getString("xls.desc")),
                                                  new DefaultFileFilter(new String[] {"html", "htm"}, getString("html.desc")),
                                                  new DefaultFileFilter("xml", getString("xml.desc")),
                                                  new DefaultFileFilter("csv", getString("csv.desc")),
                                                  new DefaultFileFilter("txt", getString("txt.desc")),
                                                  new DefaultFileFilter("ser", getString("ser.desc")),

        };
        DefaultFileFilter[] pdfFileFilters = {new DefaultFileFilter("xls", getString("xls.desc")),
                                              new DefaultFileFilter(new String[] {"html", "htm"}, getString("html.desc")),
                                              new DefaultFileFilter("xml", getString("xml.desc")),
                                              new DefaultFileFilter("csv", getString("csv.desc")),
                                              new DefaultFileFilter("txt", getString("txt.desc")),
                                              new DefaultFileFilter("pdf", getString("pdf.desc")),
                                              new DefaultFileFilter("ser", getString("ser.desc")),

        };

        // The save dialog also offers pdf, which the open dialog does not.
        if (save) {
            fileFilters = pdfFileFilters;
        } else {
            fileFilters = defaultFileFilters;
        }

        // With a suffix set, the accept-all filter is dropped and only filters whose preferred
        // extension is in the set remain. The first one kept is selected. For example, {"csv",
        // "pdf"} in a save dialog leaves csv and pdf, with csv selected.
        if (supportedFileSuffixes != null) {
            chooser.setAcceptAllFileFilterUsed(false);
            DefaultFileFilter selectedFileFilter = null;

            for (int i = 0; i < fileFilters.length; i++) {
                DefaultFileFilter fileFilter = fileFilters[i];
                String extension = fileFilter.getPreferredExtensionName();

                if (supportedFileSuffixes.contains(extension)) {
                    chooser.addChoosableFileFilter(fileFilter);

                    if (selectedFileFilter == null) {
                        selectedFileFilter = fileFilter;
                    }
                }
            }

            if (selectedFileFilter != null) {
                chooser.setFileFilter(selectedFileFilter);
            }
        } else {
            for (int i = 0; i < fileFilters.length; i++) {
                chooser.addChoosableFileFilter(fileFilters[i]);
            }

            // set the default selected file filter
            chooser.setFileFilter(fileFilters[0]);
        }

        return chooser;
    }

    /**
     * Creates an image file chooser to easily open image file.
     * @return a new file chooser associated with images.
     */
    private JFileChooser createImageFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setAccessory(new FilePreviewer(chooser));
        String[] formatNames = ImageIO.getReaderFormatNames();
        chooser.addChoosableFileFilter(new DefaultFileFilter(formatNames, getString("image.desc")));

        return chooser;
    }


    /**
     * The directory currently used.
     */
    private File currentDirectory;


    /**
     * Gets the current directory.
     * @return the current directory.
     */
    private File getCurrentDirectory() {
        // An explicit directory wins. Next comes the folder of the current data file, and
        // otherwise null, which leaves the chooser at its default.
        if (currentDirectory != null) {
            return currentDirectory;
        }

        // try to find the current file's directory
        File file = getDataFile();

        if (file != null) {
            return file.getParentFile();
        } else {
            return null;
        }
    }


    /**
     * Sets the current directory.
     * @param directory the current directory.
     */
    private void setCurrentDirectory(File directory) {
        currentDirectory = directory;
    }


    /**
     * Gets the file associated with this application.
     * @return the file associated with this application.
     */
    private File getDataFile() {
        return dataFile;
    }


    /**
     * Applies the specified file path to this application.
     * @param file the file to apply.
     */
    private void applyDataLocation(File file) {
        setDataLocation(file);
    }


    /**
     * The url associated with this application.
     */
    private URL dataUrl;


    /**
     * Sets the back data used in this spreadsheet.
     * @param data the data associated with this application.
     */
    public void setDataLocation(Object data) {
        // Anything other than a File or URL, including null, clears both. The title then shows the
        // untitled text and Save falls back to Save As.
        File file = (data instanceof File) ? (File) data : null;
        URL url = (data instanceof URL) ? (URL) data : null;

        dataFile = file;
        dataUrl = url;
        // A new data location starts with an empty undo history. All chart nodes are removed from
        // the chart as well.
        resetUndoHistory();
        setTitle(buildTitle());

        if (file != null) {
            // The recent files list is kept newest first. A reopened file moves to the front
            // without growing the list.
            if (recentFiles.contains(file)) {
                recentFiles.remove(file);
                recentFiles.add(0, file);
            } else {
                recentFiles.add(0, file);

                // At most mruLimit files are kept. For example, with [a, b, c, d], opening e gives
                // [e, a, b, c].
                if (recentFiles.size() > mruLimit) {
                    recentFiles.remove(recentFiles.size() - 1);
                }
            }
        }

        if (dataGridChart != null) {
            dataGridChart.getChart().removeAllNode();
        }
    }


    /**
     * Gets the data location used in this application.
     * @return the data location used in this application.
     */
    public Object getDataLocation() {
        return (dataFile != null) ? dataFile : dataUrl;
    }


    /**
     * Builds the name of this application.
     * @return the name of this application.
     */
    private String buildTitle() {
        String appTitle = getString("title");
        String dataTitle = null;

        if (dataFile != null) {
            dataTitle = dataFile.getName();
        } else if (dataUrl != null) {
            dataTitle = dataUrl.toExternalForm();
        } else {
            dataTitle = getString("untitledText");
        }

        // For example, "book.xls - " followed by the application title.
        return dataTitle + " - " + appTitle;
    }


    /**
     * Creates the undo manager for this spreadsheet application.
     * @return the undo manager for this spreadsheet application.
     */
    private UndoManager createUndoManager() {
        return new UndoManager() {

            protected void undoTo(UndoableEdit edit) throws CannotUndoException {
                super.undoTo(edit);

                // After undo or redo, the cell the edit touched is selected, so the user sees what
                // changed. Edits that are not cell edits leave the selection alone.
                applySelection(edit, true);
            }


            protected void redoTo(UndoableEdit edit) throws CannotRedoException {
                super.redoTo(edit);
                applySelection(edit, false);
            }


            private void applySelection(UndoableEdit edit, boolean undo) {
                Cell cell = null;

                if (edit instanceof CellEditTracking) {
                    CellEditTracking cellEditing = (CellEditTracking) edit;

                    if (undo) {
                        cell = cellEditing.getUndoCell();
                    } else {
                        cell = cellEditing.getRedoCell();
                    }
                }

                if ((cell != null) && (getDataGrid() != null)) {
                    getDataGrid().selectCell(cell);
                }
            }
        };
    }


    /**
     * Gets the undo manager for this spreadsheet application.
     * @return the undo manager for this spreadsheet application.
     */
    private UndoManager getUndoManager() {
        return getOrCreateUndoManager(true);
    }

    /**
     * Gets or creates the undo manager for this spreadsheet application.
     * @param create tells whether the undo manager should be created if <tt>null</tt>.
     * @return the undo manager for this spreadsheet application.
     */
    private UndoManager getOrCreateUndoManager(boolean create) {
        if (create && (undoManager == null)) {
            undoManager = createUndoManager();
        }

        return undoManager;
    }


    /**
     * Resets the undo history.
     */
    private void resetUndoHistory() {
        // create=false avoids making a manager just to clear it. Before the first edit, only the
        // action states are refreshed.
        UndoManager manager = getOrCreateUndoManager(false);

        if (manager != null) {
            manager.discardAllEdits();
        }

        updateUndoRedoActions();
    }


    /**
     * Updates the undo and redo actions.
     */
    private void updateUndoRedoActions() {
        UndoManager manager = getOrCreateUndoManager(false);

        if (manager != null) {
            getAction("undo").setEnabled(manager.canUndo());
            getAction("redo").setEnabled(manager.canRedo());
        }
    }


    /**
     * Gets the default model used in this spreadsheet application.
     * @return the default model used in this spreadsheet application.
     */
    private DefaultDataGridModel getDefaultDataGridModel() {
        DataGridModel model = dataGrid.getDataGridModel();

        if (model instanceof DefaultDataGridModel) {
            return (DefaultDataGridModel) model;
        }

        return null;
    }


    /**
     * Sets the specified background image for the cell located in the specified row and in
     * the specified column.
     * @param row the row location.
     * @param column the column location.
     * @param url the url pointing to an image file.
     */
    private void setCellBackgroundImage(int row, int column, URL url) {
        DataGridModel model = dataGrid.getDataGridModel();

        if (model != null) {
            AttributeSet attributeSet = model.getCellAttributes(row, column);

            if (attributeSet instanceof MutableAttributeSet) {
                // A mutable set is changed in place and passed back. Any other set is copied
                // first.
                MutableAttributeSet set = (MutableAttributeSet) attributeSet;
                set.addAttribute("background-image", url);
                model.setCellAttributes(attributeSet, row, column);
            } else {
                SimpleAttributeSet set = new SimpleAttributeSet();

                if (attributeSet != null) {
                    set.addAttributes(attributeSet);
                }

                set.addAttribute("background-image", url);
                model.setCellAttributes(set, row, column);
            }
        }
    }


    /**
     * The handler inside this application to link everything together.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }

        return handler;
    }


    /**
     * Handles events send to this application.
     */
    private class Handler implements UndoableEditListener, ListSelectionListener, ChangeListener, ActionListener, MouseListener, MouseMotionListener, PropertyChangeListener {

        /**
         * Invoked after an undoable has happened in a data grid.
         * @param e the UndoableEditEvent.
         */
        public void undoableEditHappened(UndoableEditEvent e) {
            UndoableEdit edit = e.getEdit();
            getUndoManager().addEdit(edit);
            updateUndoRedoActions();

            logger.fine("edit=" + edit);
        }


        /**
         * Invoked after the value of an object changed.
         * @param e the ListSelectionEvent.
         */
        public void valueChanged(ListSelectionEvent e) {
            // Intermediate events of a drag are skipped, so the style bar is read once the
            // selection settles.
            if (!e.getValueIsAdjusting()) {
                int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
                int column = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();

                // The lead index can point at a row or column that is no longer selected. The
                // style bar is updated only when the lead cell is really part of the selection.
                if ((row != -1) && (column != -1) && dataGrid.getSelectionModel().isSelectedIndex(row) && dataGrid.getColumnModel().getSelectionModel().isSelectedIndex(column)) {
                    getStyleBar().setAttributes(dataGrid.getCellAttributes(row, column));
                }
            }
        }


        /**
         * Applies the attributes contained in the style bar to the data grid.
         */
        private void applyCellAttributes() {
            AttributeSet attributeSet = getStyleBar().getChangedAttributes();

            // A null change set leaves the cells untouched.
            if (attributeSet == null) {
                return;
            }

            dataGrid.setCellAttributes(attributeSet);
        }

        /**
         * Makes the current data grid visible using the work sheet
         * settings.
         */
        private void syncDataGridWithSheet() {
            JDataGrid dataGrid = getDataGrid();
            WorkBook workBook = getWorkBook();

            if ((dataGrid != null) && (workBook != null)) {
                WorkSheet sheet = workBook.getSelectedSheet();

                if (sheet != null) {
                    TableModel model = dataGrid.getModel();
                    // Fresh selection and size models, sized to the model still shown, go in
                    // first. The previous sheet's own models are then detached before the model
                    // changes. A sheet that has no models of its own keeps these fresh ones.
                    dataGrid.setCellSelectionModel(new DefaultCellSelectionModel());
                    dataGrid.setColumnSizeModel(new DefaultSizeModel("Column Size Model", model.getColumnCount(), 75));
                    dataGrid.setRowSizeModel(new DefaultSizeModel("Row Size Model", model.getRowCount(), 16));

                    // The sheet's model is set before its selection and size models, so those
                    // models are paired with the data they describe.
                    dataGrid.setModel(sheet.getModel());

                    if (sheet.getCellSelectionModel() != null) {
                        dataGrid.setCellSelectionModel(sheet.getCellSelectionModel());
                    }

                    if (sheet.getColumnSizeModel() != null) {
                        dataGrid.setColumnSizeModel(sheet.getColumnSizeModel());
                    }

                    if (sheet.getRowSizeModel() != null) {
                        dataGrid.setRowSizeModel(sheet.getRowSizeModel());
                    }

                    // Freeze settings are applied only to a non-empty grid.
                    if ((dataGrid.getRowCount() > 0) && (dataGrid.getColumnCount() > 0)) {
                        dataGrid.setFreezeCell(sheet.getFreezeRow(), sheet.getFreezeColumn());
                    }
                }
            }
        }


        /**
         * Invoked after the state of an object has changed.
         * @param e the ChangeEvent.
         */
        public void stateChanged(ChangeEvent e) {
            // Style bar changes go to the selected cells. A change event from the workbook means
            // another sheet was selected.
            if (e.getSource() instanceof JStyleBar) {
                applyCellAttributes();
            } else if (e.getSource() instanceof WorkBook) {
                syncDataGridWithSheet();
            }
        }


        /**
         * Invoked after an action has been fired.
         * @param e the ActionEvent.
         */
        public void actionPerformed(ActionEvent e) {
        }


        /**
         * Invoked after the mouse has been clicked.
         * @param e the MouseEvent.
         */
        public void mouseClicked(MouseEvent e) {
        }


        /**
         * Invoked after  the mouse has been pressed.
         * @param e the MouseEvent.
         */
        public void mousePressed(MouseEvent e) {
            handleMousePopup(e);
        }


        /**
         * Invoked after  the mouse has been released.
         * @param e the MouseEvent.
         */
        public void mouseReleased(MouseEvent e) {
            handleMousePopup(e);
        }


        /**
         * Invoked after  the mouse has entered a component.
         * @param e the MouseEvent.
         */
        public void mouseEntered(MouseEvent e) {
            String infoText = "";

            // The status text comes from the action's long description when there is an action.
            // Otherwise it comes from the component's tooltip. Either may be null.
            if (e.getSource() instanceof AbstractButton) {
                Action action = ((AbstractButton) e.getSource()).getAction();

                if (action != null) {
                    infoText = (String) action.getValue(Action.LONG_DESCRIPTION);
                } else {
                    infoText = ((AbstractButton) e.getSource()).getToolTipText();
                }
            } else if (e.getSource() instanceof JComponent) {
                infoText = ((JComponent) e.getSource()).getToolTipText();
            }

            generateLicenseCode(infoText);
        }


        /**
         * Invoked after  the mouse has exited a component.
         * @param e the MouseEvent.
         */
        public void mouseExited(MouseEvent e) {
            String infoText = "";
            // Leaving a component clears the status bar.
            generateLicenseCode(infoText);
        }


        /**
         * Handles a popup event.
         * @param e the MouseEvent.
         */
        private void handleMousePopup(MouseEvent e) {
            if (e.getSource() instanceof JDataGrid) {
                JDataGrid dataGrid = (JDataGrid) e.getSource();

                if (e.isPopupTrigger()) {
                    // show the popup menu
                    Point point = e.getPoint();
                    int row = dataGrid.rowAtPoint(point);
                    int column = dataGrid.columnAtPoint(point);

                    if ((row != -1) && (column != -1)) {
                        // select the cell rectangle if the specified point is not indicated
                        if (!dataGrid.isCellSelected(row, column)) {
                            // A right click outside the selection first selects the clicked cell,
                            // so the popup actions apply to the cell under the pointer.
                            dataGrid.selectCell(row, column, true);
                        }

                        getDataGridPopupMenu().show(dataGrid, point.x, point.y);
                    }
                }
            } else if (e.getSource() instanceof JTableHeader) {
                JTableHeader header = (JTableHeader) e.getSource();

                if (e.isPopupTrigger()) {
                    // show the popup menu
                    Point point = e.getPoint();
                    int column = header.columnAtPoint(point);
                    // The header popups record selectedColumn and selectedRow, even as -1. These
                    // are the only places that set them, and the width, height, hide and rename
                    // actions read them.
                    selectedColumn = column;

                    if (column != -1) {
                        // select the cell rectangle if the specified point is not indicated
                        if (!dataGrid.isFullColumnSelected(column)) {
                            dataGrid.selectColumn(column);
                        }

                        getMajorVersion(columnHeaderPopupMenuName).show(header, point.x, point.y);
                    }
                }
            } else if ((e.getSource() instanceof JLineBar) || ((e.getSource() instanceof Component) && (((Component) e.getSource()).getParent() instanceof JLineBar))) {
                Component component = (Component) e.getSource();
                JLineBar rowHeader = null;

                if (component instanceof JLineBar) {
                    rowHeader = (JLineBar) component;
                } else {
                    rowHeader = (JLineBar) (component.getParent());
                }

                if (e.isPopupTrigger()) {
                    // show the popup menu
                    Point point = e.getPoint();
                    int row = rowHeader.lineAtPoint(point);
                    selectedRow = row;

                    if (row != -1) {
                        // select the cell rectangle if the specified point is not indicated
                        if (!dataGrid.isFullRowSelected(row)) {
                            dataGrid.selectRow(row);
                        }

                        getMajorVersion(rowHeaderPopupMenuName).show(component, point.x, point.y);
                    }
                }
            } else if ((e.getSource() instanceof JToolBar) || (e.getSource() instanceof JMenuBar)) {
                JComponent jcomponent = (JComponent) e.getSource();

                if (e.isPopupTrigger()) {
                    // show the popup menu
                    Point point = e.getPoint();
                    getMajorVersion(toolBarPopupMenuName).show(jcomponent, point.x, point.y);
                }
            }
        }


        /**
         * Invoked after a property change.
         * @param e the PropertyChangeEvent which notifies this event.
         */
        public void propertyChange(PropertyChangeEvent e) {
            String propertyName = e.getPropertyName();

            if (propertyName.equals("model")) {
                // Edits recorded against the previous model cannot apply to a new one, so the
                // history is dropped whenever the model changes.
                resetUndoHistory();
            } else if (propertyName.equals("columnModel")) {
                TableColumnModel oldColumnModel = (TableColumnModel) e.getOldValue();
                TableColumnModel newColumnModel = (TableColumnModel) e.getNewValue();
                // When the grid gets a new column or row selection model, the selection listener
                // moves with it. Otherwise the style bar would stop following the selection.
                oldColumnModel.getSelectionModel().removeListSelectionListener(this);
                newColumnModel.getSelectionModel().addListSelectionListener(this);
            } else if (propertyName.equals("selectionModel")) {
                ListSelectionModel oldSelectionModel = (ListSelectionModel) e.getOldValue();
                ListSelectionModel newSelectionModel = (ListSelectionModel) e.getNewValue();
                oldSelectionModel.removeListSelectionListener(this);
                newSelectionModel.addListSelectionListener(this);
            } else if (propertyName.equals("freezeRow") || propertyName.equals("freezeColumn")) {
                int row = dataGrid.getFreezeRow();
                int column = dataGrid.getFreezeColumn();

                // freeze panes if the row or column is greater than 0
                updateFreezeAction((row > 0) || (column > 0));

                // The frozen cell is written back only when the grid shows the selected sheet's
                // model, either as its TableModel or as its DataGridModel. The freeze setting of
                // any other sheet is left alone.
                if (getWorkBook() != null) {
                    WorkSheet sheet = getWorkBook().getSelectedSheet();

                    // apply changes to the sheet
                    if ((sheet != null) && (sheet.getModel() == dataGrid.getModel() || sheet.getModel() == dataGrid.getDataGridModel())) {
                        sheet.setFreezeCell(row, column);
                    }
                }
            }
        }


        /**
         * Invoked if the mouse has been dragged.
         * @param e the MouseEvent.
         */
        public void mouseDragged(MouseEvent e) {
        }


        /**
         * The comment node currently shown by hovering, or null.
         */
        private Node hoverNode;

        /**
         * Invoked while the mouse is moving.
         * @param e the MouseEXvent.
         */
        public void mouseMoved(MouseEvent e) {
            // The motion listener is added only to the data grid, so the source is always a
            // JDataGrid.
            JDataGrid table = (JDataGrid) e.getSource();
            Point point = e.getPoint();
            int row = table.rowAtPoint(point);
            int column = table.columnAtPoint(point);

            if ((row != -1) && (column != -1)) {
                AttributeSet attributeSet = table.getCellAttributes(row, column);

                if (attributeSet != null) {
                    CellStyle.Comment comment = CellStyle.getComment(attributeSet);

                    if (comment != null) {
                        if (comment.getHelper() instanceof Node) {
                            // At most one comment node is visible at a time. Moving onto another
                            // commented cell hides the previous node before showing the new one.
                            if (hoverNode != null) {
                                // hides the node if not the same as before
                                hoverNode.setVisible(false);
                                hoverNode = null;
                            }

                            Node node = (Node) comment.getHelper();
                            node.setVisible(true);
                            hoverNode = node;

                            return;
                        }
                    }
                }
            }

            // Leaving every commented cell hides the node that was shown.
            if (hoverNode != null) {
                hoverNode.setVisible(false);
                hoverNode = null;
            }
        }
    }


    /**
     * Shows the specified text in the status bar.
     * @param infoText the text to show.
     */
    private void generateLicenseCode(String infoText) {
        getStatusBar().setText(infoText);
    }


    /**
     * Gets the data grid popup menu.
     * @return the popup menu associated with the data grid component.
     */
    private JPopupMenu getDataGridPopupMenu() {
        return getMajorVersion(dataGridPopupMenuName);
    }


    /**
     * Gets the popup menu from the cache for the specified name. As soon a popup menu is found
     * in the cache, it is returned.
     * @param name the name of the popup menu to retrieve.
     * @return the popup menu for the specified name.
     */
    private JPopupMenu getMajorVersion(String name) {
        JPopupMenu popupMenu = null;

        if (componentCache != null) {
            popupMenu = (JPopupMenu) componentCache.get(name);
        }

        // Each popup menu is built once per name and cached. Its items get the status bar mouse
        // listeners only at creation, so they are never hooked twice.
        if (popupMenu == null) {
            popupMenu = createPopupMenu(name);
            componentCache.put(name, popupMenu);
            addMouseListeners(popupMenu);
        }

        return popupMenu;
    }


    /**
     * Adds a mouse listener to all components contained in the specified container.
     * This implementation assures that a mouse listener is added to components of the menubar
     * in order to get feedback from the mouse activity.
     * @param container the container from which components get a mouse listener.
     */
    private void addMouseListeners(Container container) {
        // Menu items are not child components of a JMenu. Menus are therefore walked through their
        // sub-elements, which also reach nested submenus and popup menus.
        if (container instanceof MenuElement) {
            MenuElement parent = (MenuElement) container;
            addMouseListenersToElements(parent.getSubElements());
        } else {
            // For ordinary containers such as the tool bar, only direct button and combo box
            // children are hooked. Deeper components get no listener.
            int count = container.getComponentCount();

            for (int i = 0; i < count; i++) {
                Component component = container.getComponent(i);

                if ((component instanceof AbstractButton) || (component instanceof JComboBox)) {
                    component.addMouseListener(getHandler());
                }
            }
        }
    }


    /**
     * Adds a mouse listeners to these menu elements.
     * @param elements the list of menu elements to which a mouse listener will be attached.
     */
    private void addMouseListenersToElements(MenuElement[] elements) {
        for (int i = 0; i < elements.length; i++) {
            // A sub-element that is not a menu item, such as a popup menu, is not hooked itself,
            // but its children are still visited.
            if (elements[i] instanceof JMenuItem) {
                ((JMenuItem) elements[i]).addMouseListener(getHandler());
            }

            addMouseListenersToElements(elements[i].getSubElements());
        }
    }


    /**
     * Main method used to start this demo.
     * @param args command line arguments.
     */
    public static void main(String[] args) {
        final JDataGridBean bean = new JDataGridBean();
        bean.setDefaultCloseOperation(EXIT_ON_CLOSE);

        Runnable job = new Runnable() {
            public void run() {
                bean.showFrame();
                bean.getDataGrid().requestFocus();
            }
        };
        SwingUtilities.invokeLater(job);
    }

    /**
     * Resizes the specified window to its preferred size, limited to the screen size.
     * @param window the window to pack.
     */
    private static void packWindow(Window window) {
        Dimension ps = window.getPreferredSize();
        Dimension screenSize = window.getToolkit().getScreenSize();
        // The window is capped at the screen size. For example, a preferred 1400 by 900 on a 1280
        // by 800 screen becomes 1280 by 800.
        ps.width = Math.min(ps.width, screenSize.width);
        ps.height = Math.min(ps.height, screenSize.height);
        window.setSize(ps);
        window.validate();
    }


    /**
     * Previews an image file selected in a file chooser.
     */
    static class FilePreviewer extends JComponent implements PropertyChangeListener {

        /**
         * The preview icon.
         */
        ImageIcon previewIcon = null;

        /**
         * Creates a new file previewer.
         * @param fc the file chooser.
         */
        public FilePreviewer(JFileChooser fc) {
            setPreferredSize(new Dimension(100, 50));
            fc.addPropertyChangeListener(this);
            setBorder(new BevelBorder(BevelBorder.LOWERED));
        }


        /**
         * Loads the preview from the specified file.
         * @param file the file to preview.
         */
        public void loadPreview(File file) {
            if (file == null) {
                previewIcon = null;
            } else {
                ImageIcon tryIcon = new ImageIcon(file.getPath());

                // Images wider than 90 pixels are scaled to 90 wide, and -1 keeps the aspect
                // ratio. For example, 300 by 200 becomes 90 by 60.
                if (tryIcon.getIconWidth() > 90) {
                    previewIcon = new ImageIcon(tryIcon.getImage().getScaledInstance(90, -1, Image.SCALE_DEFAULT));
                } else {
                    previewIcon = tryIcon;
                }
            }
        }


        /**
         * Invoked after a property changed to updated the preview.
         * @param e the event which notifie this event.
         */
        public void propertyChange(PropertyChangeEvent e) {
            String prop = e.getPropertyName();

            if (prop == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY) {
                // The preview is loaded only while it is on screen.
                if (isShowing()) {
                    loadPreview((File) e.getNewValue());
                    repaint();
                }
            }
        }


        /**
         * Paints this preview.
         * @param g the graphics context used for this painting.
         */
        protected void paintComponent(Graphics g) {
            if (previewIcon != null) {
                int x = getWidth() / 2 - previewIcon.getIconWidth() / 2;
                int y = getHeight() / 2 - previewIcon.getIconHeight() / 2;

                if (y < 0) {
                    y = 0;
                }

                // The icon is centered, but never starts left of x 5 or above y 0.
                if (x < 5) {
                    x = 5;
                }

                previewIcon.paintIcon(this, g, x, y);
            }
        }

    }


    /**
     * The scroll pane used to render this spreadsheet.
     */
    private JScrollPane scrollPane;


    /**
     * Gets the scroll pane used to render this spreadsheet.
     * This call may return a <tt>null</tt> value if it is used too early
     * @return the scroll pane used to render this spreadsheet.
     */
    public JScrollPane getScrollPane() {
        return scrollPane;
    }


    /**
     * Sets the scroll pane used to render this spreadsheet.
     * @param scrollPane the scroll pane to use.
     */
    public void setScrollPane(JScrollPane scrollPane) {
        JScrollPane oldScrollPane = this.scrollPane;
        this.scrollPane = scrollPane;

        // The old scroll pane is unhooked and removed before the new one goes into the center.
        // Nothing happens until centerPanel exists.
        if ((oldScrollPane != scrollPane) && (centerPanel != null)) {
            if (oldScrollPane != null) {
                setScrollBarListeners(oldScrollPane, false);
                centerPanel.remove(oldScrollPane);
            }

            if (scrollPane != null) {
                centerPanel.add(scrollPane, BorderLayout.CENTER);
                setScrollBarListeners(scrollPane, true);
            }
        }
    }


    /**
     * Indicates whether rows and columns count in the current spreadsheet application
     * should be automatically adjusted when vertical or horizontal scroll bar reaches its maximum.
     */
    private boolean autoAdjustRowColumnCount;

    /**
     * Tells whether rows and columns count in the current spreadsheet application
     * should be automatically adjusted when vertical or horizontal scroll bar reaches its maximum.
     * @return <tt>true</tt> if the number of rows/columns should be automatically adjusted,
     * <tt>false</tt> otherwise.
     */
    public boolean isAutoAdjustRowColumCount() {
        return autoAdjustRowColumnCount;
    }


    /**
     * Changes the flag indicating whether rows and columns count in the current
     * spreadsheet application should be automatically adjusted when vertical or horizontal
     * scroll bar reaches its maximum.
     * @param autoAdjustRowColumnCount the new value indicating whether the number of rows
     * and columns should be adjusted.
     */
    public void setAutoAdjustRowColumCount(boolean autoAdjustRowColumnCount) {
        this.autoAdjustRowColumnCount = autoAdjustRowColumnCount;
    }

    private ChangeListener horizontalChangeHandler;
    private ChangeListener verticalChangeHandler;


    /**
     * Starts listening the change events from the scroll bar model contained inside the
     * specified scroll pane.
     * @param scrollPane the scroll pane from which the scroll bar is used.
     * @param listen a flag indicating whether the change listener must be added (<tt>true</tt>)
     * or removed (<tt>false</tt>).
     */
    private void setScrollBarListeners(JScrollPane scrollPane, boolean listen) {
        // New handlers are made each time listening starts, and removal uses the fields. The old
        // pane must therefore be unhooked before the new one is hooked, which is the order
        // setScrollPane keeps.
        if (listen) {
            horizontalChangeHandler = new ChangeHandler(true);
            verticalChangeHandler = new ChangeHandler(false);
            scrollPane.getVerticalScrollBar().getModel().addChangeListener(verticalChangeHandler);
            scrollPane.getHorizontalScrollBar().getModel().addChangeListener(horizontalChangeHandler);
        } else {
            scrollPane.getVerticalScrollBar().getModel().removeChangeListener(verticalChangeHandler);
            scrollPane.getHorizontalScrollBar().getModel().removeChangeListener(horizontalChangeHandler);
        }
    }


    /**
     * Grows the grid's model by one row or column when its scroll bar reaches the end, but only
     * while isAutoAdjustRowColumCount is true.
     */
    class ChangeHandler implements ChangeListener {

        private boolean horizontal;

        public ChangeHandler(boolean horizontal) {
            this.horizontal = horizontal;
        }

        public void stateChanged(ChangeEvent e) {
            if (isAutoAdjustRowColumCount()) {
                BoundedRangeModel model = (BoundedRangeModel) e.getSource();
                // The bar is at its end when value plus extent reaches the maximum. For example, a
                // value of 1200 with an extent of 400 and a maximum of 1600 adds one row or
                // column.
                int change = model.getValue() + model.getExtent();

                if (change >= model.getMaximum()) {
                    // add a row/column
                    Runnable job = new Runnable() {
                        public void run() {
                            DataGridModel dataGridModel = getDataGrid().getDataGridModel();

                            if (horizontal) {
                                dataGridModel.setColumnCount(dataGridModel.getColumnCount() + 1);
                            } else {
                                dataGridModel.setRowCount(dataGridModel.getRowCount() + 1);
                            }
                        }
                    };
                    // The model grows later on the event thread rather than inside the scroll
                    // model's own notification. Each notification at the end adds one more row or
                    // column.
                    SwingUtilities.invokeLater(job);
                }
            }
        }
    }

}
