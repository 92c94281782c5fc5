package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.license.LicenseUtils;
import com.syvotia.swing.cell.AbstractCellEditor;
import com.syvotia.swing.cell.AbstractCellRenderer;
import com.syvotia.swing.cell.AttributesProvider;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellEditorComponentType;
import com.syvotia.swing.cell.CellRendererComponentType;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.event.CellEditorListener2;
import com.syvotia.swing.event.CellSelectionEvent;
import com.syvotia.swing.event.CellSelectionListener;
import com.syvotia.swing.event.CellSpanEvent;
import com.syvotia.swing.event.CellSpanListener;
import com.syvotia.swing.event.ChangeEvent2;
import com.syvotia.swing.event.DataGridModelEvent;
import com.syvotia.swing.event.DataGridModelListener;
import com.syvotia.swing.event.SizeModelEvent;
import com.syvotia.swing.event.SizeModelListener;
import com.syvotia.swing.model.DataGridModelAdapter;
import com.syvotia.swing.model.TableModelDecorator;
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
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractButton;
import javax.swing.CellEditor;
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
import javax.swing.Timer;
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
import javax.swing.plaf.TableUI;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableColumnModel;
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
 * A JTable whose row heights and column widths come from SizeModels, whose selection is a list of
 * rectangular Cells in a CellSelectionModel, and whose merged cells come from a CellSpanModel. The
 * grid listens to its own editor, selection, span model, data model and undo edits.
 */
public class JDataGrid extends JTable implements CellEditorListener2,
                                                 CellSelectionListener,
                                                 CellSpanListener,
                                                 DataGridModelListener,
                                                 UndoableEditListener
{
  private static final Logger logger = SwingUtils.getLogger();
  
  
  /**
   * Values passed to AbstractCellEditor.setEditingStopBehavior; any other value is rejected.
   */
  public static final int COMMIT             = 0;
  public static final int COMMIT_OR_REVERT   = 1;
  public static final int COMMIT_OR_EDITING  = 2;
  
  /**
   * Values passed to AbstractCellEditor.setFocusLostBehavior. The int default 0 means
   * DO_NOTHING_ON_FOCUS_LOST until set.
   */
  public static final int DO_NOTHING_ON_FOCUS_LOST       = 0;
  public static final int STOP_EDITING_ON_FOCUS_LOST     = 1;
  public static final int CANCEL_EDITING_ON_FOCUS_LOST   = 2;
  
  /**
   * Read only when a model is created, so changing it never affects models that already exist.
   */
  private static boolean defaultLargeModelEnabled = false;
  
  private int editingStopBehavior; 
  private int focusLostBehavior; 
  
  private boolean printing;
  
  private Color selectionBorderColor;
  private boolean selectionBorderPainted;
  private Color fillHandleColor;
  private boolean fillHandlePainted;
  
  private CellManager cellManager;
  private AttributesProvider attributesProvider;

  private boolean editable = true;
  
  // The corner button.
  private AbstractButton cornerButton;
  
  private Component columnHeaderView;
  private Component rowHeaderView;
  
  private boolean columnHeaderVisible = true;
  private boolean rowHeaderVisible = true;
  /**
   * -1 means not set; both setters store 0 and below as -1.
   */
  private int columnHeaderHeight = -1;
  private int rowHeaderWidth = -1;
  
  /**
   * Values at or below 0, or exactly 1, disable zoom in painting, layout, events and repaint
   * rectangles.
   */
  private double zoomFactor = -1;
  
  /**
   * Source of row heights and y positions, indexed by view row. It may be shared with a row-header
   * grid.
   */
  private SizeModel rowSizeModel;
  /**
   * Source of column widths, indexed by model column. It may be shared with a column-header grid.
   */
  private SizeModel columnSizeModel;

  private SizeModelHandler rowSizeModelHandler;
  private SizeModelHandler columnSizeModelHandler;

  // set while column widths are pushed into the column model
  private boolean updatingColumnWidths;

  // while set, size model edits are kept in pendingUndoableEdit instead of being fired
  private boolean suppressUndoableEdit;
  /**
   * Holds only the latest size edit made while suppressUndoableEdit is set.
   */
  private UndoableEdit pendingUndoableEdit;

  private CellSpanModel cellSpanModel;

  /**
   * Keyed by the view column index passed to getCellEditor and getCellRenderer.
   */
  private Map<Integer, CellEditorComponentType> cellEditorComponentTypes = new HashMap<Integer, CellEditorComponentType>();  
  private Map<Integer, CellRendererComponentType> cellRendererComponentTypes = new HashMap<Integer, CellRendererComponentType>();  

  private HeaderViewCellSelection rowHeaderCellSelection;
  private HeaderViewCellSelection columnHeaderCellSelection;

  // Cached color.
  private Color alternatingRowForeground;
  private Color alternatingRowBackground;

  /**
   * Default width for new column size models. It stays 0 until initializeLocalVars runs.
   */
  private int columnWidth;
  private TableColumnModelHandler columnModelHandler;
  
  /**
   * Number of leading rows kept in place while scrolling; 0 means none.
   */
  private int freezeRow;
  private int freezeColumn;
  private Color freezeLineColor;
  
  /**
   * Set only during the synthetic structure change fired by setModel.
   */
  private boolean keepRowSizeModelOnModelChange;
  private boolean keepColumnSizeModelOnModelChange;
  private boolean keepSelectionOnModelChange;
  
  private boolean pendingFlag = false;

  /**
   * True only while processKeyBinding handles a key that is bound to nothing.
   */
  private boolean keyBindingInProgress;

  private CellSelectionModel cellSelectionModel;

  // keep state
  private boolean modelReset;

  /**
   * Per instance, so each new grid re-registers the UI class mapping.
   */
  private boolean uiDefaultsRegistered;

  /**
   * Set by the timer in initialize and never cleared.
   */
  private boolean licenseRequired;
  
  private static CheckLicenseLibrary licenseLibrary = new CheckLicenseLibrary();
  
  private static class CheckLicenseLibrary
  {
    private CheckLicenseLibrary()
    {
      Random rand = new Random();
      Map<String, String> hashmap = new HashMap<String, String>();
      hashmap.put("/com/syvotia/license/Base64.class", "300c5c92");
      hashmap.put("/com/syvotia/license/CheckLicenseException$Type.class", "9f94329");
      hashmap.put("/com/syvotia/license/CheckLicenseException.class", "89ee8211");
      hashmap.put("/com/syvotia/license/DecodeLicenseException.class", "4202bd04");
      hashmap.put("/com/syvotia/license/DefaultLicenseFactory.class", "96e3e7eb");
      hashmap.put("/com/syvotia/license/DefaultLicenseManager$1.class", "d8dcc84e");
      hashmap.put("/com/syvotia/license/DefaultLicenseManager.class", "e9125b52");
      hashmap.put("/com/syvotia/license/EncodeLicenseException.class", "c147544c");
      hashmap.put("/com/syvotia/license/License$Key.class", "fe3faf34");
      hashmap.put("/com/syvotia/license/License.class", "433715d6");
      hashmap.put("/com/syvotia/license/LicenseData", "c2903488");
      hashmap.put("/com/syvotia/license/LicenseException.class", "9a7c7f5e");
      hashmap.put("/com/syvotia/license/LicenseFactory.class", "b13dce84");
      hashmap.put("/com/syvotia/license/LicenseManager.class", "7294365b");
      hashmap.put("/com/syvotia/license/LicenseUtils$Version.class", "571a0eb6");
      hashmap.put("/com/syvotia/license/LicenseUtils.class", "ccaa3507");
    }
    
    public void doCheckAll()
    {
    }

    public void doCheck()
    {
    }
  }

  /**
   * Constructor.
   */
  public JDataGrid()
  {
    // initialize runs after JTable's constructor has already called setModel, initializeLocalVars
    // and updateUI.
    this.initialize();
  }

  /**
   * Constructor.
   * @param dm  table model
   */
  public JDataGrid(TableModel dm)
  {
    super(dm);
    this.initialize();
  }

  /**
   * Constructor.
   * @param dm  table model
   * @param cm  column model
   */
  public JDataGrid(TableModel dm, TableColumnModel cm)
  {
    super(dm, cm);
    this.initialize();
  }

  /**
   * Constructor.
   * @param dm  table model
   * @param cm  column model
   * @param sm  selection model
   */
  public JDataGrid(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
  {
    super(dm, cm, sm);
    this.initialize();
  }

  /**
   * Constructor.
   * @param numRows     rows
   * @param numColumns  columns
   */
  public JDataGrid(int numRows, int numColumns)
  {
    super(numRows, numColumns);
    this.initialize();
  }

  /**
   * Constructor.
   * @param rowData      data of rows
   * @param columnNames  names of columns
   */
  @SuppressWarnings("unchecked")
  public JDataGrid(Vector rowData, Vector columnNames)
  {
    super(rowData, columnNames);
    this.initialize();
  }

  /**
   * Constructor.
   * @param rowData      data of rows
   * @param columnNames  names of columns
   */
  public JDataGrid(Object[][] rowData, Object[] columnNames)
  {
    super(rowData, columnNames);
    this.initialize();
  }

  /**
   * Change current UI. 
   */
  @Override
  public void updateUI()
  {
    JDataGrid grid = this;

    // register UI defaults
    if (!grid.uiDefaultsRegistered) 
    {
      // Must be registered before super.updateUI, which looks the UI up by getUIClassID.
      UIDefaults defaults = UIManager.getDefaults();        
      defaults.put("DataGridUI", "com.syvotia.swing.plaf.basic.BasicDataGridUI");
      
      grid.uiDefaultsRegistered = true;
    }
    
    super.updateUI();

    // The CellManager exists here, since initializeLocalVars runs before JTable's constructor
    // calls updateUI.
    this.cellManager.updateUI();
    
    // Null during JTable's constructor; the button is created later in initialize.
    if (this.getCornerButton()!=null)
    {
      this.getCornerButton().updateUI();
    }
  }
  
  /**
   * Get default UI class ID, return "DataGridUI".
   */
  @Override
  public String getUIClassID()
  {
    return "DataGridUI";
  }

  /**
   * 得到默认情况下是否开启了大模型模式.
   */
  public static boolean isDefaultLargeModelEnabled()
  {
    return JDataGrid.defaultLargeModelEnabled;
  }
  
  /**
   * 设置默认情况下是否开启大模型模式，如果开启大模型模式，那么以后在创建默认的{@link DataGridModel}/
   * {@link SizeModel}组件模型时，都是相应的大模型。
   */
  public static void setDefaultLargeModelEnabled(boolean largeModelEnabled)
  {
    JDataGrid.defaultLargeModelEnabled = largeModelEnabled;
  }
  
  /**
   * Initialize local variables.
   */
  @Override
  protected void initializeLocalVars()
  {
    // Runs inside JTable's constructor, before this class's field initializers run. Fields that
    // have an initializer (editable, zoomFactor, the header flags, the component-type maps) are
    // reset to it afterwards, so only fields without an initializer may be set here.
    super.initializeLocalVars();
    
    // The column size model already exists here because JTable's constructor called setModel
    // first. That model was built while columnWidth was still 0, and this call gives it the real
    // default.
    this.setColumnWidth(75);
    
    // each data grid has its own CellManager
    this.cellManager = new CellManager();
    // Replaces JTable's row and column ListSelectionModels with adapters over the new cell
    // selection model. From here on the cell selection model is the only selection store.
    this.setCellSelectionModel(this.createCellSelectionModel());
  }
  
  /**
   * Initialize.
   */
  private void initialize()
  {
    // The row header and corner button exist only from here on.
    this.setRowHeader(this.createRowHeader());
    this.setCornerButton(this.createCornerButton());
    
    // A repeating Swing timer that fires every 5 seconds on the event thread. The first firing
    // sets licenseRequired and repaints.
    Timer timer = new Timer(1000*5, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        licenseLibrary.doCheck();
        
        if (!JDataGrid.this.licenseRequired) 
        {
          JDataGrid.this.licenseRequired = true;
          JDataGrid.this.repaint();
        }
      }
    });
    timer.start();
    
    // These defaults are applied after the constructor's model was installed.
    this.configureGrid(this);
  }

  /**
   * Configure grid.
   * @param grid  data grid
   */
  void configureGrid(JDataGrid grid)
  {
    // These client properties are read at use time: clearCellOnStartsEdit in editCellAt, the
    // autoSets flags in setModel, selectionStyle in prepareRenderer.
    grid.putClientProperty("JDataGrid.toggleSelectionOnCtrlDown", Boolean.TRUE);
    grid.putClientProperty("JDataGrid.clearCellOnStartsEdit", Boolean.TRUE);
    grid.putClientProperty("JDataGrid.autoSetsCellClass", Boolean.TRUE);
    grid.putClientProperty("JDataGrid.autoSetsCellValue", Boolean.TRUE);
    
    grid.putClientProperty("JDataGrid.selectionStyle", "Modern");
    
    grid.putClientProperty("CellEditor.dispatchEventOnStopEditingEnabled", Boolean.TRUE);

    grid.setSelectionBorderPainted(true);
    grid.setFillHandlePainted(true);
    grid.setEditingStopBehavior(JDataGrid.COMMIT_OR_EDITING);
    
    grid.setCellSelectionEnabled(true);
    // Widths come from the column size model, so JTable must not redistribute them.
    grid.setAutoResizeMode(AUTO_RESIZE_OFF);
    grid.setSurrendersFocusOnKeystroke(true);
  }

  /**
   * Paint data grid.
   */
  @Override
  
  public void paint(Graphics g) 
  {
    super.paint(g);
    
    // When the license is not valid, an info message is drawn over the grid once licenseRequired
    // is set.
    if (this.licenseRequired) 
    {
      int x = getWidth()/2;
      int y = getHeight()/2;

      LicenseSwing.loadLicense();
      
      if (!LicenseSwing.isLicenseValid()) 
      {
        // In a viewport the message is centred in the visible part rather than the whole grid.
        if (this.getParent() instanceof JViewport) 
        {
          JViewport p = (JViewport)getParent();
          Rectangle r = p.getViewRect();
          x = r.x + r.width/2;
          y = r.y + r.height/2;
        }
        
        LicenseUtils.paintLicenseNotFoundInfo(g, x, y);
      }
    }
  }
  
  /**
   * Configure the enclosing scroll pane
   */
  @Override
  protected void configureEnclosingScrollPane()
  {
    // Replaces JTable's scroll pane setup entirely. The grid's own header views are installed in
    // place of JTable's header.
    Container p = this.getParent();
    
    if (p instanceof JViewport) 
    {
      Container gp = p.getParent();

      if (gp instanceof JScrollPane) 
      {
        final JScrollPane scrollPane = (JScrollPane) gp;
        
        // Make certain we are the viewPort's view and not, for
        // example, the rowViewort of this data grid.
        JViewport viewport = scrollPane.getViewport();
        
        if (viewport == null || viewport.getView() != this) 
        {
          return;
        }
        
        // default is set border color
        {
          Border border = scrollPane.getBorder();
          
          // A border set by the application is kept. Only a missing or look-and-feel border is
          // replaced.
          if (border == null || border instanceof UIResource) 
          {
            scrollPane.setBorder(UIManager.getBorder("Table.scrollPaneBorder"));
          }
        }
        
        Component columnHeader = this.getColumnHeaderView();
        Component rowHeader = this.getRowHeaderView();
        
        if (columnHeader != null)
        {
          scrollPane.setColumnHeaderView(columnHeader);
        }

        {
          if (rowHeader != null)
          {
            scrollPane.setRowHeaderView(rowHeader);
            // Row header visibility is reapplied each time the grid enters a scroll pane.
            scrollPane.getRowHeader().setVisible(this.rowHeaderVisible);
          }
    
          // The corner is set on a later pass of the event queue. A NullPointerException there is
          // only logged at FINEST.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              try 
              {
                scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, getCornerButton());
              } 
              catch (NullPointerException e) 
              {
                if (logger.isLoggable(Level.FINEST))
                {
                  logger.log(Level.FINEST, "add corner button", e);
                }
              }
            }
          });
        }
        
        JViewport scrollViewport = viewport;
        
        // Frozen panes need full repaints while scrolling; see updateFreezeLines.
        if (this.freezeRow != 0 || this.freezeColumn != 0)
        {
          scrollViewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        }
      }
    }
  }

  /**
   * Unconfigure the enclosing scroll pane.
   */
  @Override
  protected void unconfigureEnclosingScrollPane() 
  {
    Container p = this.getParent();
    
    if (p instanceof JViewport) 
    {
      Container gp = p.getParent();
      
      if (gp instanceof JScrollPane) 
      {
        final JScrollPane scrollPane = (JScrollPane) gp;
        
        JViewport viewport = scrollPane.getViewport();
        
        if (viewport == null || viewport.getView() != this) 
        {
          return;
        }
        
        // Both headers are removed without checking which views the scroll pane shows.
        scrollPane.setColumnHeaderView(null);
        scrollPane.setRowHeaderView(null);
        
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            try 
            {
              scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, null);
            } 
            catch (NullPointerException e) 
            {
              if (logger.isLoggable(Level.FINEST)) 
              {
                logger.log(Level.FINEST, "add corner button", e);
              }
            }
          }
        });
        
        JViewport scrollViewport = viewport;
        // Blit scrolling is restored, since no frozen panes remain once the grid leaves this
        // viewport.
        viewport.setScrollMode(JViewport.BLIT_SCROLL_MODE);
      }
    }
  }
  
  /**
   * Get column pane height.
   */
  public int getColumnHeaderHeight()
  {
    return this.columnHeaderHeight;
  }

  /**
   * Set column pane height.
   */
  public void setColumnHeaderHeight(int columnHeaderHeight)
  {
    // Values of 0 or below mean "not set" and are stored as -1.
    if (columnHeaderHeight <= 0) 
    {
      columnHeaderHeight = -1;
    }
    
    int oldColumnHeaderHeight = this.columnHeaderHeight;
    this.columnHeaderHeight = columnHeaderHeight;
    this.firePropertyChange("columnHeaderHeight", oldColumnHeaderHeight, columnHeaderHeight);
    
    if (this.getTableHeader() != null) 
    {
      this.getTableHeader().revalidate();
      this.getTableHeader().repaint();
    }
  }
  
  /**
   * Get row pane width.
   */
  public int getRowHeaderWidth()
  {
    return this.rowHeaderWidth;
  }

  /**
   * Set row pane width.
   */
  public void setRowHeaderWidth(int rowHeaderWidth)
  {
    if (rowHeaderWidth <= 0) 
    {
      rowHeaderWidth = -1;
    }
    
    int oldRowHeaderWidth = this.rowHeaderWidth;
    this.rowHeaderWidth = rowHeaderWidth;
    this.firePropertyChange("rowHeaderWidth", oldRowHeaderWidth, rowHeaderWidth);
    
    if (this.getRowHeader() != null) 
    {
      // The stored value, including -1, is passed to the row header bar.
      this.getRowHeader().setLineWidth(rowHeaderWidth);
    }
  }

  /**
   * Set default row height.
   * @param rowHeight  height
   */
  @Override
  public void setRowHeight(int rowHeight)
  {
    super.setRowHeight(rowHeight);
    // JTable's row height and the size model's default are both kept. Reads come only from the
    // size model.
    this.getRowSizeModel().setSize(rowHeight);
  }

  /**
   * Set the height of the given row.
   * @param row the given row
   * @param rowHeight  set height
   */
  @Override
  public void setRowHeight(int row, int rowHeight) 
  {
    super.setRowHeight(row, rowHeight);
    this.getRowSizeModel().setSize(row, rowHeight);
  }

  /**
   * Get row height.
   * @param row   row which to get height
   */
  @Override
  public int getRowHeight(int row)
  {
    // JTable's per-row heights are not consulted. Heights and positions come from the row size
    // model.
    return this.getRowSizeModel().getSize(row);
  }

  /**
   * Size the column width to "fit" column's contents.
   * 
   * @param column the given column
   */
  public void sizeColumnWidthToFit(int column) 
  {
    // The width is the widest of the header and every row's renderer, plus the column margin.
    TableColumn tableColumn = this.getColumnModel().getColumn(column);
    int width = 0;
    TableCellRenderer renderer = tableColumn.getHeaderRenderer();
    
    if (renderer == null && this.getTableHeader() != null) 
    {
      renderer = this.getTableHeader().getDefaultRenderer();
    }
    
    if (renderer != null) 
    {
      // The header renderer is asked as if for row 0, column 0.
      Component component = renderer.getTableCellRendererComponent(this, tableColumn.getHeaderValue(), false, false, 0, 0);
      width = Math.max(0, component.getPreferredSize().width);
    }
    
    int rowCount = this.getRowCount();
    
    for (int r = 0; r < rowCount; ++r) 
    {
      TableCellRenderer cellRenderer = this.getCellRenderer(r, column);
      Component cellRendererComponent = this.prepareRenderer(cellRenderer, r, column);
      width = Math.max(width, cellRendererComponent.getPreferredSize().width);
    }

    // A result of 0 (no header renderer, no rows, zero margin) makes setColumnWidth throw.
    this.setColumnWidth(column, width + this.getColumnModel().getColumnMargin());
  }
  
  /**
   * Set default column width.
   * @param columnWidth  width
   */
  public void setColumnWidth(int columnWidth)
  {
    if (columnWidth <= 0) 
    {
      throw new IllegalArgumentException("New column width less than 1");
    }
    
    int oldColumnWidth = this.columnWidth;
    this.columnWidth = columnWidth;
    
    // Changes the size model's default width. A column with its own stored width is not forced to
    // this value.
    this.getColumnSizeModel().setSize(columnWidth);
    
    this.firePropertyChange("columnWidth", oldColumnWidth, columnWidth);
  }
  
  /**
   * Get default column width.
   */
  public int getColumnWidth()
  {
    return this.columnWidth;
  }

  /**
   * Set column width.
   * @param column       column which to set
   * @param columnWidth  set width
   */
  public void setColumnWidth(int column, int columnWidth) 
  {
    if (columnWidth <= 0) 
    {
      throw new IllegalArgumentException("New column width less than 1");
    }
    
    // Column widths are stored by model index, so a width follows its column when columns are
    // reordered.
    int columnIndex = this.convertColumnIndexToModel(column);
    this.getColumnSizeModel().setSize(columnIndex, columnWidth);
  }
  
  /**
   * Get column width.
   * @param column   column which to get width
   */
  public int getColumnWidth(int column) 
  {
    int columnIndex = this.convertColumnIndexToModel(column);
    return this.getColumnSizeModel().getSize(columnIndex);
  }

  /**
   * Converts an y coordinate to a row index.
   * @param p  point coordinate
   */
  @Override
  public int rowAtPoint(Point p) 
  {
    int y = p.y;
    // Positions outside the rows give -1. No zoom is applied here, because mouse events were
    // already unzoomed.
    int row = this.getRowSizeModel().getIndex(y);
    
    if (row < 0) 
    {
      row = -1;
    }
    else if (row >= this.getRowCount()) 
    {
      row = -1;
    }
    
    return row;
  }

  /**
   * Make column visible.
   * 
   * @param column the given column
   * @param visible the visible status, if set visible 
   */
  public void setColumnVisible(int column, boolean visible)
  {
    int modelIndex = this.convertColumnIndexToModel(column);
    
    // Column visibility is stored by model index.
    this.getColumnSizeModel().setVisible(modelIndex, visible);
  }

  /**
   * Query column is visible.
   * 
   * @param column the given column
   */
   public boolean isColumnVisible(int column)
   {
     int modelIndex = this.convertColumnIndexToModel(column);
     return this.getColumnSizeModel().isVisible(modelIndex);
   }
   
   /**
    * Set row visible.
    * @param row   row which to set visible
    * @param visible   visible
    */
   public void setRowVisible(int row, boolean visible) 
   {
     // Row sizes and visibility are indexed by view row with no conversion.
     this.getRowSizeModel().setVisible(row, visible);
   }

   /**
    * Query row whether is visible.
    * @param row   row which to query visible
    */
   public boolean isRowVisible(int row) 
   {
     return this.getRowSizeModel().isVisible(row);
   }

   /**
    * Mutateswhether or not column is being resized continuously.
    * 
    * @param column the given column
    * @param isAdjusting whether or not column is being resized continuously,  
    *        These calls are also sent to the <code>SizeModel</code>
    */
   public void setColumnWidthIsAdjusting(int column, boolean isAdjusting) 
   {
     this.getColumnSizeModel().setSizeIsAdjusting(this.convertColumnIndexToModel(column), isAdjusting);
   }

   /**
    * Question whether setColumnWidthIsAdjusting(int, boolean) has been called with value true.
    * @param column    column which to query
    */
   public boolean getColumnWidthIsAdjusting(int column) 
   {
     return this.getColumnSizeModel().getSizeIsAdjusting(this.convertColumnIndexToModel(column));
   }

   /**
    * Mutateswhether or not row is being resized continuously.
    * @param row    row which to set
    * @param isAdjusting  true if row is being resized continuously.        
    */
   public void setRowHeightIsAdjusting(int row, boolean isAdjusting) 
   {
     this.getRowSizeModel().setSizeIsAdjusting(row, isAdjusting);
   }

   /**
    * Question whether setRowHeightIsAdjusting(int, boolean) has been called with value true.
    * @param row    row which to query
    */
   public boolean getRowHeightIsAdjusting(int row)
   {
     return this.getRowSizeModel().getSizeIsAdjusting(row);
   }

   /**
    * Set {@link SizeModel} for row.
    * @param rowSizeModel   rowSizeModel which to set
    */
   public void setRowSizeModel(SizeModel rowSizeModel)
   {
     if (rowSizeModel == null) 
     {
       throw new NullPointerException("rowSizeModel cannot be null");
     }
     
     SizeModel oldRowSizeModel = this.rowSizeModel;
     this.rowSizeModel = rowSizeModel;

     // Listeners move only when the model instance changes. The row header is re-pointed on every
     // call.
     if (oldRowSizeModel != rowSizeModel)
     {
       if (oldRowSizeModel != null)
       {
         oldRowSizeModel.removeSizeModelListener(this.rowSizeModelHandler);
         oldRowSizeModel.removeUndoableEditListener(this.rowSizeModelHandler);
       }
       
       if (rowSizeModel != null)
       {
         rowSizeModel.addSizeModelListener(this.getRowSizeModelHandler());
         rowSizeModel.addUndoableEditListener(this.getRowSizeModelHandler());
       }
     }

     this.firePropertyChange("rowSizeModel", oldRowSizeModel, rowSizeModel);
     
     // keep the row header in sync with the new size model
     JLineBar rowHeader = this.getRowHeader();
     
     if (rowHeader != null) 
     {
        // A JLineBar row header always follows the current row size model.
        rowHeader.installSizeModel(rowSizeModel);
     }
   }

   /**
    * Get row {@link SizeModel}.
    */
   public SizeModel getRowSizeModel()
   {
     return this.rowSizeModel;
   }

   /**
    * Create row {@link SizeModel}.
    */
   protected SizeModel createRowSizeModel()
   {
     // The initial sizes use the model's row count and the current default height.
     if (JDataGrid.defaultLargeModelEnabled)
     {
       return new LargeSizeModel("Row Height", this.getModel().getRowCount(), this.getRowHeight());
     }
     else
     {
       return new DefaultSizeModel("Row Height", this.getModel().getRowCount(), this.getRowHeight());
     }
   }

   /**
    * Set {@link SizeModel} for column.
    * @param columnSizeModel   columnSizeModel which to set
    */
   public void setColumnSizeModel(SizeModel columnSizeModel) 
   {
     if (columnSizeModel == null) 
     {
       throw new NullPointerException("columnSizeModel cannot be null");
     }
     
     SizeModel oldColumnSizeModel = this.columnSizeModel;
     this.columnSizeModel = columnSizeModel;

     if (oldColumnSizeModel != columnSizeModel)
     {
       if (oldColumnSizeModel != null)
       {
         oldColumnSizeModel.removeSizeModelListener(this.columnSizeModelHandler);
         oldColumnSizeModel.removeUndoableEditListener(this.columnSizeModelHandler);
       }
       
       if (columnSizeModel != null)
       {
         columnSizeModel.addSizeModelListener(this.getColumnSizeModelHandler());
         columnSizeModel.addUndoableEditListener(this.getColumnSizeModelHandler());
         // Pushes the new model's widths into the TableColumns so the two agree.
         this.applyColumnSizes(columnSizeModel);
       }
     }
     
     this.firePropertyChange("columnSizeModel", oldColumnSizeModel, columnSizeModel);
     this.revalidate();
     this.repaint();
   }
   
   /**
    * Apply column sizes.
    */
   private void applyColumnSizes(SizeModel columnSizeModel)
   {
     TableColumnModel columnModel = this.getColumnModel();
     
     // No TableColumns exist yet, for example in an empty model, so there is nothing to apply.
     if (columnModel.getColumnCount() <= 0) 
     {
       return;
     }
     
     try 
     {
       // Stops TableColumnModelHandler from writing these widths back into the size model.
       this.updatingColumnWidths = true;
       int columnCount = columnSizeModel.getCount(); 
       
       for (int column = 0; column < columnCount; column++) 
       {
          // The size model is indexed by model column, and TableColumns by view position.
          int viewIdx = this.convertColumnIndexToView(column);
          int size = columnSizeModel.getSize(column);
          this.setColumnPreferredWidth(viewIdx, size);
       }
     } 
     finally 
     {
       this.updatingColumnWidths = false;
     }
   }

   /**
    * Get column {@link SizeModel}.
    */
   public SizeModel getColumnSizeModel()
   {
     return this.columnSizeModel;
   }

   /**
    * Create column size model.
    */
   protected SizeModel createColumnSizeModel()
   {
     if (JDataGrid.defaultLargeModelEnabled)
     {
       return new LargeSizeModel("Column Width", this.getModel().getColumnCount(), this.getColumnWidth());
     }
     else
     {
       return new DefaultSizeModel("Column Width", this.getModel().getColumnCount(), this.getColumnWidth());
     }
   }

   /**
    * Get row handler.
    */
   private SizeModelHandler getRowSizeModelHandler()
   {
     // Created lazily because the constructor's setModel installs size models before field
     // initializers run.
     if (this.rowSizeModelHandler == null)
     {
       this.rowSizeModelHandler = new SizeModelHandler(); 
     }
     
     return this.rowSizeModelHandler;
   }

   /**
    * Get column handler.
    */
   private SizeModelHandler getColumnSizeModelHandler()
   {
     if (this.columnSizeModelHandler == null)
     {
       // The column handler maps model indices to view columns and updates TableColumn widths. The
       // row handler does neither.
       this.columnSizeModelHandler = new SizeModelHandler(true); 
     }
     
     return this.columnSizeModelHandler;
   }

   /**
    * Set the column preferred width.
    * @param viewIdx  index of view
    * @param width    column width
    */
   private void setColumnPreferredWidth(int viewIdx, int width)
   {
     // safe set preferredWidth
     if (width < this.getColumnModel().getColumn(viewIdx).getMinWidth()) 
     {
       // TableColumn.setPreferredWidth clamps to minWidth, 15 by default. Dropping minWidth lets
       // the size model set smaller widths such as 0 without the column being widened.
       this.getColumnModel().getColumn(viewIdx).setMinWidth(0);
     }

     this.getColumnModel().getColumn(viewIdx).setPreferredWidth(width);
   }

   /**
    * Get CellSpanModel.
    */
   public CellSpanModel getCellSpanModel() 
   {
     return this.cellSpanModel;
   }

   /**
    * Set CellSpanModel for DataGrid.
    * @param cellSpanModel  the given CellSpanModel
    */
   public void setCellSpanModel(CellSpanModel cellSpanModel)
   {
     CellSpanModel oldCellSpanModel = this.cellSpanModel;
     this.cellSpanModel = cellSpanModel;
     
     // The grid repaints affected cells when spans merge or split.
     if (oldCellSpanModel != null) 
     {
       oldCellSpanModel.removeCellSpanListener(this);
     }
     
     if (cellSpanModel != null) 
     {
       cellSpanModel.addCellSpanListener(this);
     }
     
     this.firePropertyChange("cellSpanModel", oldCellSpanModel, cellSpanModel);
     this.repaint();
   }
   
   /** 
    * Create a default CellSpanModel. 
    */
   protected CellSpanModel createCellSpanModel() 
   {
     return new DefaultCellSpanModel();
   }

   /**
    * This method will be called after the new CellSpan created.
    * @param e  the given CellSpanEvent
    */
   public void cellMerged(CellSpanEvent e) 
   {
     // Only the span's own cells are repainted, without span growth.
     this.repaintCells(e.getCell(), false);
   }

   /**
    * This method will be called after the new CellSpan removed.
    * @param e  the given CellSpanEvent
    */
   public void cellSplitted(CellSpanEvent e) 
   {
     this.repaintCells(e.getCell(), false);
   }

   /**
    * Overloads JTable#getCellRect().
    */
   @Override
   public Rectangle getCellRect(int row, int column, boolean includeSpacing) 
   {
     return this.getCellRect(row, column, includeSpacing, null);
   }

  /**
   * Overloads {@link #getCellRect(int, int, boolean)}.
   * @param row      row
   * @param column   column
   * @param includeSpacing  if need include spacing
   * @param cellRect        cell rectangle
   */
  public Rectangle getCellRect(int row, int column, boolean includeSpacing, Rectangle cellRect) 
  {
    Rectangle r;
    
    if (cellRect != null)
    {
      // A supplied rectangle is reset and reused, which avoids allocation in paint loops.
      cellRect.setBounds(0, 0, 0, 0);
      r = cellRect;
    }
    else
    {
      r = new Rectangle();
    }

    boolean validRow = true;
    
    if (row < 0)
    {
      validRow = false;
    }
    else if (row >= this.getRowCount())
    {
      // As in JTable, a row past the end yields an empty rectangle at the bottom edge.
      r.y = this.getHeight();
      validRow = false;
    }
    else 
    {
      r.height = this.getRowHeight(row);
      // The row's y comes from the size model, so hidden rows and custom heights are respected.
      r.y = this.getRowSizeModel().getPosition(row);
    }

    boolean validColumn = true;
    
    if (column < 0)
    {
      validColumn = false;
      
      // In right-to-left orientation a negative column lies past the right edge.
      if (!this.getComponentOrientation().isLeftToRight()) 
      {
        r.x = this.getWidth();
      }
    }
    else if (column >= this.getColumnCount()) 
    {
      validColumn = false;
      
      if (this.getComponentOrientation().isLeftToRight())
      {
        r.x = this.getWidth();
      }
    }
    else 
    {
      TableColumnModel cm = this.getColumnModel();
      
      // x is the sum of the TableColumn widths before the column, not the size model's positions.
      if (this.getComponentOrientation().isLeftToRight()) 
      {
        for (int i = 0; i < column; i++) 
        {
          r.x += cm.getColumn(i).getWidth();
        }
      }
      else 
      {
        // In right-to-left orientation the columns to the right of the target are summed.
        for (int i = cm.getColumnCount() - 1; i > column; i--) 
        {
          r.x += cm.getColumn(i).getWidth();
        }
      }
      
      r.width = cm.getColumn(column).getWidth();
    }

    if (validRow && validColumn && !includeSpacing) 
    {
      // Bound the margins by sizes 
      int rm = this.getRowMargin();
      int cm = this.getColumnModel().getColumnMargin();
      // The margins are split between both sides. Example: column margin 1 and row margin 1 give
      // x+0, y+0, width-1, height-1; a margin of 2 gives x+1 and width-2.
      r.setBounds(r.x + cm / 2, r.y + rm / 2, r.width - cm, r.height - rm);
    }
    
    return r;
  }

  /**
   * Get cell rectangle according to CellSpanModel.
   * 
   * @param row            the given row
   * @param column         the given column
   * @param includeSpacing if include spacing
   * @param includeSpan   if true, will return cell rectangle according to CellSpanModel 
   */
  public Rectangle getCellRect(int row, int column, boolean includeSpacing, boolean includeSpan)
  {
    Rectangle rectangle;
    CellSpanModel csm;
    Cell cell;
    
    // Returns the whole span's rectangle when the cell lies inside a span.
    if (includeSpan && (csm = this.getCellSpanModel())!=null && (cell = csm.getCellSpans(row, column)) != null)
    {
      rectangle = this.getCellRect(cell, includeSpacing);     
    }
    else // except the special cases, else use the general method
    {
      rectangle = this.getCellRect(row, column, includeSpacing);
    }
    
    return rectangle;
  }

  /**
   * Get cell rectangle.
   * @param c            the given cell
   * @param includeSpacing if include spacing
   */
  public Rectangle getCellRect(Cell c, boolean includeSpacing) 
  {
    return this.getCellRect(c, includeSpacing, null);
  }
  
  /**
   * Overloads {@link #getCellRect(Cell, boolean)}.
   * @param c            the given cell
   * @param includeSpacing if include spacing
   * @param cellRect        cell rectangle
   */
  public Rectangle getCellRect(Cell c, boolean includeSpacing, Rectangle cellRect)
  {
    int firstRow = c.getFirstRow();
    int firstColumn = c.getFirstColumn();
    int lastRow = c.getLastRow();
    int lastColumn = c.getLastColumn();
    // The union of the first and last cells' rectangles. Any supplied rectangle holds the first
    // cell's rectangle.
    Rectangle r1 = this.getCellRect(firstRow, firstColumn, includeSpacing, cellRect);

    if (!c.isSingleCell()) 
    {
      Rectangle r2 = this.getCellRect(lastRow, lastColumn, includeSpacing);
      r1.add(r2);
    }
    
    return r1;
  }

  /**
   * Add column.
   * @param aColumn  column which to add
   */
  @Override
  public void addColumn(TableColumn aColumn) 
  {
    super.addColumn(aColumn);
    
    // columnWidth is 0, and the column size model may not exist, while JTable's constructor adds
    // the first columns. Those columns get their widths later from applyColumnSizes.
    if (this.columnWidth>0)
    {
      int width = this.getColumnSizeModel().getSize(aColumn.getModelIndex());
      aColumn.setPreferredWidth(width);
    }
    
    if (this.columnModelHandler == null) 
    {
      // Created lazily because JTable's constructor reaches addColumn first.
      this.columnModelHandler = this.new TableColumnModelHandler();
    }
    
    // Each column reports preferredWidth changes so user resizes are copied into the column size
    // model.
    aColumn.addPropertyChangeListener(this.columnModelHandler);
  }

  /**
   * Remove column.
   * @param aColumn  column which to remove
   */
  @Override
  public void removeColumn(TableColumn aColumn)
  {
    super.removeColumn(aColumn);
    aColumn.removePropertyChangeListener(this.columnModelHandler);
  }

  /**
   * Create default columns from model.
   */
  @Override
  public void createDefaultColumnsFromModel()
  {
    try 
    {
      // ensure fire only one property change event when createDefaultColumnsFromModel
      if (this.getCellSelectionModel() != null) 
      {
        this.getCellSelectionModel().setValueIsAdjusting(true);
      }
      
      super.createDefaultColumnsFromModel();
    } 
    finally 
    {
      if (this.getCellSelectionModel() != null) 
      {
        this.getCellSelectionModel().setValueIsAdjusting(false);
      }
    }
  }

  /**
   * @return Cell Editor Manager
   */
  public CellManager getCellManager() 
  {
    return this.cellManager;
  }

  /**
   * Set the CellManager, and used to create CellEditor and CellRenderer.
   * @param cellManager the new CellManager to set
   */
  public void setCellManager(CellManager cellManager) 
  {
    if (cellManager == null) 
    {
      throw new NullPointerException("cellManager cannot be null"); 
    }

    CellManager oldCellManager = this.cellManager;
    this.cellManager = cellManager;
    this.firePropertyChange("cellManager", oldCellManager, cellManager);
  }

  /**
   * Set data grid editable.
   * @param editable true to set editable
   */
  public void setEditable(boolean editable)
  {
    boolean oldEditable = this.editable;
    this.editable = editable;
    this.firePropertyChange("editable", oldEditable, editable);

    // Switching off while editing removes the editor and discards the edit. The property change
    // has already fired.
    if (this.isEditing() && !editable) 
    {
      this.removeEditor();
    }
    
    if (oldEditable != editable)
    {
      this.repaint();
    }
  }

  /**
   * Query data grid is editable.
   */
  public boolean isEditable() 
  {
    return this.editable;
  }

  /**
   * Returns true if the cell at row and column is editable. 
   * When the there is not model, will use default editable.
   * 
   * @param row    the row whose value is to be queried
   * @param column the column whose value is to be queried
   * @see #setEditable
   */
  @Override
  public boolean isCellEditable(int row, int column) 
  {
    // JTable's check comes first, so the TableModel can always refuse a cell. A non-null per-cell
    // value then overrides the grid-wide flag, even making a cell editable while the grid is not.
    if (!super.isCellEditable(row, column)) 
    {
      return false;
    }
    
    DataGridModel dgm = this.getDataGridModel();
    
    if (dgm instanceof AbstractDataGridModel || dgm instanceof DataGridModelAdapter)
    {
      int modelRow = this.convertRowIndexToDataGridModel(row);
      int modelColumn = this.convertColumnIndexToDataGridModel(column);
      AbstractDataGridModel adgm = null;
      DataGridModelAdapter dgma = null;
      
      if (dgm instanceof AbstractDataGridModel)
      {
        adgm = (AbstractDataGridModel) dgm;
      }
      else if (dgm instanceof DataGridModelAdapter)
      {
        dgma = (DataGridModelAdapter) dgm;
      }
      
      Boolean cellEditable = null;
      
      if (adgm != null)
      {
        cellEditable = adgm.getResolveCellEditable(modelRow, modelColumn);
      }
      else if (dgma != null)
      {
        cellEditable = dgma.getResolveCellEditable(modelRow, modelColumn);
      }
      
      // A null value means the model has no opinion for this cell.
      if (cellEditable != null)
      {
        return cellEditable.booleanValue();
      }
    }
    
    return this.isEditable();
  }

  /**
   * Stop editing then save modification to model.
   * 
   * @return false when the editing process stopped fail
   */
  public boolean stopEditing() 
  {
    CellEditor editor = this.getCellEditor();
    
    if (editor != null) 
    {
      // Returns false both when stopping is refused and when nothing is being edited.
      return editor.stopCellEditing();
    }
    
    return false;
  }

  /**
   * Cancel editing and current editor will be removed from DataGrid.
   */
  public void cancelEditing()
  {
    CellEditor editor = this.getCellEditor();
    
    if (editor != null) 
    {
      editor.cancelCellEditing();
    }
  }

  /**
   * Set the background color for row background.
   * @param color   new color
   */
  public void setAlternatingRowBackground(Color color) 
  {
    Color oldColor = this.alternatingRowBackground;
    this.alternatingRowBackground = color;
    
    this.firePropertyChange("alternatingRowBackground", oldColor, color);
    this.repaint();
  }

  /**
   * Get the background color for row background.
   */
  public Color getAlternatingRowBackground() 
  {
    return this.alternatingRowBackground;
  }

  /**
   * Set the foreground color for row text.
   * @param color   new color
   */
  public void setAlternatingRowForeground(Color color) 
  {
    Color oldColor = this.alternatingRowForeground;
    this.alternatingRowForeground = color;
    
    this.firePropertyChange("alternatingRowForeground", oldColor, color);
    this.repaint();
  }

  /**
   * Get the foreground color for row text.
   */
  public Color getAlternatingRowForeground() 
  {
    return this.alternatingRowForeground;
  }

  /**
   * Create default renderers table. 
   */
  @Override
  protected void createDefaultRenderers()
  {
    // The class tables start empty, so JTable's built-in per-class renderers are not installed.
    // Lookups fall through to the CellManager unless setDefaultRenderer registered one.
    this.defaultRenderersByColumnClass = new UIDefaults();
  }

  /**
   * Create default editor.
   */
  @Override
  protected void createDefaultEditors()
  {
    // Same as the renderers: class lookups fall through to the CellManager unless setDefaultEditor
    // registered an editor.
    this.defaultEditorsByColumnClass = new UIDefaults();
  }

  /**
   * Get default renderer.
   * @param columnClass   column class
   */
  @Override
  public TableCellRenderer getDefaultRenderer(Class columnClass)
  {
    TableCellRenderer defaultRenderer = (TableCellRenderer) this.defaultRenderersByColumnClass.get(columnClass);
    
    if (defaultRenderer == null) 
    {
      // Classes without a registered renderer use the CellManager's renderer.
      defaultRenderer = this.cellManager.getCellRenderer(columnClass);
    }

    return defaultRenderer;
  }

  /**
   * Get default editor.
   * @param columnClass   column class
   */
  @Override
  public TableCellEditor getDefaultEditor(Class columnClass)
  {
    TableCellEditor defaultEditor = (TableCellEditor) this.defaultEditorsByColumnClass.get(columnClass);
    
    if (defaultEditor == null) 
    {
      defaultEditor = this.cellManager.getCellEditor(columnClass);
    }
    
    return defaultEditor;
  }

  /**
   * Get cell renderer.
   * @param row     row
   * @param column  column
   */
  @Override
  public TableCellRenderer getCellRenderer(int row, int column)
  {
    TableCellRenderer renderer;
    
    // A per-cell class from the DataGridModel takes precedence over JTable's per-column class
    // lookup.
    Class cellClass = this.getCellClass(row, column);
    
    if (cellClass != null) 
    {
      renderer = this.getDefaultRenderer(cellClass);
    } 
    else 
    {
      renderer = super.getCellRenderer(row, column);
    }

    if (renderer == null) 
    {
      // Classes without a renderer fall back to the Object renderer.
      renderer = this.getDefaultRenderer(Object.class);
    }
    
    // new added, for customize CellRendererComponentType
    if (renderer instanceof AbstractCellRenderer)
    {
      // The type is set on the renderer object itself. It is not cleared here when the column has
      // none.
      CellRendererComponentType cerct = this.getCellRendererComponentTypeByColumn(column);
      
      if (cerct != null)
      {
        ((AbstractCellRenderer) renderer).setCellRendererComponentType(cerct);
      }
    }
    
    return renderer;
  }

  /**
   * Prepare renderer.
   * Will set attributes to the renderer if it is a AbstractCellRenderer.
   */
  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
  {
    // Get attributes for renderer
    AttributeSet attr = this.getCellAttributes(row, column, true);

    // One shared provider carries the attributes of the cell being prepared. It is valid only
    // during the renderer call below, and prepareEditor reuses it.
    if (this.attributesProvider != null) 
    {
      ((DefaultAttributesProvider) this.attributesProvider).setAttributes(attr);
    }

    if (renderer instanceof AbstractCellRenderer) 
    {
      ((AbstractCellRenderer) renderer).setCellProvider(this.attributesProvider);
    }

    // support span state
    Object value = this.getValueAt(row, column);
    boolean isSelected = false;
    boolean hasFocus = false;

    // While printing, cells are drawn with no selection and no focus.
    if (!this.printing) 
    {
      // A spanned cell only shows its selection state when a selected
      // range contains the whole span.
      boolean leadCellInSpan = false;
      
      CellSpanModel cellSpanModel = this.getCellSpanModel();
      Cell spans;
      
      if (cellSpanModel != null && (spans = cellSpanModel.getCellSpans(row, column)) != null)
      {
        List list = this.getSelectionList();
        int size = list.size();
        
        for (int i = 0; i < size; i++) 
        {
          Cell selection = (Cell) list.get(i);
          
          if (selection.contains(spans)) 
          {
            leadCellInSpan = true;
            break;
          }
        }
      }
      else
      {
        leadCellInSpan = true;
      }
  
      int leadDataGridRow  = this.getSelectionModel().getLeadSelectionIndex();
      int leadDataGridColumn = this.getColumnModel().getSelectionModel().getLeadSelectionIndex();
      
      boolean leadCellValid = (leadDataGridRow >= 0 && leadDataGridColumn >= 0);
      
      boolean isDataGridLeadCell = false;
      
      // The lead cell is the exact lead, or any cell inside the span that contains the lead.
      if (leadDataGridRow == row && leadDataGridColumn == column)
      {
        isDataGridLeadCell = true;
      }
      else if (leadCellValid && leadDataGridRow < this.getRowCount() && leadDataGridColumn < this.getColumnCount()) 
      {
        CellSpanModel csm = this.getCellSpanModel();
        Cell spanCell;
        
        if (csm != null && (spanCell = csm.getCellSpans(leadDataGridRow, leadDataGridColumn)) != null)
        {
          if (spanCell.contains(row, column))
          {
            isDataGridLeadCell = true;
          }
        }
      }
      
      boolean isModernSelectionStyle = "Modern".equals(this.getClientProperty("JDataGrid.selectionStyle"));
      
      // With the "Modern" selection style, the renderer is never told that a cell is selected.
      // Only the lead cell gets focus.
      if (isModernSelectionStyle) 
      {
        isSelected = false;
        hasFocus = isDataGridLeadCell && this.hasFocus();
      }
      else
      {
        // With the other styles, a spanned cell shows selection and focus only when a selected
        // Cell contains the whole span.
        isSelected = leadCellInSpan && this.isCellSelected(row, column);
        hasFocus = leadCellInSpan && isDataGridLeadCell && this.hasFocus();
      }
    }

    Component component = renderer.getTableCellRendererComponent(this, value, isSelected, hasFocus, row, column);
    
    // Alternate colours go to odd view rows (1, 3, 5 and so on) that are neither selected nor
    // focused. A colour is replaced only if the renderer left the grid's own colour object
    // (identity ==) on the component.
    if (!isSelected && !hasFocus && (row % 2) != 0) 
    {
      // background color for component may not have change in renderer.getTableCellRendererComponent(...)
      if (this.getAlternatingRowBackground() != null && component.getBackground() == this.getBackground()) 
      {
        component.setBackground(this.getAlternatingRowBackground());
      }
      
      if (this.getAlternatingRowForeground() != null && component.getForeground() == this.getForeground()) 
      {
        component.setForeground(this.getAlternatingRowForeground());
      }
    }
    
    if (java.lang.Boolean.TRUE.equals(this.getClientProperty("JDataGrid.notEditableCellRendererDisabled"))) 
    {
      // With this property set, cells that cannot be edited are rendered disabled.
      component.setEnabled(this.isCellEditable(row, column));
    }
    
    return component;
  }

  /**
   * Get the corresponding editor for the cell class, or from the super class.
   * Will set CellEditorComponentType if  can.
   * @param row     row
   * @param column  column
   */
  @Override
  public TableCellEditor getCellEditor(int row, int column)
  {
    TableCellEditor editor;
    
    Class cellClass = this.getCellClass(row, column);
    
    // The same lookup order as getCellRenderer applies: cell class first, then JTable's per-column
    // lookup, then Object.
    if (cellClass != null) 
    {
      editor = this.getDefaultEditor(cellClass);
    }
    else 
    {
      editor = super.getCellEditor(row, column);
    }

    if (editor == null) 
    {
      editor = this.getDefaultEditor(Object.class);
    }

    // new added, for customize CellEditorComponentType
    if (editor instanceof AbstractCellEditor)
    {
      CellEditorComponentType cect = this.getCellEditorComponentTypeByColumn(column);
      
      if (cect != null)
      {
        ((AbstractCellEditor) editor).setCellEditorComponentType(cect);
      }
    }
    
    return editor;
  }

  /**
   * Prepare editor
   * Will set attributes to the editor if it is a AbstractCellEditor.
   */
  @Override
  public Component prepareEditor(TableCellEditor editor, int row, int column)
  {
    // Get attributes for editor
    AttributeSet attr = this.getCellAttributes(row, column, true);
    
    if (this.attributesProvider != null) 
    {
      ((DefaultAttributesProvider) this.attributesProvider).setAttributes(attr);
    }
  
    if (editor instanceof AbstractCellEditor) 
    {
      // The grid's current stop and focus-lost behaviours are pushed into each editor as it is
      // prepared. Changing them affects only editors prepared later.
      AbstractCellEditor cellEditor = (AbstractCellEditor) editor;
      cellEditor.setCellProvider(this.attributesProvider);
      cellEditor.setEditingStopBehavior(this.editingStopBehavior);
      cellEditor.setFocusLostBehavior(this.focusLostBehavior);
    }

    return super.prepareEditor(editor, row, column);
  }

  /**
   * Set CellEditorComponentType by column.
   * @param columnIndex    the column
   * @param componentType  the editor component type
   */
  public void setCellEditorComponentTypeByColumn(int columnIndex, CellEditorComponentType componentType) 
  {
    if (componentType == null)
    {
      // A null type removes the column's entry.
      this.cellEditorComponentTypes.remove(Integer.valueOf(columnIndex));
    }
    else
    {
      this.cellEditorComponentTypes.put(columnIndex, componentType);
    }
  }
  
  /**
   * Get CellEditorComponentType by column.
   */
  public CellEditorComponentType getCellEditorComponentTypeByColumn(int columnIndex)
  {
    return this.cellEditorComponentTypes.get(columnIndex);
  }
  
  /**
   * Set CellEditorComponentType by class.
   */
  public void setCellEditorComponentTypeByClass(Class<?> clazz, CellEditorComponentType componentType)
  {
    this.cellManager.setCellEditorComponentTypeByClass(clazz, componentType);
  }

  /**
   * Get CellEditorComponentType by class.
   */
  public CellEditorComponentType getCellEditorComponentTypeByClass(Class<?> clazz)
  {
    return this.cellManager.getCellEditorComponentTypeByClass(clazz);
  }
  
  /**
   * Set CellRendererComponentType by column.
   */
  public void setCellRendererComponentTypeByColumn(int columnIndex, CellRendererComponentType componentType) 
  {
    if (componentType == null)
    {
      this.cellRendererComponentTypes.remove(Integer.valueOf(columnIndex));
    }
    else
    {
      this.cellRendererComponentTypes.put(Integer.valueOf(columnIndex), componentType);
    }
  }
  
  /**
   * Get CellRendererComponentType by column.
   */
  public CellRendererComponentType getCellRendererComponentTypeByColumn(int columnIndex) 
  {
    return this.cellRendererComponentTypes.get(Integer.valueOf(columnIndex));
  }
  
  /**
   * Set CellRendererComponentType by class.
   */
  public void setCellRendererComponentTypeByClass(Class<?> clazz, CellRendererComponentType componentType)
  {
    this.cellManager.setCellRendererComponentTypeByClass(clazz, componentType);
  }

  /**
   * Get CellRendererComponentType by class.
   */
  public CellRendererComponentType getCellRendererComponentTypeByClass(Class<?> clazz)
  {
    return this.cellManager.getCellRendererComponentTypeByClass(clazz);
  }
  
  /**
   * Overloads JTable.printAll(java.awt.Graphics), marking the grid as printing meanwhile.
   */
  @Override
  public void printAll(Graphics g) {
    // Reset in finally, so an exception while printing does not leave selection painting off.
    this.printing = true;
    
    try 
    {
      super.printAll(g);
    } 
    finally 
    {
      this.printing = false;
    }
  }

  /**
   * Overloads JTable.print(java.awt.Graphics), marking the grid as printing meanwhile.
   */
  @Override
  public void print(Graphics g)
  {
    this.printing = true;
    
    try 
    {
      super.print(g);
    } 
    finally 
    {
      this.printing = false;
    }
  }
  
  /**
   * Set the selection border color for the currently selected cell.
   * @param selectionBorderColor  new color
   */
  public void setSelectionBorderColor(Color selectionBorderColor)
  {
    Color oldSelectionColor = this.selectionBorderColor;
    this.selectionBorderColor = selectionBorderColor;
    this.firePropertyChange("selectionBorderColor", oldSelectionColor, selectionBorderColor);
    
    // repaint selection cell if the selection border color has been changed.
    Cell lastSelectedCell = this.getSelectedCell();
    
    if (lastSelectedCell != null) 
    {
      this.repaintCells(lastSelectedCell, false);
    }
  }

  /**
   * Get the selection border color for the currently selected cell.
   */
  public Color getSelectionBorderColor()
  {
    return this.selectionBorderColor;
  }

  /**
   * Sets whether cell selection border should be painted
   *
   * @param selectionBorderPainted boolean value
   */
  public void setSelectionBorderPainted(boolean selectionBorderPainted)
  {
    boolean oldSelectionBorderPainted = this.selectionBorderPainted;
    this.selectionBorderPainted = selectionBorderPainted;
    this.firePropertyChange("selectionBorderPainted", oldSelectionBorderPainted, selectionBorderPainted);
    
    // Repaint the last selected cell if the state has been changed.
    Cell lastSelectedCell = this.getSelectedCell();
    
    if (lastSelectedCell != null) 
    {
      this.repaintCells(lastSelectedCell, false);
    }
  }

  /**
   * Get the boolean value of Selection border painted.
   */
  public boolean isSelectionBorderPainted()
  {
    return this.selectionBorderPainted;
  }

  /**
   * Set the fill handle color for the currently selected cell.
   * 
   * @param fillHandleColor new color
   */
  public void setFillHandleColor(Color fillHandleColor)
  {
    Color oldFillHandleColor = this.fillHandleColor;
    this.fillHandleColor = fillHandleColor;
    this.firePropertyChange("fillHandleColor", oldFillHandleColor, fillHandleColor);

    // Repaint selection cell if the fill handle color has been changed.
    Cell lastSelectedCell = this.getSelectedCell();
    
    if (lastSelectedCell != null) 
    {
      this.repaintCells(lastSelectedCell, false);
    }
  }
  
  /**
   * Get the fill handle color for the currently selected cell.
   */
  public Color getFillHandleColor()
  {
    return this.fillHandleColor;
  }
  
  /**
   * Sets whether fill handle should be painted
   * @param fillHandlePainted boolean value
   */
  public void setFillHandlePainted(boolean fillHandlePainted)
  {
    boolean oldFillHandlePainted = this.fillHandlePainted;
    this.fillHandlePainted = fillHandlePainted;
    this.firePropertyChange("fillHandlePainted", oldFillHandlePainted, fillHandlePainted);

    // Repaint the last selected cell if the state has been changed.
    Cell lastSelectedCell = this.getSelectedCell();
    
    if (lastSelectedCell != null) 
    {
      this.repaintCells(lastSelectedCell, false);
    }
  }

  /**
   * Get the boolean value of Fill painted.
   */
  public boolean isFillHandlePainted()
  {
    return this.fillHandlePainted;
  }

  /**
   * Query now whether is in print state.
   */
  public boolean isPrinting()
  {
    return this.printing;
  }

  /**
   * The smart editing behavior defines what action is taken 
   * when the user clicks outside an editing cell.
   * 
   * @param editingStopBehavior the editing stop behavior to set
   */
  public void setEditingStopBehavior(int editingStopBehavior)
  {
    if (editingStopBehavior != COMMIT
        && editingStopBehavior != COMMIT_OR_REVERT
        && editingStopBehavior != COMMIT_OR_EDITING) 
    {
      throw new IllegalArgumentException("editingStopBehavior must be one of: COMMIT, COMMIT_OR_REVERT, COMMIT_OR_EDITING");
    }

    // Applies only to editors prepared after this call.
    this.editingStopBehavior = editingStopBehavior;
  }

  /**
   * Returns the editing stop behavior of this data grid,
   * @see #setEditingStopBehavior(int)
   */
  public int getEditingStopBehavior()
  {
    return this.editingStopBehavior;
  }

  /**
   * Gets the editing focus lost behavior of this data grid.
   */
  public int getFocusLostBehavior()
  {
    return this.focusLostBehavior;
  }

  /**
   * Sets the editing focus lost behavior of this data grid.
   * <p>
   * If this property's value is set to <code>DO_NOTHING_ON_FOCUS_LOST</code>, the editing process will
   * keep alive when the DataGrid lose focus. User should call stopEditing or
   * cancelEditing method to end that process manually.
   * <p> 
   * If the value is set to <code>STOP_EDITING_ON_FOCUS_LOST</code>, the editing process will be stopped 
   * when the DataGrid lose the focus. The modification will saved.
   * <p>
   * If the value is <code>CANCEL_EDITING_ON_FOCUS_LOST</code>, the editing process will be cancelled 
   * when the DataGrid lose the focus. The modification will be lost.
   * 
   * @param focusLostBehavior
   */
  public void setFocusLostBehavior(int focusLostBehavior)
  {
    if (focusLostBehavior != DO_NOTHING_ON_FOCUS_LOST 
        && focusLostBehavior != STOP_EDITING_ON_FOCUS_LOST
        && focusLostBehavior != CANCEL_EDITING_ON_FOCUS_LOST)
    {
      throw new IllegalArgumentException("focusLostBehavior must be one of: DO_NOTHING_ON_FOCUS_LOST, STOP_EDITING_ON_FOCUS_LOST, CANCEL_EDITING_ON_FOCUS_LOST");
    }

    // Applies only to editors prepared after this call.
    this.focusLostBehavior = focusLostBehavior;
  }

  /**
   * Programmatically start editing the specified row and column.
   * @param row     the given row
   * @param column  the given column
   * @param e    The event used to trigger the edit. see {@link EventObject}
   * 
   * @return true if editing was started
   */
  @Override
  public boolean editCellAt(int row, int column, EventObject e) 
  {
    boolean editing = this.isEditing();
    boolean editCellFlag;
    
    CellSpanModel csm = this.getCellSpanModel();
    
    if (csm != null) 
    {
      // Editing a cell inside a span always edits the span's top-left cell.
      Cell cell = csm.getCellSpans(row, column);
      
      if (cell != null) 
      {
        editCellFlag = super.editCellAt(cell.getFirstRow(), cell.getFirstColumn(), e);
      }
      else 
      {
        editCellFlag = super.editCellAt(row, column, e);
      }
    }
    else 
    {
      editCellFlag = super.editCellAt(row, column, e);
    }

    Component editorComponent;
    
    // When typing a key started the edit, the existing text is cleared so the typed character
    // replaces it.
    if (!editing&&editCellFlag && this.keyBindingInProgress && (editorComponent = this.getEditorComponent()) instanceof JTextComponent) 
    {
      // 如果是快捷键事件开启编辑，则清空编辑器里的内容
      if (java.lang.Boolean.TRUE.equals(this.getClientProperty("JDataGrid.clearCellOnStartsEdit")))
      {
        ((JTextComponent) editorComponent).setText(null);
      }
    }
    
    // editCellAt may return true without an editor component; bounds and focus are set only when
    // one exists.
    boolean success = editCellFlag && this.editorComp != null;
    
    // 设置正确的宽度和高度
    if (success) 
    {
      Rectangle r = this.getEditorPreferredBounds(row, column);

      // The editor is a child component, and children are painted outside the zoomed Graphics. Its
      // bounds must therefore be zoomed by hand.
      this.zoomRectangle(r);
      
      this.editorComp.setBounds(r);
      this.editorComp.validate();
      
      // The editor receives focus through SwingUtils.compositeRequestFocus.
      SwingUtils.compositeRequestFocus(this.editorComp);
    }

    // The result of editCellAt is returned even when no editor component is installed.
    return editCellFlag;
  }
  
  /**
   * Get editor preferred bounds.
   * @param row    row
   * @param column column
   */
  public Rectangle getEditorPreferredBounds(int row, int column)
  {
    // Requires an installed editor component.
    Component editor = this.editorComp;
    Rectangle cellRect = this.getCellRect(row, column, false, true);
    Dimension preferredEditorSize = editor.getPreferredSize();
    
    boolean lineWrap = false;

    AttributeSet cellAttributes;
    
    if ((cellAttributes = this.getCellAttributes(row, column, true, true)) != null)
    {
      lineWrap = CellStyle.isLineWrap(cellAttributes);
    }
    
    // Without line wrap the editor may grow wider than the cell, and with wrap it grows taller
    // instead. Example: span 80 wide, editor prefers 120, no wrap gives a width of 120.
    if (!lineWrap) 
    {
      cellRect.width = Math.max(cellRect.width, preferredEditorSize.width);
    }
    else 
    {
      cellRect.height = Math.max(cellRect.height, preferredEditorSize.height);
    }
    
    return cellRect;
  }
  
  /**
   * Overloads {@link JTable#processKeyBinding(javax.swing.KeyStroke, java.awt.event.KeyEvent, int, boolean)}
   * to allow editing started by key bindings (except the default bound keys).
   */
  @Override
  protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
  {
    // The decision here applies only before editing starts. While editing, keys go straight to
    // JTable.
    if (!this.isEditing())
    {
      InputMap focusInputMap;
      InputMap ancestorInputMap;
      
      boolean isKeyBound = false;
      boolean isEditingKeyBound = false;

      if ((focusInputMap = this.getInputMap(WHEN_FOCUSED)) != null
          && focusInputMap.get(ks) != null)
      {
        isKeyBound = true;
        
        if ("startEditing".equals(focusInputMap.get(ks)))
        {
          isEditingKeyBound = true;
        }
      }
      
      if ((ancestorInputMap = this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)) != null
          && ancestorInputMap.get(ks) != null)
      {
        isKeyBound = true;
        
        if ("startEditing".equals(ancestorInputMap.get(ks)))
        {
          isEditingKeyBound = true;
        }
      }
      
      // Unbound keys with Ctrl or Alt, and unbound action keys such as arrows or function keys,
      // are not consumed and never start an edit.
      if (!isKeyBound)
      {
        int mod = ks.getModifiers();
        
        if ((mod & InputEvent.CTRL_MASK) != 0 || (mod & InputEvent.ALT_MASK) != 0)
        {
          return false;
        }
        else if (e.isActionKey()) 
        {
          return false;
        }
      }
      
      // Marks the binding as a typed key, so editCellAt can clear the editor. Bound keys such as
      // "startEditing" keep the cell text.
      if (!isKeyBound && !isEditingKeyBound) 
      {
        this.keyBindingInProgress = true;
      }
  
      try
      {
        return super.processKeyBinding(ks, e, condition, pressed);
      }
      finally
      {
        // Reset even when JTable throws, so a later edit is not mistaken for a typed one.
        this.keyBindingInProgress = false;
      }
    }
    
    return super.processKeyBinding(ks, e, condition, pressed);
  }

  /**
   * Convert the view index to model, then get cell class from model if it is a DataGridModel.
   */  
  public Class getCellClass(int row, int column) 
  {
    DataGridModel dgm = this.getDataGridModel();
    
    // Null without a DataGridModel, so callers fall back to JTable's lookups.
    if (dgm != null) 
    {
      int modelRow = this.convertRowIndexToDataGridModel(row);
      int modelColumn = this.convertColumnIndexToDataGridModel(column);
      
      if (dgm instanceof AbstractDataGridModel) 
      {
        AbstractDataGridModel adgm = (AbstractDataGridModel) dgm;
        return adgm.getResolveCellClass(modelRow, modelColumn);
      }
      
      return dgm.getCellClass(modelRow, modelColumn);
    }
    
    return null;
  }

  /**
   * Convert the view index to model, then set cell class to model if it is a DataGridModel.
   */  
  public void setCellClass(Class clazz, int row, int column) 
  {
    DataGridModel dgm = this.getDataGridModel();

    if (dgm != null) 
    {
      int modelRow = this.convertRowIndexToDataGridModel(row);
      int modelColumn = this.convertColumnIndexToDataGridModel(column);
      dgm.setCellClass(clazz, modelRow, modelColumn);
    }
  }

  /**
   * Get the attributes associated with the specified cell.
   *
   * @param  row row to get an AttributeSet for
   * @param  column column to get an AttributeSet for
   * @return the attribute set or null if none are defined
   */
  public AttributeSet getCellAttributes(int row, int column) 
  {
    return this.getCellAttributes(row, column, false);
  }

  /**
   * Get the attributes associated with the specified cell.
   *
   * @param  row row to get an AttributeSet for
   * @param  column column to get an AttributeSet for
   * @param  byReference determines if the AttributeSet should be handed out
   *    by reference or copy. True means hand out by reference
   * @return the attribute set or null if none are defined
   */
  public AttributeSet getCellAttributes(int row, int column, boolean byReference)
  {
    return this.getCellAttributes(row, column, byReference, true);
  }
  
  /**
   * @see #getCellAttributes(int, int, boolean)
   */
  public AttributeSet getCellAttributes(int row, int column, boolean byReference, boolean resolveParent)
  {
    DataGridModel dgm = this.getDataGridModel();
    
    if (dgm != null) 
    {
      int modelRow = this.convertRowIndexToDataGridModel(row);
      int modelColumn = this.convertColumnIndexToDataGridModel(column);
      
      if (dgm instanceof AbstractDataGridModel)
      {
        AbstractDataGridModel adgm = (AbstractDataGridModel) dgm;
        
        // With resolveParent the result includes inherited attributes; without it, only the cell's
        // own.
        if (resolveParent)
        {
          return adgm.getResolveCellAttributes(modelRow, modelColumn, byReference);
        }
        else
        {
          return adgm.getCellAttributes(modelRow, modelColumn, byReference); 
        }
      }
      else
      {
        return dgm.getCellAttributes(modelRow, modelColumn);
      }
    }

    return null;
  }

  /**
   * Set the attributes associated with the specified cell.
   *
   * @param attr       the attributes
   * @param row        row to get an AttributeSet for
   * @param column     column to get an AttributeSet for
   */
  public void setCellAttributes(AttributeSet attr, int row, int column)
  {
    DataGridModel dgm = this.getDataGridModel();
    
    if (dgm != null) 
    {
      int modelRow = this.convertRowIndexToDataGridModel(row);
      int modelColumn = this.convertColumnIndexToDataGridModel(column);
      dgm.setCellAttributes(attr, modelRow, modelColumn);
    }
  }

  /**
   * Gets the format attributes for the current selection.  Attributes whose
   * values are not shared by all considered cells are left out.
   * Only cells that have attributes are considered.
   * 
   * @return the attribute set, or null if none
   */
  public AttributeSet getCellAttributes() 
  {
    DataGridModel dgm = this.getDataGridModel();
    
    if (dgm != null) 
    {
      // Cells without attributes are skipped. If no selected cell has any, the result is null.
      MutableAttributeSet attr = null;
      List userSets = null;
      List spans = this.getSelectionList();
      int count = spans.size();
      
      for (int counter = 0; counter < count; counter++) 
      {
        Cell span = (Cell) spans.get(counter);
        
        // Plain ranges are read cell by cell, while single cells and spans contribute only their
        // first cell.
        if (!span.isSingleCell() && !dgm.isSpannedCell(span)) 
        {
          for (int r = span.getFirstRow(); r <= span.getLastRow(); r++) 
          {
            for (int c = span.getFirstColumn(); c <= span.getLastColumn(); c++) 
            {
              AttributeSet cellAttr;
              
              if ((cellAttr = dgm.getCellAttributes(this.convertRowIndexToDataGridModel(r), this.convertColumnIndexToDataGridModel(c))) != null 
                  && attr == null)
              {
                attr = new SimpleAttributeSet();
                userSets = new ArrayList();
              }
              

              if (attr != null && cellAttr != null) 
              {
                attr.addAttributes(cellAttr);
                userSets.add(cellAttr);
              }
            }
          }
        }
        else 
        {
          AttributeSet cellAttr;
          
          if ((cellAttr = dgm.getCellAttributes(this.convertRowIndexToDataGridModel(span.getFirstRow()), this.convertColumnIndexToDataGridModel(span.getFirstColumn()))) != null 
             && attr == null)
          {
            attr = new SimpleAttributeSet();
            userSets = new ArrayList();
          }
          
          if (attr != null && cellAttr != null)
          {
            attr.addAttributes(cellAttr);
            userSets.add(cellAttr);
          }
        }
      }
      
      if (attr != null) 
      {
        // The union keeps the last value seen for each name. Only name/value pairs present in
        // every contributing set survive. Example: {bold, red} and {bold, blue} give {bold}.
        return intersectAttributes((MutableAttributeSet)attr, userSets);
      }
    }
    
    return null;
  }

  /**
   * Intersects a common set of attributes between previous set and some user attributes. 
   */
  private static AttributeSet intersectAttributes(MutableAttributeSet previous, List userSets) 
  {
    MutableAttributeSet intersect = null;
    // Names are taken from the union only, so an attribute absent from any contributing set is
    // never returned.
    Enumeration names = previous.getAttributeNames();
    
    while (names.hasMoreElements()) 
    {
      Object name = names.nextElement();
      Object value = previous.getAttribute(name);
      boolean isEqual = true;
      
      for (int counter = 0, count = userSets.size(); counter < count; counter++) 
      {
        AttributeSet attr = (AttributeSet) userSets.get(counter);
        
        if (!attr.containsAttribute(name, value)) 
        {
          isEqual = false;
          break;
        }
      }

      if (isEqual)
      {
        if (intersect == null)
        {
          intersect = new SimpleAttributeSet();
        }
        
        intersect.addAttribute(name, value);
      }
    }
    
    // Null when the sets share nothing.
    return intersect;
  }

  /**
   * Sets the format attributes to be applied to the current selection. 
   * Spanned and single cells get the attributes on their first cell,
   * other ranges on each of their cells.
   * <p>
   * If <em>respectEditing</em> is true and the grid is editing, the attributes
   * are applied to the {@link JStyledTextField} found in the editor, if any.  If <em>respectEditing</em>
   * is false, the attribute will be applied to the selected cells.
   * 
   * @param attributes one or more attributes
   * @param respectEditing if true, applies the attribute to the editor if it is currently editing
   */
  public void setCellAttributes(AttributeSet attributes, boolean respectEditing) 
  {
    // While editing, the attributes go to the first JStyledTextField inside the editor, and the
    // model is untouched. If there is no such field, nothing happens.
    if (respectEditing && this.isEditing()) 
    {
      Component editor = this.getEditorComponent();
      
      if (editor != null && editor instanceof Container) 
      {
        JStyledTextField stf = (JStyledTextField) SwingUtils.findChild((Container) editor, JStyledTextField.class);
        if (stf != null) 
        {
          stf.setCharacterAttributes(attributes, false);
        }
      }
    } 
    else 
    {
      AttributeSet attr = attributes;

      // Null is rejected only on the model path.
      if (attr == null) 
      {
        throw new NullPointerException("attributes cannot be null");
      }
      
      DataGridModel dgm;

      if ((dgm = this.getDataGridModel()) != null) 
      {
        List spans = this.getSelectionList();
        int count = spans.size();
        
        for (int counter = 0; counter < count; counter++) 
        {
          Cell span = (Cell) spans.get(counter);
          
          // A single cell or a span stores the attributes on its first cell. Other ranges store
          // them on every cell.
          if (span.isSingleCell() || dgm.isSpannedCell(span)) 
          {
            this.setCellAttributes(this.mergeAttributes(this.getCellAttributes(span.getFirstRow(), span.getFirstColumn()), attr),
                                   span.getFirstRow(), span.getFirstColumn());
          } 
          else 
          {
            for (int r = span.getFirstRow(); r <= span.getLastRow(); r++) 
            {
              for (int c = span.getFirstColumn(); c <= span.getLastColumn(); c++) 
              {
                int mr = this.convertRowIndexToDataGridModel(r);
                int mc = this.convertColumnIndexToDataGridModel(c);
                dgm.setCellAttributes(this.mergeAttributes(dgm.getCellAttributes(mr, mc), attr), mr, mc);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Merges attributes helper method.
   */
  private MutableAttributeSet mergeAttributes(AttributeSet previous, AttributeSet attr) 
  {
    MutableAttributeSet mAttr = null;
    
    // A mutable set from the model is changed in place before being stored back.
    if (previous instanceof MutableAttributeSet) 
    {
      mAttr = (MutableAttributeSet) previous;
    } 
    else 
    {
      mAttr = new SimpleAttributeSet();
      
      if (previous != null) 
      {
        mAttr.addAttributes(previous);
      }
    }
    
    mAttr.addAttributes(attr);
    
    // "removeCellFormat" clears the cell format after merging. The flag itself stays in the set.
    if (java.lang.Boolean.TRUE.equals(mAttr.getAttribute("removeCellFormat"))) 
    {
      CellStyle.setCellFormat(mAttr, null);
    }
    
    return mAttr;
  }

  /**
   * Sets the format attributes to be applied to the current selection.
   * @param attributes one or more attributes
   */
  public void setCellAttributes(AttributeSet attributes) 
  {
    this.setCellAttributes(attributes, false);
  }

  /**
   * @inheritDoc
   */
  @Override
  public void removeEditor() 
  {
    // Read before super.removeEditor, which resets both to -1.
    int editingRow = this.editingRow;
    int editingColumn = this.editingColumn;
    
    super.removeEditor();

    if (editingRow != -1 && editingColumn != -1) 
    {
      // Repaints the cell the editor covered, so the selection border is drawn again.
      if (this.selectionBorderPainted) 
      {
        this.repaintCell(editingRow, editingColumn);
      }
    }
  }

  /**
   * Deselects all selected columns and rows.
   */
  @Override
  public void clearSelection()
  {
    // modelReset is true only after a full data change. The property then keeps the current
    // selection.
    if (this.modelReset && java.lang.Boolean.FALSE.equals(this.getClientProperty("JDataGrid.clearSelectionOnDataChanged")))
    {
      return;
    }
    
    // Null while JTable's constructor runs, before initializeLocalVars creates the model.
    if (this.getCellSelectionModel() != null) 
    {
      this.getCellSelectionModel().clearSelection();
    }
  }

  /**
   * Returns the index of the 'lead' row which is the row that was last
   * selected.
   * @return the lead selection row index
   */
  public int getLeadSelectionRow() 
  {
    return this.getSelectionModel().getLeadSelectionIndex();
  }

  /**
   * Returns the index of the 'lead' column, the column that was last
   * selected.
   * @return the lead selection column index
   */
  public int getLeadSelectionColumn() 
  {
    return this.getColumnModel().getSelectionModel().getLeadSelectionIndex();
  }

  /**
   * Selects all rows and columns in the DataGrid.
   */
  @Override
  public void selectAll()
  {
    if (this.isEditing()) {
      // Any edit in progress is discarded, not committed.
      this.removeEditor();
    }
    
    if (this.getRowCount() > 0 && this.getColumnCount() > 0)
    {
      // An empty grid selects nothing.
      this.selectCell(0, this.getRowCount() - 1, 0, this.getColumnCount() - 1);
    }
  }

  /**
   * Query whether the full row is selected.
   * @param row    row which to query whether is selected
   */
  public boolean isFullRowSelected(int row) 
  {
    List list = this.getSelectionList();
    int maxColumn = this.getColumnCount() - 1;
    
    for (int i = 0, size = list.size(); i < size; i++) 
    {
      Cell cell = (Cell) list.get(i);

      if (cell.isFullRow(row, 0, maxColumn))
      {
        return true;
      }
    }
    
    return false;
  }

  /**
   * Query whether the full column is selected.
   * @param column    column which to query whether is selected
   */
  public boolean isFullColumnSelected(int column) 
  {
    List list = this.getSelectionList();
    int maxRow = this.getRowCount() - 1;
    
    for (int i = 0, size = list.size(); i < size; i++) 
    {
      Cell cell = (Cell) list.get(i);
      
      if (cell.isFullColumn(column, 0, maxRow)) 
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Delegates to the CellSelectionModel.
   */
  @Override
  public boolean isRowSelected(int row) 
  {
    return this.getCellSelectionModel().isRowSelected(row);
  }

  /**
   * Delegates to the CellSelectionModel.
   */
  @Override
  public boolean isColumnSelected(int column) 
  {
    return this.getCellSelectionModel().isColumnSelected(column);
  }

  /**
   * Delegates to the CellSelectionModel.
   */
  @Override
  public boolean isCellSelected(int row, int column)
  {
    return this.getCellSelectionModel().isCellSelected(row, column);
  }

  /**
   * Will invoke isCellSelected of CellSelectionModel.
   * 
   * @param c  the given cell
   */
  public boolean isCellSelected(Cell c)
  {
    return this.getCellSelectionModel().isCellSelected(c);
  }

  /**
   * Does nothing; selection changes are handled by valueChanged(CellSelectionEvent).
   * @see JDataGrid#valueChanged(CellSelectionEvent)
   */
  @Override
  public void valueChanged(ListSelectionEvent e)
  {

  }

  /**
   * Does nothing; selection changes are handled by valueChanged(CellSelectionEvent).
   * @see JDataGrid#valueChanged(CellSelectionEvent)
   */
  @Override
  public void columnSelectionChanged(ListSelectionEvent e)
  {

  }

  /**
   * Set data model.
   * @param dataModel  the given data model
   */
  @Override
  public void setModel(TableModel dataModel) 
  {
    if (dataModel == null) 
    {
      throw new IllegalArgumentException("Cannot set a null TableModel");
    }
  
    if (dataModel == this.dataModel) 
    {
      return;
    }
  
    TableModel oldModel = this.dataModel;
    // Captured before the field changes, because getDataGridModel searches whatever this.dataModel
    // currently holds.
    DataGridModel oldDataGridModel = this.getDataGridModel();
    
    this.dataModel = dataModel;
    
    DataGridModel currentDataGridModel = this.getDataGridModel();
    
    if (oldModel != null) 
    {
      oldModel.removeTableModelListener(this);
      
      if (oldDataGridModel != null) 
      {
        oldDataGridModel.removeUndoableEditListener(this);
        oldDataGridModel.removeDataGridModelListener(this);
        // The provider belongs to the DataGridModel and is recreated for the new one.
        this.attributesProvider = null;
      }
      
      // Detaches the span listener from the old model before a new span model is chosen.
      this.setCellSpanModel(null);
    }
    
    // set default data grid model
    {
      dataModel.addTableModelListener(this);
      
      if (currentDataGridModel != null) 
      {
        currentDataGridModel.addDataGridModelListener(this);
        currentDataGridModel.addUndoableEditListener(this);
        this.attributesProvider = new DefaultAttributesProvider();
        
        // These flags are read from client properties that configureGrid sets only after the
        // constructor's setModel. The model passed to a constructor therefore gets both flags off,
        // and only models set later pick up the defaults.
        if (currentDataGridModel instanceof AbstractDataGridModel)
        {
          ((AbstractDataGridModel) currentDataGridModel).setAutoSetsCellClass
            (Boolean.TRUE.equals(this.getClientProperty("JDataGrid.autoSetsCellClass")));

          ((AbstractDataGridModel) currentDataGridModel).setAutoSetsCellValue
            (Boolean.TRUE.equals(this.getClientProperty("JDataGrid.autoSetsCellValue")));
        }
        
        // A DataGridModel also serves as the span model. Plain TableModels get a standalone span
        // model instead.
        this.setCellSpanModel(currentDataGridModel);
      }
      else
      {
        this.setCellSpanModel(this.createCellSpanModel());
      }
  
      if (this.getColumnModel() != null) 
      {
        try 
        {
          // Each keep flag needs both the client property and matching counts. Example: old model
          // 10x5, new model 10x6, all three properties set. Row sizes are kept, column sizes are
          // rebuilt, and the selection is cleared because it needs both counts to match.
          if (oldModel != null) 
          {
            this.keepRowSizeModelOnModelChange = dataModel.getRowCount() == oldModel.getRowCount()
              && java.lang.Boolean.TRUE
                    .equals(this.getClientProperty("JDataGrid.keepRowSizeModelForSameRowCountOnModelChanged"));
            
            this.keepColumnSizeModelOnModelChange = dataModel.getColumnCount() == oldModel.getColumnCount() 
              && java.lang.Boolean.TRUE
                    .equals(this.getClientProperty("JDataGrid.keepColumnSizeModelForSameColumnCountOnModelChanged"));
            
            this.keepSelectionOnModelChange = dataModel.getRowCount() == oldModel.getRowCount()
              && dataModel.getColumnCount() == oldModel.getColumnCount() 
              && java.lang.Boolean.TRUE
                    .equals(this.getClientProperty("JDataGrid.keepSelectionForSameRowColumnCountOnModelChanged"));
          }
          
          // This synthetic HEADER_ROW event rebuilds the columns, size models and selection in
          // tableChanged, subject to the keep flags above.
          this.tableChanged(new TableModelEvent(dataModel, TableModelEvent.HEADER_ROW));
        }
        finally 
        {
          // The flags apply only to the synthetic event above. Later structure changes from the
          // model always rebuild.
          this.keepRowSizeModelOnModelChange = false;
          this.keepColumnSizeModelOnModelChange = false;
          this.keepSelectionOnModelChange = false;
        }
      }
      else 
      {
        // This branch runs only when the grid has no column model.
        this.setRowSizeModel(this.createRowSizeModel());
        this.setColumnSizeModel(this.createColumnSizeModel());
        this.clearSelection();
      }
    }
    
    this.firePropertyChange("model", oldModel, dataModel);
  }

  /**
   * Called when {@link TableModel}'s data changed, set the row size model and column size model. 
   * @param e   the <code>TableModel</code> <code>DataGridModelEvent</code> 
   */
  @Override
  public void tableChanged(TableModelEvent e)
  {
    this.modelReset = false;
    
    // Incremental row and column changes from an AbstractDataGridModel are handled entirely here,
    // and the method returns early. JTable's own tableChanged handling is skipped for them.
    if (e instanceof AbstractDataGridModel.XTableModelEvent) 
    {
      AbstractDataGridModel.XTableModelEvent xte = (AbstractDataGridModel.XTableModelEvent) e;
      
      int r0 = xte.getFirstIndex(); // row or column
      int r1 = xte.getLastIndex(); // row or column
      
      int changeType = xte.getChangeType();
      int type = xte.getType();
      CompoundEdit edit = xte.getEdit();

      // These are computed before any size change. A size model whose count already matches the
      // view is left alone, for example when another grid sharing this size model has already
      // adjusted it.
      boolean needResetRowSizeModel = this.getRowSizeModel() != null && this.getRowCount() != this.getRowSizeModel().getCount();
      boolean needResetColumnSizeModel = this.getColumnSizeModel() != null && this.getColumnCount() != this.getColumnSizeModel().getCount();

      switch (changeType)
      {
        case 0: // rows
        {
          switch (type)
          {
            case TableModelEvent.UPDATE:
            {
              this.repaintRegion(r0, r1, 0, this.getColumnCount() - 1, true);
              break;
            }
            case TableModelEvent.INSERT:
            {
              try
              {
                // While this flag is set, the size model's own undo edit is parked in
                // pendingUndoableEdit rather than fired. It is then folded into the model's
                // CompoundEdit, so one undo restores both the data and the sizes.
                this.suppressUndoableEdit = true;
                
                if (needResetRowSizeModel)
                {
                  this.getRowSizeModel().addSizes(r0, r1, null);
                }
                
                // If the event carries no CompoundEdit, the parked size edit is dropped and never
                // reaches undo listeners.
                if (this.pendingUndoableEdit != null)
                {
                  if (edit != null)
                  {
                    edit.addEdit(this.pendingUndoableEdit);
                  }
                  
                  this.pendingUndoableEdit = null;
                }
              }
              finally
              {
                this.suppressUndoableEdit = false;
              }

              // Insert takes a start and a count. Example: r0=3, r1=5 inserts 3 rows at 3.
              this.getCellSelectionModel().insertRowInterval(r0, r1-r0+1, true);
              this.revalidate();
              // Repaints from the first inserted row to the end, because every row below it has
              // moved.
              this.repaintRegion(r0, this.getRowCount()-1, 0, this.getColumnCount()-1, true);
              break;
            }
            case TableModelEvent.DELETE:
            {
              try
              {
                this.suppressUndoableEdit = true;
                
                if (needResetRowSizeModel)
                {
                  this.getRowSizeModel().removeSizes(r0, r1);
                }
                
                if (this.pendingUndoableEdit != null)
                {
                  if (edit != null)
                  {
                    edit.addEdit(this.pendingUndoableEdit);
                  }
                  
                  this.pendingUndoableEdit = null;
                }
              }
              finally
              {
                this.suppressUndoableEdit = false;
              }

              // Unlike insertRowInterval, removal takes the first and last index, not a count.
              this.getCellSelectionModel().removeRowInterval(r0, r1);
              this.revalidate();
              this.repaint();
              break;
            }
          }
          break;
        }
        case 1: // columns
        {
          switch (type)
          {
            case TableModelEvent.UPDATE:
            {
              // r0 and r1 are model column indices here and must be mapped to view columns before
              // painting.
              this.repaintRegion(0, this.getRowCount() - 1, 
                                 this.convertColumnIndexToView(r0), 
                                 this.convertColumnIndexToView(r1), 
                                 true);
              break;
            }
            case TableModelEvent.INSERT:
            {
              try
              {
                this.suppressUndoableEdit = true;
                
                // The column sizes must grow before createDefaultColumnsFromModel. addColumn reads
                // each new column's width from the size model by model index.
                if (needResetColumnSizeModel)
                {
                  this.getColumnSizeModel().addSizes(r0, r1, null);
                }
                
                if (this.pendingUndoableEdit != null)
                {
                  if (edit != null)
                  {
                    edit.addEdit(this.pendingUndoableEdit);
                  }
                  
                  this.pendingUndoableEdit = null;
                }
              }
              finally
              {
                this.suppressUndoableEdit = false;
              }

              if (this.getAutoCreateColumnsFromModel()) 
              {
                this.createDefaultColumnsFromModel();
              }

              // Converted after the columns are rebuilt, so the view index refers to the new
              // column layout.
              this.getCellSelectionModel().insertColumnInterval(r0, r1-r0+1, true);
              this.revalidate();
              this.repaintRegion(0, this.getRowCount()-1, 
                                 this.convertColumnIndexToView(r0), 
                                 this.getColumnCount()-1, 
                                 true);
              break;
            }
            case TableModelEvent.DELETE:
            {
              try
              {
                // The selection is trimmed first. Then the column rebuild and size removal run
                // with the selection model adjusting, so listeners see a single settled change
                // when adjusting ends in the finally block.
                this.getCellSelectionModel().removeColumnInterval(r0, r1);
                this.getCellSelectionModel().setValueIsAdjusting(true);

                if (this.getAutoCreateColumnsFromModel()) 
                {
                  this.createDefaultColumnsFromModel();
                }

                try
                {
                  this.suppressUndoableEdit = true;
                  
                  if (needResetColumnSizeModel)
                  {
                    this.getColumnSizeModel().removeSizes(r0, r1);
                  }
                  
                  if (this.pendingUndoableEdit != null)
                  {
                    if (edit != null)
                    {
                      edit.addEdit(this.pendingUndoableEdit);
                    }
                    
                    this.pendingUndoableEdit = null;
                  }
                }
                finally
                {
                  this.suppressUndoableEdit = false;
                }
              }
              finally
              {
                this.getCellSelectionModel().setValueIsAdjusting(false);
              }
              
              this.revalidate();
              this.repaint();
              break;
            }
          }
          break;
        }
        case 2: // row header
        {
          this.repaintRowHeader(r0, r1);
          break;
        }
        case 3: // column names
        {
          for (int i = r0; i <= r1; i++) 
          {
            Object column = this.getModel().getColumnName(i);
            int viewIndex;
            
            // Model columns without a TableColumn (-1) have no header to rename.
            if ((viewIndex = this.convertColumnIndexToView(i)) != -1) 
            {
              TableColumn tableColumn = this.getColumnModel().getColumn(viewIndex);
              tableColumn.setHeaderValue(column);
            }
          }

          // repaint column header.
          this.repaintColumnHeader(this.convertColumnIndexToView(r0), this.convertColumnIndexToView(r1));
          break;
        }
        default:
          break;
      }
      
      // Nothing below runs for these events.
      return;
    }
    else
    {
      // JTable rebuilds columns, adjusts its own state and repaints. The size models are
      // synchronized afterwards, against the updated view counts.
      super.tableChanged(e);
    }

    boolean needResetRowSizeModel = this.getRowSizeModel() != null && this.getRowCount() != this.getRowSizeModel().getCount();
    boolean needResetColumnSizeModel = this.getColumnSizeModel() != null && this.getColumnCount() != this.getColumnSizeModel().getCount();

    // start and end are clamped only for INSERT and DELETE; a negative last row means every row.
    int start = e.getFirstRow();
    int end = e.getLastRow();

    if (start < 0) 
    {
      start = 0;
    }
    
    if (end < 0) 
    {
      end = this.getRowCount() - 1;
    }

    // A structure change rebuilds the column sizes before the row sizes and clears the selection,
    // unless setModel asked to keep any of them.
    if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW)
    {
      // sync the columnSizeModel
      if (!this.keepColumnSizeModelOnModelChange) 
      {
        this.setColumnSizeModel(this.createColumnSizeModel());
      }
      
      // sync the rowSizeModel
      if (!this.keepRowSizeModelOnModelChange) 
      {
        this.setRowSizeModel(this.createRowSizeModel());
      }

      if (!this.keepSelectionOnModelChange)
      {
        this.clearSelection();
      }
    }
    else if (e.getType() == TableModelEvent.INSERT)
    {
      if (needResetRowSizeModel)
      {
        // Rows inserted by a plain TableModel get the grid's default row height.
        this.getRowSizeModel().addSizes(start, end, this.getRowHeight());
      }
    }
    else if (e.getType() == TableModelEvent.DELETE) 
    {
      if (needResetRowSizeModel)
      {
        this.getRowSizeModel().removeSizes(start, end);
      }
    }
    else
    {
      // A last row of Integer.MAX_VALUE is TableModelEvent's marker for "all rows changed".
      if (e.getLastRow() == Integer.MAX_VALUE)
      {
        // This must be set before clearSelection below, so the
        // JDataGrid.clearSelectionOnDataChanged property is honoured. It stays set until the next
        // tableChanged resets it.
        this.modelReset = true;

        if (needResetRowSizeModel)
        {
          this.setRowSizeModel(this.createRowSizeModel());
        }
        
        // an total update has happened
        this.clearSelection();
      }
    }
  }

  /**
   * Get the selected cell.
   */
  public Cell getSelectedCell()
  {
    return this.getCellSelectionModel().getSelectedCell();
  }

  /**
   * Get the selected cells.
   */
  public Cell[] getSelectedCells()
  {
    return this.getCellSelectionModel().getSelectedCells();
  }

  /**
   * Returns true if nothing is selected, false otherwise.
   */
  public boolean isSelectionEmpty()
  {
    return this.getCellSelectionModel().isSelectionEmpty();
  }

  /**
   * @inheritDoc
   */
  @Override
  public Dimension getPreferredScrollableViewportSize() 
  {
    Dimension preferredSize = super.getPreferredScrollableViewportSize();
    // Header grids set a null size, so they fall back to their preferred size.
    return preferredSize != null ? preferredSize : this.getPreferredSize();
  }

  /**
   * Set row header.
   * @param rowHeader   line bar
   */
  public void setRowHeader(JLineBar rowHeader)
  {
    this.setRowHeaderView(rowHeader);
  }

  /**
   * Get row header.
   */
  public JLineBar getRowHeader()
  {
    // Null when the row header view is anything but a JLineBar, including a JDataGrid.
    return this.rowHeaderView instanceof JLineBar ? (JLineBar) this.rowHeaderView : null;
  }

  /**
   * Set column header.
   * 
   * @param tableHeader the new table header
   */
  @Override
  public void setTableHeader(JTableHeader tableHeader)
  {
    // Routed through setColumnHeaderView, so a JDataGrid column header leaves getTableHeader()
    // null.
    this.setColumnHeaderView(tableHeader);
  }

  /**
   * Get the enclosing scroll pane.
   */
  private JScrollPane getEnclosingScrollPane()
  {
    Component component = null;
    
    if ((component = this.getParent()) instanceof JViewport 
        && (component = component.getParent()) instanceof JScrollPane)
    {
      return (JScrollPane) component;
    }
    
    return null;
  }

  /**
   * Returns true if the column header is visibled.
   */
  public boolean isColumnHeaderVisible()
  {
    return this.columnHeaderVisible;
  }

  /**
   * Sets the column header visible.
   * 
   * @param columnHeaderVisible  the given visible status
   */
  public void setColumnHeaderVisible(boolean columnHeaderVisible)
  {
    boolean oldColumnHeaderVisible = this.columnHeaderVisible;
    this.columnHeaderVisible = columnHeaderVisible;
    
    if (oldColumnHeaderVisible != columnHeaderVisible) 
    {
      JScrollPane scrollPane;
      Component columnHeaderView;
      
      // Only the scroll pane's column header viewport is toggled. Outside a scroll pane only the
      // flag changes.
      if ((scrollPane = this.getEnclosingScrollPane()) != null 
          && (columnHeaderView = scrollPane.getColumnHeader()) != null)
      {
        columnHeaderView.setVisible(columnHeaderVisible);
      }
      
      this.revalidate();
      this.repaint();
    }
  }
  
  /**
   * Returns true if the row header is visibled.
   */
  public boolean isRowHeaderVisible()
  {
    return this.rowHeaderVisible;
  }

  /**
   * Sets the row header visible.
   * 
   * @param rowHeaderVisible  the given visible status
   */
  public void setRowHeaderVisible(boolean rowHeaderVisible)
  {
    boolean oldRowHeaderVisible = this.rowHeaderVisible;
    this.rowHeaderVisible = rowHeaderVisible;
    
    if (oldRowHeaderVisible != rowHeaderVisible) 
    {
      JScrollPane scrollPane;
      Component rowHeaderView;
      
      // Outside a scroll pane only the flag changes. configureEnclosingScrollPane reapplies it
      // later.
      if ((scrollPane = this.getEnclosingScrollPane()) != null 
          && (rowHeaderView = scrollPane.getRowHeader()) != null)
      {
        rowHeaderView.setVisible(rowHeaderVisible);
      }
      
      this.revalidate();
      this.repaint();
    }
  }

  /**
   * Set column pane view.
   * @param columnHeaderView   the given compinent<code>JViewport.setView</code>
   */
  public void setColumnHeaderView(Component columnHeaderView)
  {
    Object oldColumnHeaderView = this.columnHeaderView;
    JViewport oldView = null;
    this.columnHeaderView = columnHeaderView;
    
    if (oldColumnHeaderView != columnHeaderView)
    {
      JScrollPane columnScrollPane = null;
      
      // The old view is detached only if the scroll pane is still showing it.
      if ((columnScrollPane = this.getEnclosingScrollPane()) != null 
          && oldColumnHeaderView != null
          && (oldView = columnScrollPane.getColumnHeader()) != null
          && oldView.getView() == oldColumnHeaderView)
      {
        // set explicitly null, force fire event even oldView == null
        columnScrollPane.setColumnHeaderView(null);
      }
      
      // reset old view
      if (oldColumnHeaderView instanceof JTableHeader)
      {
        JTableHeader jth = (JTableHeader) oldColumnHeaderView;
        
        // The old header gets an empty column model so it stops following this grid's columns.
        jth.setTable(null);
        jth.setColumnModel(new DefaultTableColumnModel());
      }
      else if (oldColumnHeaderView instanceof JDataGrid) 
      {
        JDataGrid dataGrid = (JDataGrid) oldColumnHeaderView;

        // The old header grid gets its own size model so it no longer shares widths with this
        // grid.
        dataGrid.setColumnSizeModel(dataGrid.createColumnSizeModel());
        
        // remove HeaderViewCellSelection
        if (this.columnHeaderCellSelection != null) 
        {
          HeaderViewCellSelection oldColumnHeaderCellSelection = this.columnHeaderCellSelection;
          oldColumnHeaderCellSelection.dataGrid.getCellSelectionModel().removeCellSelectionListener(oldColumnHeaderCellSelection.dataGridListener);
          oldColumnHeaderCellSelection.headerView.getCellSelectionModel().removeCellSelectionListener(oldColumnHeaderCellSelection.headerViewListener);
          
          this.columnHeaderCellSelection = null;
        }
      }

      // init new view
      if (columnHeaderView instanceof JTableHeader)
      {
        JTableHeader jth = (JTableHeader) columnHeaderView;
        
        // A JTableHeader follows this grid's column model directly.
        jth.setTable(this);
        jth.setColumnModel(this.getColumnModel());
      }
      else if (columnHeaderView instanceof JDataGrid) 
      {
        JDataGrid dataGrid = (JDataGrid) columnHeaderView;
        
        // A header grid shares the column size model, so widths follow this grid's widths, and it
        // takes no focus.
        dataGrid.setColumnSizeModel(this.getColumnSizeModel());
        dataGrid.setPreferredScrollableViewportSize(null);
        dataGrid.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        dataGrid.setAutoscrolls(false);
        dataGrid.setFocusable(false);

        // sync the CellSelectionModel
        this.columnHeaderCellSelection = new HeaderViewCellSelection(this, dataGrid, true);
      }
      
      // A null view leaves the scroll pane without a column header.
      if (columnScrollPane != null && columnHeaderView != null) 
      {
        columnScrollPane.setColumnHeaderView(columnHeaderView);
      }
      
      JTableHeader oldTableHeader = (oldColumnHeaderView instanceof JTableHeader) ? (JTableHeader) oldColumnHeaderView : null;
      JTableHeader newTableHeader = (columnHeaderView instanceof JTableHeader) ? (JTableHeader) columnHeaderView : null;
      // tableHeader holds only a JTableHeader, so JTable code treats a JDataGrid header as no
      // header.
      this.tableHeader = newTableHeader;
      
      if (oldTableHeader != newTableHeader)
      {
        this.firePropertyChange("tableHeader", oldTableHeader, newTableHeader);
      }
      
      this.firePropertyChange("columnHeaderView", oldColumnHeaderView, columnHeaderView);
    }
  }

  /**
   * Get the column pane view.
   */
  public Component getColumnHeaderView()
  {
    return this.columnHeaderView;
  }

  /**
   * Set row pane view.
   * @param rowHeaderView   the given compinent<code>JViewport.setView</code>
   */
  public void setRowHeaderView(Component rowHeaderView) 
  {
    Object oldRowHeaderView = this.rowHeaderView;
    JViewport oldView = null;
    this.rowHeaderView = rowHeaderView;
    
    if (oldRowHeaderView != rowHeaderView)
    {
      JScrollPane rowScrollPane = null;
      
      if ((rowScrollPane = this.getEnclosingScrollPane()) != null 
          && oldRowHeaderView != null
          && (oldView = rowScrollPane.getRowHeader()) != null
          && oldView.getView() == oldRowHeaderView)
      {
        // set explicitly null, force fire event even oldView == null
        rowScrollPane.setRowHeaderView(null);
      }
  
      // reset old view
      if (oldRowHeaderView instanceof JLineBar) 
      {
        JLineBar rowHeader = (JLineBar) oldRowHeaderView;
        
        // The old bar gets a private size model so it stops following this grid's rows.
        rowHeader.setForComponent(null);
        rowHeader.installSizeModel(rowHeader.createSizeModel());
        rowHeader.setCursor(null);
      }
      else if (oldRowHeaderView instanceof JDataGrid) 
      {
        JDataGrid dataGrid = (JDataGrid) oldRowHeaderView;

        dataGrid.setRowSizeModel(dataGrid.createRowSizeModel());

        // remove HeaderViewCellSelection
        if (this.rowHeaderCellSelection != null)
        {
          HeaderViewCellSelection oldRowHeaderCellSelection = this.rowHeaderCellSelection;
          oldRowHeaderCellSelection.dataGrid.getCellSelectionModel().removeCellSelectionListener(oldRowHeaderCellSelection.dataGridListener);
          oldRowHeaderCellSelection.headerView.getCellSelectionModel().removeCellSelectionListener(oldRowHeaderCellSelection.headerViewListener);
          
          this.rowHeaderCellSelection = null;
        }
      }
  
      // init new view
      if (rowHeaderView instanceof JLineBar)
      {
        JLineBar rowHeader = (JLineBar) rowHeaderView;
  
        // The new bar shares the row size model, zoom and cursor of this grid.
        rowHeader.setForComponent(this);
        rowHeader.installSizeModel(this.getRowSizeModel());
        rowHeader.setZoomFactor(this.getZoomFactor());
        rowHeader.setCursor(this.getCursor());
      }
      else if (rowHeaderView instanceof JDataGrid) 
      {
        JDataGrid dataGrid = (JDataGrid) rowHeaderView;
        
        // A row-header grid shares the row size model, so heights follow this grid.
        dataGrid.setRowSizeModel(this.getRowSizeModel());
        dataGrid.setPreferredScrollableViewportSize(null);
        dataGrid.setAutoscrolls(false);
        dataGrid.setFocusable(false);
        
        // sync the CellSelectionModel
        this.rowHeaderCellSelection = new HeaderViewCellSelection(this, dataGrid, false);
      }
      
      if (rowScrollPane != null && rowHeaderView != null) 
      {
        rowScrollPane.setRowHeaderView(rowHeaderView);
      }
      
      JLineBar oldRowHeader = (oldRowHeaderView instanceof JLineBar) ? (JLineBar) oldRowHeaderView : null;
      JLineBar newRowHeader = (rowHeaderView instanceof JLineBar) ? (JLineBar) rowHeaderView : null;
        
      if (oldRowHeader != newRowHeader)
      {
        this.firePropertyChange("rowHeader", oldRowHeader, newRowHeader);
      }
    
      this.firePropertyChange("rowHeaderView", oldRowHeaderView, rowHeaderView);
    }
  }

  /**
   * Get the row header view.
   */
  public Component getRowHeaderView() 
  {
    return this.rowHeaderView;
  }

  /**
   * Create a row header.
   */
  protected JLineBar createRowHeader()
  {
    return new JLineBar();
  }

  /**
   * Reset the row header.
   */
  public void resetRowHeader()
  {
    this.setRowHeader(this.createRowHeader());
  }

  /**
   * Reset the column header.
   */
  public void resetColumnHeader()
  {
    JDataGrid dataGrid = this;
    
    TableUI tableUI = this.getUI();
    DataGridUI ui = tableUI instanceof DataGridUI ? (DataGridUI) tableUI : null;
    // Requires the installed UI to be a DataGridUI; otherwise ui is null and this throws.
    JTableHeader tableHeader = ui.createColumnHeader(dataGrid);
    
    this.setTableHeader(tableHeader);
  }

  /**
   * Sets the corner button.
   */
  public void setCornerButton(AbstractButton cornerButton) 
  {
    Object oldCornerButton = this.cornerButton;
    this.cornerButton = cornerButton;
    
    if (oldCornerButton != cornerButton) 
    {
      if (oldCornerButton != null) 
      {
        // The old CornerButton is unbound and loses its selection listeners.
        if (oldCornerButton instanceof CornerButton)
        {
          ((CornerButton) oldCornerButton).setForComponent(null);
        }
        
        ((AbstractButton) oldCornerButton).setCursor(null);
      }
      
      if (cornerButton != null) 
      {
        if (cornerButton instanceof CornerButton)
        {
          ((CornerButton) cornerButton).setForComponent(this);
        }
        
        // The button copies the grid's cursor once; later cursor changes are not copied.
        cornerButton.setCursor(this.getCursor());
      }
    }
    
    this.firePropertyChange("cornerButton", oldCornerButton, cornerButton);
  }

  /**
   * Gets the corner button.
   */
  public AbstractButton getCornerButton()
  {
    return this.cornerButton;
  }

  /**
   * Create corner button.
   */
  protected AbstractButton createCornerButton()
  {
    return new CornerButton();
  }
  
  /**
   * Gets the data grid zoom factor. A zoom factor not greater than <tt>0</tt>
   * or equal to <tt>1</tt> disables zoom.
   */
  public double getZoomFactor()
  {
    return this.zoomFactor;
  }

  /**
   * Sets the data grid zoom factor. A zoom factor not greater than <tt>0</tt>
   * or equal to <tt>1</tt> disables zoom.
   * 
   * @param zoomFactor   factor
   */
  public void setZoomFactor(double zoomFactor)
  {
    double oldZoomFactor = this.zoomFactor;
    // Values at or below 0, or exactly 1, turn zoom off everywhere. The row header and header
    // grids get the same factor.
    this.zoomFactor = zoomFactor;
    
    if (oldZoomFactor != zoomFactor) 
    {
      // update lineBar's zoom
      if (this.getRowHeader() != null)
      {
        this.getRowHeader().setZoomFactor(zoomFactor);
      }
      
      if (this.getRowHeaderView() instanceof JDataGrid)
      {
        ((JDataGrid) this.getRowHeaderView()).setZoomFactor(zoomFactor);
      }

      if (this.getColumnHeaderView() instanceof JDataGrid)
      {
        ((JDataGrid) this.getColumnHeaderView()).setZoomFactor(zoomFactor);
      }
    }
    
    this.firePropertyChange("zoomFactor", oldZoomFactor, zoomFactor);
    this.revalidate();
    this.repaint();
  }

  /**
   * @inheritDoc
   */
  @Override
  protected void paintComponent(Graphics g) 
  {
    Graphics2D g2d = (Graphics2D) g;
    AffineTransform old = g2d.getTransform();
    
    try
    {
      // Zoom is applied to the Graphics only for the grid's own painting.
      SwingUtils.zoomGraphics(g, this.getZoomFactor());
      super.paintComponent(g);
    }
    finally
    {
      // Restored so that the border and children are painted unzoomed. This is why editor bounds
      // are zoomed separately.
      g2d.setTransform(old);
    }
  }

  /**
   * Zoom size of {@link Dimension}.
   */
  private void zoomSize(Dimension size)
  {
    SwingUtils.zoomSize(size, this.getZoomFactor());
  }

  /**
   * Overloads @inheritDoc
   */
  @Override
  public void doLayout()
  {
    super.doLayout();
    
    // update column width if needed
    if (this.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF 
        && this.zoomFactor > 0
        && this.zoomFactor != 1)
    {
      int columnCount = this.getColumnCount();
      
      for (int i = 0; i < columnCount; i++)
      {
        TableColumn column = this.getColumnModel().getColumn(i);
        
        // With zoom active and no auto resize, each column's width is forced back to its preferred
        // width after layout.
        column.setWidth(column.getPreferredWidth());
      }
    }
  }

  /**
   * Inheric doc.
   */
  @Override
  public Dimension getMinimumSize() 
  {
    // The reported sizes are passed through SwingUtils.zoomSize with the current zoom factor, so
    // enclosing layouts see zoomed sizes.
    Dimension size = super.getMinimumSize();
    this.zoomSize(size);
    return size;
  }

  /**
   * Inheric doc.
   */
  public Dimension getPreferredSize()
  {
    Dimension size = super.getPreferredSize();
    this.zoomSize(size);
    return size;
  }

  /**
   * Inheric doc.
   */
  public Dimension getMaximumSize()
  {
    Dimension size = super.getMaximumSize();
    this.zoomSize(size);
    return size;
  }

  /**
   * Translate mouse event.
   * @param e  the given mouse event
   */
  private void translateMouseEvent(MouseEvent e)
  {
    MouseEvent event = (MouseEvent) e;
    
    // The freeze offsets apply only when at least one of freezeRow or freezeColumn is non-zero and
    // both are valid indices for the current counts.
    boolean freezeLinesEnabled = (this.freezeRow != 0 || this.freezeColumn != 0)
      && this.freezeRow >= 0 && this.freezeRow <= this.getRowCount() -1 
      && this.freezeColumn >= 0 && this.freezeColumn <= this.getColumnCount() -1;
    
    if (freezeLinesEnabled)
    {
      Cell cornerCell = null;
      Cell rightCell = null;
      Cell bottomCell = null;
      
      // The frozen panes are the corner (frozen rows and columns), the band of frozen rows to its
      // right, and the band of frozen columns below it. Each is painted at a fixed place in the
      // visible area.
      if (this.freezeRow>0 && this.freezeColumn >0)
      {
        cornerCell = new Cell(0, this.freezeRow-1, 0, this.freezeColumn-1);
        rightCell = new Cell(0, this.freezeRow-1, this.freezeColumn, this.getColumnCount()-1);
        bottomCell = new Cell(this.freezeRow, this.getRowCount()-1, 0, this.freezeColumn-1);
      }
      else if (this.freezeRow >0)
      {
        rightCell = new Cell(0, this.freezeRow-1, this.freezeColumn, this.getColumnCount()-1);
      }
      else if (this.freezeColumn >0)
      {
        bottomCell = new Cell(this.freezeRow, this.getRowCount()-1, 0, this.freezeColumn-1);
      }
      
      Rectangle cornerRect;
      
      if (cornerCell != null)
      {
        cornerRect = this.getCellRect(cornerCell, false);
      }
      else if (this.freezeRow >0)
      {
        // With rows frozen and no columns frozen, the corner has width 0 and the height of all
        // frozen rows, so only the right band can match.
        cornerRect = this.getCellRect(this.freezeRow-1, 0, false);
        cornerRect.width = 0;
        cornerRect.height = cornerRect.y + cornerRect.height;
      }
      else 
      {
        cornerRect = this.getCellRect(0, this.freezeColumn-1, false);
        cornerRect.height = 0;
        cornerRect.width = cornerRect.x + cornerRect.width;
      }

      Rectangle rightRect = new Rectangle();
      
      if (rightCell != null)
      {
        rightRect = this.getCellRect(rightCell, false);
      }

      Rectangle bottomRect = new Rectangle();

      if (bottomCell != null)
      {
        bottomRect = this.getCellRect(bottomCell, false);
      }

      // The frozen panes are moved to the visible origin, matching where they are painted.
      Rectangle r = this.getVisibleRect();
      
      cornerRect.x = r.x;
      cornerRect.y = r.y;
      
      bottomRect.x = r.x;
      bottomRect.y = r.y + cornerRect.height;
      
      rightRect.x = r.x + cornerRect.width;
      rightRect.y = r.y;

      // Points inside a frozen pane are shifted back by the scroll offset so the JTable handlers
      // find the frozen cell. Example: rows 16 high, freezeRow=2, view scrolled to y=300. A press
      // at y=310 lies in the 300..332 band and becomes y=10, row 0.
      if (cornerRect.contains(event.getX(), event.getY()))
      {
        // translate corner cell event coordinately
        event.translatePoint(-r.x, -r.y);
      }
      else if (bottomRect.contains(event.getX(), event.getY()))
      {
        // translate bottom cell event coordinately
        event.translatePoint(-r.x, 0);
      }
      else if (rightRect.contains(event.getX(), event.getY()))
      {
        // translate right cell event coordinately
        event.translatePoint(0, -r.y);
      }
    }

    // translate mouse event for zoom
    JScrollPane scrollPane = null;

    if (this.getParent() instanceof JViewport) 
    {
      Container parent = this.getParent().getParent();
      
      if (parent instanceof JScrollPane)
      {
        scrollPane = (JScrollPane) parent;
      }
    }
    
    // Decides whether this grid is the main view or a header view of its scroll pane, which
    // controls the zoom axes below.
    boolean dataGridEvent = true; // data grid
    boolean rowHeaderEvent = false; // row header
    boolean columnHeaderEvent = false; // column header
    
    if (scrollPane != null) 
    {
      if (scrollPane.getRowHeader() != null && scrollPane.getRowHeader().getView() == this)
      {
        rowHeaderEvent = true;
        dataGridEvent = false;
      }
      else if (scrollPane.getColumnHeader() != null && scrollPane.getColumnHeader().getView() == this) 
      {
        columnHeaderEvent = true;
        dataGridEvent = false;
      }
    }

    // The event is rescaled into unzoomed grid coordinates. Example: zoom 2, a press at (150, 40)
    // on the main grid becomes (75, 20). A grid shown as row header rescales only y and gets x=0;
    // a column-header grid rescales only x and gets y=0.
    if (this.zoomFactor > 0 && this.zoomFactor != 1)
    {
      int x = 0;
      int y = 0;
      
      if (dataGridEvent || columnHeaderEvent)
      {
        x = (int) (e.getX()/zoomFactor);
      }

      if (dataGridEvent || rowHeaderEvent)
      {
        y = (int) (e.getY()/zoomFactor);
      }
      
      // translatePoint moves the point to exactly (x, y).
      e.translatePoint(x-e.getX(), y-e.getY());
    }
  }

  /**
   * Process mouse event, will call {@link #translateMouseEvent(MouseEvent)} first.
   * @param e  the given mouse event
   */
  @Override
  protected void processMouseEvent(MouseEvent e)
  {
    // The event is changed in place, so every JTable mouse listener sees grid coordinates.
    this.translateMouseEvent(e);
    super.processMouseEvent(e);
  }

  /**
   * Process mouse motion event, will call {@link #translateMouseEvent(MouseEvent)} first.
   * @param e  the given mouse event
   */
  @Override
  protected void processMouseMotionEvent(MouseEvent e)
  {
    this.translateMouseEvent(e);
    super.processMouseMotionEvent(e);
  }

  /**
   * Overloads JTable.
   */
  @Override
  protected void processMouseWheelEvent(MouseWheelEvent e)
  {
    // Wheel events are passed on without the freeze and zoom translation.
    super.processMouseWheelEvent(e);
  }

  /**
   * Freezes rows/columns, will make the seleted cell keep visible when cell selection changed.
   * 
   * @param column the given column
   * @param row    the given row
   * 
   * @see {@link #getFreezeColumn()}.
   * @see {@link #getFreezeRow()}.
   */
  public void setFreezeCell(int row, int column)
  {
    // The row is set first. Each call validates against the current counts and may throw before
    // the column is set.
    this.setFreezeRow(row);
    this.setFreezeColumn(column);
  }

  /**
   * Freezes rows, will make the seleted cell keep visible when cell selection changed.
   * 
   * @param row    the given row
   * 
   * @see {@link #getFreezeRow()}.
   */
  public void setFreezeRow(int row)
  {
    // 0 is always allowed, even on an empty grid. Otherwise the value must be a valid row index.
    // Example: with 10 rows, 3 freezes rows 0 to 2, and 10 throws.
    if (row != 0 && (row < 0 || row > this.getRowCount() -1))
    {
      throw new IllegalArgumentException("row=" + row + ", row must >= 0 and <= " + (this.getRowCount() -1));
    }
    
    int oldFreezeRow = this.freezeRow;
    this.freezeRow = row;
    // Updated before the property change, so listeners see the final scroll mode.
    this.updateFreezeLines();
    
    this.firePropertyChange("freezeRow", oldFreezeRow, row);
    this.repaint();
  }

  /**
   * Return index of freeze row.
   * 
   * @see {@link #setFreezeRow(int)}
   */
  public int getFreezeRow()
  {
    return this.freezeRow;
  }
  
  /**
   * Set freeze column.
   * 
   * @param column the given column.
   * 
   * @see {@link #getFreezeColumn()}
   */
  public void setFreezeColumn(int column)
  {
    if (column != 0 && (column < 0 || column > this.getColumnCount() -1))
    {
      throw new IllegalArgumentException("column=" + column + ", column must >= 0 and <= " + (this.getColumnCount() -1));
    }
    
    int oldFreezeColumn = this.freezeColumn;
    this.freezeColumn = column;
    this.updateFreezeLines();

    this.firePropertyChange("freezeColumn", oldFreezeColumn, column);
    this.repaint();
  }

  /**
   *  Return index of freeze column.
   *  
   *  @see {@link #setFreezeColumn(int)}
   */
  public int getFreezeColumn()
  {
    return this.freezeColumn;
  }

  /**
   * Update the freezing lines.
   */
  private void updateFreezeLines()
  {
    // update viewport's scroll mode
    if (this.getParent() instanceof JViewport)
    {
      JViewport jv = (JViewport) this.getParent();
      boolean freezeLinesEnabled = (this.freezeRow != 0 || this.freezeColumn != 0);
      
      // Blit scrolling copies existing pixels. That would drag the frozen panes along, so frozen
      // grids repaint fully on every scroll instead.
      if (freezeLinesEnabled) 
      {
        jv.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
      }
      else
      {
        jv.setScrollMode(JViewport.BLIT_SCROLL_MODE);
      }
    }
    
    // Header views are updated only when the grid has cells. setFreezeRow on a header grid
    // validates against that grid's own row count.
    if (this.getRowCount()>0 && this.getColumnCount()>0)
    {
      if (this.getRowHeader() != null) 
      {
        this.getRowHeader().setFreezeLine(this.freezeRow);
      }
      
      if (this.getRowHeaderView() instanceof JDataGrid)
      {
        ((JDataGrid) this.getRowHeaderView()).setFreezeRow(this.freezeRow);
      }

      if (this.getColumnHeaderView() instanceof JDataGrid)
      {
        ((JDataGrid) this.getColumnHeaderView()).setFreezeColumn(this.freezeColumn);
      }
    }
  }

  /**
   * Get the freeze line color.
   */
  public Color getFreezeLineColor()
  {
    return this.freezeLineColor;
  }

  /**
   * Set the freeze line color.
   */
  public void setFreezeLineColor(Color freezeLineColor)
  {
    Color oldFreezeLineColor = this.freezeLineColor;
    this.freezeLineColor = freezeLineColor;
    
    this.firePropertyChange("freezeLineColor", oldFreezeLineColor, freezeLineColor);
    
    // Repaints only when rows and columns are both frozen.
    if (this.freezeRow>0 && this.freezeColumn>0)
    {
      this.repaint();
    }
  }
  
  /**
   * Programmatically adds the specified row to the current selection.
   * 
   * @param row the given row which to select
   */
  public void selectRow(int row)
  {
    this.selectRow(row, false);
  }

  /**
   * Programmatically adds the specified row to the current selection.
   * 
   * @param row         the given row which to select
   * @param includeSpan if respect the span
   */
  public void selectRow(int row, boolean includeSpan)
  {
    // An empty grid selects nothing; columnCount here holds the last column index.
    int columnCount = this.getColumnCount()-1;
    
    if (columnCount >= 0)
    {
      this.selectCell(row, row, 0, columnCount, includeSpan);
    }
  }

  /**
   * Programmatically adds the specified column to the current selection.
   * 
   * @param column the given column which to select
   */
  public void selectColumn(int column)
  {
    this.selectColumn(column, false);
  }

  /**
   * Programmatically adds the specified column to the current selection.
   * 
   * @param column      the given column which to select
   * @param includeSpan respect the span
   */
  public void selectColumn(int column, boolean includeSpan)
  {
    int rowCount = this.getRowCount()-1;
    
    if (rowCount >= 0)
    {
      this.selectCell(0, rowCount, column, column, includeSpan);
    }
  }

  /**
   * Programmatically adds the specified cell to the current selection.
   * 
   * @param row    the given row which to select
   * @param column the given column which to select
   */
  public void selectCell(int row, int column)
  {
    this.selectCell(row, column, false);
  }

  /**
   * Programmatically adds the specified cell to the current selection.
   * 
   * @param row         the given row which to select
   * @param column      the given column which to select
   * @param includeSpan if include span
   */
  public void selectCell(int row, int column, boolean includeSpan)
  {
    this.selectCell(row, row, column, column, includeSpan);
  }

  /**
   * Programmatically adds the specified cell to the current selection.
   * 
   * @param c the given cell which to select
   */
  public void selectCell(Cell c)
  {
    this.selectCell(c, false);
  }

  /**
   * Programmatically adds the specified cell to the current selection.
   * 
   * @param c           the given cell which to select
   * @param includeSpan if include span
   */
  public void selectCell(Cell c, boolean includeSpan)
  {
    this.selectCell(c.getFirstRow(), c.getLastRow(), c.getFirstColumn(), c.getLastColumn(), includeSpan);
  }

  /**
   * Programmatically adds the specified cell to the current selection.
   * 
   * @param r0 the given row of first which to select
   * @param r1 the given row of last which to select
   * @param c0 the given column of first which to select
   * @param c1 the given column of last which to select
   */
  public void selectCell(int r0, int r1, int c0, int c1)
  {
    this.selectCell(r0, r1, c0, c1, false);
  }

  /**
   * Programmatically adds the specified cell to the current selection.
   * 
   * @param r0          the given row of first which to select
   * @param r1          the given row of last which to select
   * @param c0          the given column of first which to select
   * @param c1          the given column of last which to select
   * @param includeSpan if include span
   */
  public void selectCell(int r0, int r1, int c0, int c1, boolean includeSpan)
  {
    // Lead and anchor come from the row and column adapters over the cell selection model.
    int lr = this.getSelectionModel().getLeadSelectionIndex();
    int ar = this.getSelectionModel().getAnchorSelectionIndex();
    int lc = this.getColumnModel().getSelectionModel().getLeadSelectionIndex();
    int ac = this.getColumnModel().getSelectionModel().getAnchorSelectionIndex();
    
    int rc = this.getRowCount();
    int cc = this.getColumnCount();

    // Out-of-range indices are pulled into the grid. Example: with 10 rows, r1=50 becomes 9 and
    // r0=-3 becomes 0.
    r0 = clampIndex(r0, 0, rc);
    r1 = clampIndex(r1, 0, rc);
    c0 = clampIndex(c0, 0, cc);
    c1 = clampIndex(c1, 0, cc);
    
    int minRow = Math.min(r0, r1);
    int maxRow = Math.max(r0, r1);
    int minColumn = Math.min(c0, c1);
    int maxColumn = Math.max(c0, c1);
    
    // A lead already inside the new range is kept. Otherwise a new lead is chosen for each axis.
    if (lr < minRow || lr > maxRow || lc < minColumn || lc > maxColumn)
    {
      // For a range covering every row, the lead row becomes the row at the viewport's top edge,
      // so the following autoscroll keeps the view where it is. Outside a viewport the old lead
      // row is kept.
      if (minRow == 0 && maxRow == rc - 1)
      {
        if (this.getParent() instanceof JViewport) 
        {
          JViewport jv = (JViewport) this.getParent();
          lr = this.rowAtPoint(jv.getViewPosition());
        }
      }
      else 
      {
        lr = minRow;
      }
      
      if (minColumn == 0 && maxColumn == cc - 1)
      {
        if (this.getParent() instanceof JViewport) 
        {
          JViewport jv = (JViewport) this.getParent();
          lc = this.columnAtPoint(jv.getViewPosition());
        }
      }
      else 
      {
        lc = minColumn;
      }
      
      // The anchor follows the new lead; changeSelection is called without extend and sets both to
      // the lead anyway.
      ar = lr;
      ac = lc;
    }

    this.changeSelection(minRow, maxRow, minColumn, maxColumn, ar, lr, ac, lc, false, false, includeSpan);
  }

  /**
   * Overloads {@link JTable#changeSelection}.
   */
  @Override
  public void changeSelection(int row, int column, boolean toggle, boolean extend)
  {
    // Mouse and keyboard selection always grows to whole spans. The anchor and lead are both the
    // given cell.
    this.changeSelection(row, row, column, column, toggle, extend, true);
  }

  /**
   * Overloads {@link JTable#changeSelection}.
   */
  public void changeSelection(int r0, int r1, int c0, int c1, boolean toggle, boolean extend, boolean includeSpan)
  {
    this.changeSelection(r0, r1, c0, c1, r0, r1, c0, c1, toggle, extend, includeSpan);
  }

  /**
   * Overloads {@link JTable#changeSelection}.
   */
  public void changeSelection(int r0, int r1, int c0, int c1, int aRow, int lRow, int aColumn, int lColumn, boolean toggle, boolean extend, boolean includeSpan)
  {
    if (logger.isLoggable(Level.FINE)) 
    {
      logger.fine("r0="+r0+",r1="+r1+",c0="+c0+",c1="+c1+",anchorRow="+aRow+",leadRow="+lRow+",anchorColumn="+aColumn+",leadColumn="+lColumn+",toggle="+toggle+",extend="+extend+",includeSpan="+includeSpan);
    }
    
    // An empty grid has no cell to select, so the selection is left untouched.
    if (this.getRowCount() <= 0 || this.getColumnCount() <= 0 )
    {
      return;
    }

    if (!this.getCellSelectionEnabled())
    {
      // Without cell selection, whole rows or whole columns are selected.
      if (this.getRowSelectionAllowed())
      {
        c0 = 0;
        c1 = this.getColumnCount() - 1;
      }
      else if (this.getColumnSelectionAllowed())
      {
        r0 = 0;
        r1 = this.getRowCount() - 1;
      }
      else
      {
        return;
      }
    }

    // Clear the selection if the selection model doesn't support
    // multiple intervals
    if (this.getCellSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
    {
      if (this.getCellSelectionEnabled())
      {
        // In single selection the range collapses to one cell: the anchor when extending,
        // otherwise the lead.
        if (extend)
        {
          lRow = aRow;
          r0 = aRow;
          r1 = aRow;

          lColumn = aColumn;
          c0 = aColumn;
          c1 = aColumn;
        }
        else
        {
          aRow = lRow;
          r0 = lRow;
          r1 = lRow;

          aColumn = lColumn;
          c0 = lColumn;
          c1 = lColumn;
        }
      }
      else if (this.getRowSelectionAllowed())
      {
        if (extend)
        {
          lRow = aRow;
          r0 = aRow;
          r1 = aRow;

          lColumn = aColumn;
        }
        else
        {
          aRow = lRow;
          r0 = lRow;
          r1 = lRow;

          aColumn = lColumn;
        }
      }
      else if (this.getColumnSelectionAllowed())
      {
        if (extend)
        {
          lColumn = aColumn;
          c0 = aColumn;
          c1 = aColumn;

          lRow = aRow;
        }
        else
        {
          aColumn = lColumn;
          c0 = lColumn;
          c1 = lColumn;

          aRow = lRow;
        }
      }
    }

    // Only the range is clamped. The anchor and lead are stored exactly as passed in.
    r0 = clampIndex(r0, 0, this.getRowCount());
    r1 = clampIndex(r1, 0, this.getRowCount());
    c0 = clampIndex(c0, 0, this.getColumnCount());
    c1 = clampIndex(c1, 0, this.getColumnCount());

    int minRow = Math.min(r0, r1);
    int maxRow = Math.max(r0, r1);
    int minColumn = Math.min(c0, c1);
    int maxColumn = Math.max(c0, c1);

    CellSpanModel csm;

    // Grows the range once to cover every span it touches. Spans that touch only the added part
    // are not looked up again.
    if (includeSpan && (csm = this.getCellSpanModel()) != null)
    {
      Cell[] spans = csm.getCellSpans(minRow, maxRow, minColumn, maxColumn);
      
      for (int j = 0; j < spans.length; j++)
      {
        minRow = Math.min(minRow, spans[j].getFirstRow());
        maxRow = Math.max(maxRow, spans[j].getLastRow());
        minColumn = Math.min(minColumn, spans[j].getFirstColumn());
        maxColumn = Math.max(maxColumn, spans[j].getLastColumn());
      }
    }

    List selection = this.getSelectionList();
    int lr = this.getSelectionModel().getLeadSelectionIndex();
    int lc = this.getColumnModel().getSelectionModel().getLeadSelectionIndex();
    
    Cell oldLeadSpanCell = null;

    if (lr != -1 && lc != -1)
    {
      // The loop runs backwards without a break, so the first Cell in list order that contains the
      // current lead is the one replaced on extend.
      for (int i = selection.size() - 1; i>=0; i--)
      {
        Cell sc = (Cell) selection.get(i);
        
        if (sc.contains(lr, lc))
        {
          oldLeadSpanCell = sc;
        } 
      }
    }

    Cell spanCell = Cell.valueOf(minRow, maxRow, minColumn, maxColumn);

    // With toggle and no extend, the range is added and the existing selection kept. With toggle
    // and extend, the selection is unchanged and only the lead and anchor move.
    if (toggle)
    {
      if (!extend)
      { 
        this.getCellSelectionModel().addSelectionCell(spanCell);
      }
    }
    else
    {
      if (extend)
      { 
        // Shift-style extend replaces the selected Cell that held the old lead with the new range
        // and keeps all other selected Cells.
        if (oldLeadSpanCell != null)
        {
          this.getCellSelectionModel().removeSelectionCell(oldLeadSpanCell);
        }
        
        this.getCellSelectionModel().addSelectionCell(spanCell);
      }
      else
      {
        this.getCellSelectionModel().setSelectionCell(spanCell);
      }
    }

    if (!extend)
    {
      // Without extend the anchor moves to the lead cell.
      this.getCellSelectionModel().setLeadSelectionCell(lRow, lColumn);
      this.getCellSelectionModel().setAnchorSelectionCell(lRow, lColumn);
    }
    else
    {
      this.getCellSelectionModel().setLeadSelectionCell(lRow, lColumn);
      this.getCellSelectionModel().setAnchorSelectionCell(aRow, aColumn);
    }

    // Scroll after changing the selection.
    if (this.getAutoscrolls())
    {
      int aw;
      int ac;

      // Scrolls to the anchor when extending and to the lead otherwise.
      if (extend)
      {
        aw = aRow;
        ac = aColumn;
      }
      else
      {
        aw = lRow;
        ac = lColumn;
      }

      if (aw != -1 && ac != -1)
      {
        Rectangle cellRect = this.getCellRect(aw, ac, true, includeSpan);
        Rectangle scrollRect = new Rectangle(cellRect);
        
        // Frozen rows and columns are painted over the scrolled area, so a target hidden beneath
        // them needs its scroll rectangle moved.
        if (this.freezeRow > 0 || this.freezeColumn > 0)
        {
          Cell frozenCell = new Cell(0, this.freezeRow>0?this.freezeRow-1:0, 0, this.freezeColumn>0?this.freezeColumn-1:0);
          Rectangle frameRect = this.getCellRect(frozenCell, true);

          if (this.freezeColumn>0)
          {
            // A target inside the frozen columns keeps the current horizontal position, since
            // -getX() is the view's x. A target hidden under them is placed just right of them.
            // Example: frozen width 150, view at x=400 (getX() is -400), cell x=480. Then
            // 480-400=80 is under the frozen columns, and scrollRect.x becomes 330.
            if (cellRect.x < (frameRect.x + frameRect.width))
            {
              // no need scroll left
              scrollRect.x = -this.getX();
            }
            else if (cellRect.x + this.getX() < (frameRect.x + frameRect.width))
            {
              // need scroll right little more
              scrollRect.x = cellRect.x - frameRect.width;
            }
          }

          if (this.freezeRow>0)
          {
            // Same rule vertically, using the frozen rows' height.
            if (cellRect.y < (frameRect.y + frameRect.height))
            {
              // no need scroll up
              scrollRect.y = -this.getY();
            }
            else if (cellRect.y + this.getY()< (frameRect.y + frameRect.height))
            {
              // need scroll down little more
              scrollRect.y = cellRect.y - frameRect.height;
            }
          }
        }
        
        this.scrollRectToVisible(scrollRect);
      }
    }
  }
  
  /** 
   * Scroll to make this rectangle visible. 
   */
  @Override
  public void scrollRectToVisible(Rectangle aRect)
  {
    // The rectangle is zoomed in place, so the caller's rectangle is changed.
    this.zoomRectangle(aRect);
    super.scrollRectToVisible(aRect);
  }
  
  /**
   * Make the given cell visible.
   * 
   * @param row          the given row
   * @param column       the given column
   * @param forceTopLeft if force top left
   */
  public void scrollCellToVisible(int row, int column, boolean forceTopLeft) 
  {
    if (forceTopLeft) 
    {
      // The cell's rectangle is captured now. The view position is set on a later pass of the
      // event queue, so it takes effect only if the grid sits directly in a JViewport.
      int forceRow = row;
      int forceColumn = column;
      
      final Rectangle cellBounds = this.getCellRect(forceRow, forceColumn, true, true);
      
      Container container = this.getParent();
      
      if (container instanceof JViewport) 
      {
        final JViewport viewport = (JViewport) container;

        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            // force the cell to the top left corner of the viewport if possible
            viewport.setViewPosition(cellBounds.getLocation());
          }
        });
      }
    }
    else
    {
      Rectangle cellBounds = this.getCellRect(row, column, true, true);
      
      if (cellBounds != null)
      {
        this.scrollRectToVisible(cellBounds);
      }
    }
  }

  /**
   * Get the Cell for topmost, left.
   */
  public Cell getTopLeftCell()
  {
    Container container = this.getParent();
    
    if (container instanceof JViewport) 
    {
      JViewport viewport = (JViewport) container;
      Point p = viewport.getViewPosition();
      int r = this.rowAtPoint(p);
      int c = this.columnAtPoint(p);
  
      // Null outside a viewport, or when the view position hits no cell.
      if (r >= 0 && c >= 0)
      {
        return new Cell(r, c);
      }
    }
    
    return null;
  }
  
  // Utilities methods
  
  /**
   * Clamps the index to the range from start to end - 1.
   */
  private static int clampIndex(int index, int start, int end)
  {
    // Example: clampIndex(12, 0, 10) is 9 and clampIndex(-1, 0, 10) is 0. When end is at or below
    // start the result is start, so an empty range yields 0, not -1.
    return Math.max(start, Math.min(index, end - 1));
  }

  /**
   * Get the current DataGridModel of data grid.
   */
  public DataGridModel getDataGridModel()
  {
    // Searches the decorator chain. The result is null for a plain TableModel.
    return (DataGridModel) TableModelUtils.findTableModelByClass(this.getModel(), DataGridModel.class);
  }

  /**
   * Create DataGridModel.
   */
  public DataGridModel createDataGridModel()
  {
    if (JDataGrid.defaultLargeModelEnabled) 
    {
      return new LargeDataGridModel();
    }
    else
    {
      return new DefaultDataGridModel();
    }
  }

  /**
   * Converts a view row index to the row index of the {@link DataGridModel}.
   * 
   * @param row   dataGrid rowIndex of cell concern
   */
  public int convertRowIndexToDataGridModel(int row) 
  {
    Class modelClass = DataGridModel.class;
    
    TableModel model = this.getModel();
    int index = row;
    
    // When the grid's model is the DataGridModel itself, indices pass unchanged and no column
    // reorder mapping is applied.
    if (model instanceof DataGridModel) 
    {
      return index;
    }
    else 
    {
      List models = TableModelUtils.findTableModelListByClass(model, modelClass); 
      
      if (models != null) 
      {
        // The chain runs from the outermost model inwards. Each decorator maps the index one level
        // closer to the DataGridModel.
        for (int i = 0, size = models.size(); 
             i < size && models.get(i) instanceof TableModelDecorator; 
             i++)
        {
          index = ((TableModelDecorator) models.get(i)).convertRowIndexToTableModel(index);
        }
        
        return index;
      }
    }

    // -1 means no DataGridModel was found.
    return -1;
  }

  /**
   * Converts a row index of the {@link DataGridModel} to the view row index.
   * 
   * @param row   dataGridModel rowIndex of cell concern
   */
  public int convertRowIndexToDataGridView(int row) 
  {
    Class modelClass = DataGridModel.class;
    
    TableModel model = this.getModel();
    int index = row;
    
    if (model instanceof DataGridModel) 
    {
      return index;
    }
    else 
    {
      List models = TableModelUtils.findTableModelListByClass(model, modelClass); 
      
      if (models != null) 
      {
        // the last model of the chain is the DataGridModel itself
        for (int i = models.size() - 2; i >= 0; --i) 
        {
          if (!(models.get(i) instanceof TableModelDecorator))
            break;
          
          index = ((TableModelDecorator) models.get(i)).convertRowIndexToDecorator(index);
        }       
        
        return index;
      }
    }

    return -1;
  }

  /**
   * Converts a view column index to the column index of the {@link DataGridModel}.
   * @param column   dataGrid columnIndex of cell concern
   * 
   * @return the corresponding column index in {@link DataGridModel}  
   */
  public int convertColumnIndexToDataGridModel(int column) 
  {
    Class modelClass = DataGridModel.class;
    
    TableModel model = this.getModel();
    int index = column;
    
    if (model instanceof DataGridModel) 
    {
      return index;
    }
    else 
    {
      // The view column is first mapped through the column model, then through the decorators.
      index = this.convertColumnIndexToModel(column);
      List models = TableModelUtils.findTableModelListByClass(model, modelClass); 
      
      if (models != null)  
      {
        for (int i = 0, size = models.size(); 
             i < size && models.get(i) instanceof TableModelDecorator; 
             i++)
        {
          index = ((TableModelDecorator) models.get(i)).convertColumnIndexToTableModel(index);
        }
        
        return index;
      }
    }

    return -1;
  }

  /**
   * Converts a column index of the {@link DataGridModel} to the view column index.
   * @param column   dataGridModel columnIndex of cell concern
   * 
   * @return the corresponding view column index
   */
  public int convertColumnIndexToDataGridView(int column) 
  {
    Class modelClass = DataGridModel.class;
    
    TableModel model = this.getModel();
    int index = column;

    if (model instanceof DataGridModel) 
    {
      return index;
    }
    else 
    {
      List models = TableModelUtils.findTableModelListByClass(model, modelClass); 
      
      if (models != null) 
      {
        // the last model of the chain is the DataGridModel itself
        for (int i = models.size() - 2; i >= 0; --i) 
        {
          if (!(models.get(i) instanceof TableModelDecorator))
          {
            break;
          }
          
          index = ((TableModelDecorator) models.get(i)).convertColumnIndexToDecorator(index);
        }       
        
        // -1 when the column has no TableColumn in the view.
        return this.convertColumnIndexToView(index);
      }
    }

    return -1;
  }
  
  /**
   * Get the current selected cell list.
   * @return the selected cells list
   */
  public List getSelectionList()
  {
    return this.getCellSelectionModel().getSelectionList();
  }

  /**
   * Set the model of handler for selection.
   * 
   * @param cellSelectionModel the new cell selection model
   */
  public void setCellSelectionModel(CellSelectionModel cellSelectionModel)
  {
    if (cellSelectionModel == null)
    {
      throw new NullPointerException("model cannot be null");
    }
    
    CellSelectionModel oldCellSelectionModel = this.cellSelectionModel;
    this.cellSelectionModel = cellSelectionModel;
    
    if (oldCellSelectionModel != null) 
    {
      oldCellSelectionModel.removeCellSelectionListener(this);
    }
    
    if (cellSelectionModel != null) 
    {
      cellSelectionModel.addCellSelectionListener(this);
      // Listeners registered on the previous row and column ListSelectionModels stay on those old
      // objects.
      this.setSelectionModel(new DataGridListSelectionModel(this.getCellSelectionModel(), false));
      this.getColumnModel().setSelectionModel(new DataGridListSelectionModel(this.getCellSelectionModel(), true));
    } 
    
    this.firePropertyChange("cellSelectionModel", oldCellSelectionModel, cellSelectionModel);
    this.repaint();
  }
  
  /**
   * Get the cell selection model of handler for the cell selection.
   * 
   * @return the cell selection model
   */
  public CellSelectionModel getCellSelectionModel()
  {
    return this.cellSelectionModel;
  }

  /**
   * Create CellSelectionModel implementation.
   * 
   * @return a newly created implementation of CellSelectionModel
   */
  protected CellSelectionModel createCellSelectionModel()
  {
    return new DefaultCellSelectionModel();
  }

  /**
   * Repaint cell.
   * @param row   row
   * @param column  column
   */
  public void repaintCell(int row, int column)
  {
    this.repaintRegion(row, row, column, column, true);
  }

  /**
   * Called when {@link DataGridModel} changed.
   * @param e the event is used for DataGridModel changed
   */
  public void cellChanged(DataGridModelEvent e)
  {
    int type = e.getType();
    
    // re-layout the editor for these change types
    if (type == 3 || type == 5)
    { 
      if (this.isEditing()) 
      {
        int editingRow = this.editingRow;
        int editingColumn = this.editingColumn;
        
        if (editingRow != -1 && editingColumn != -1) 
        {
          Rectangle cellRect = this.getCellRect(editingRow, editingColumn, false, true);
          
          if (this.editorComp != null)
          {
            // The editor is painted unzoomed, so its bounds are zoomed by hand as in editCellAt.
            this.zoomRectangle(cellRect);
            this.editorComp.setBounds(cellRect);
            this.editorComp.validate();
          } 
        }
      }
    }
    
    int firstRow = e.getFirstRow();
    int lastRow = e.getLastRow();
    int firstColumn = e.getFirstColumn();
    int lastColumn = e.getLastColumn();
    
    if (e.getSource() instanceof AbstractDataGridModel) 
    {
      AbstractDataGridModel adgm = (AbstractDataGridModel) e.getSource();
      List affectingCells = Collections.EMPTY_LIST;
      
      if (adgm.getFormulaManager() != null)
      {
        // Formula cells that depend on the changed range are repainted too.
        affectingCells = adgm.getFormulaManager().getFormulaCellsDepend(firstRow, lastRow, firstColumn, lastColumn);
      }

      for (Iterator iter = affectingCells.iterator(); iter.hasNext();) 
      {
        Cell c = (Cell) iter.next();
        
        firstRow = Math.min(firstRow, c.getFirstRow());
        lastRow = Math.max(lastRow, c.getLastRow());
        firstColumn = Math.min(firstColumn, c.getFirstColumn());
        lastColumn = Math.max(lastColumn, c.getLastColumn());
      }
    }
    
    // The range starts at the model indices and widens with each view index, so it can only grow.
    // Example: model columns 2..3 mapping to view 5 and 1 repaint view columns 1..5. A hidden
    // column (-1) is clamped later.
    Point range = new Point(firstColumn, lastColumn);
    
    for (int i = firstColumn; i <= lastColumn; i++)
    {
      int index = this.convertColumnIndexToDataGridView(i);
      range.x = Math.min(range.x, index);
      range.y = Math.max(range.y, index);
    }
    
    firstColumn = range.x; 
    lastColumn = range.y;
    
    DataGridModel dgm = this.getDataGridModel();
    boolean isUsingDecorator = (this.getModel() != dgm);
    
    // Row indices need mapping only when decorators sit between the grid and the DataGridModel.
    if (isUsingDecorator)
    {
      range = this.convertRowRangeToView(firstRow, lastRow);
      firstRow = range.x;
      lastRow = range.y;
    }

    this.repaintRegion(firstRow, lastRow, firstColumn, lastColumn, true);
  }

  /**
   * Converts a range of model row indices to the equivalent view indices.
   * 
   * @param firstRow the model index of the first row in the range
   * @param secondRow the model index of the second row in the range
   * 
   * @return the view row range, x is the first row and y the last row
   */
  private Point convertRowRangeToView(int firstRow, int secondRow)
  {
    // convert each index of the range and keep the extremes
    Point range = new Point(firstRow, secondRow);

    // Example: model rows 4..5 mapping to view rows 9 and 2 give a range of 2..9.
    for (int i = firstRow; i <= secondRow; i++)
    {
      int index = this.convertRowIndexToDataGridView(i);
      range.x = Math.min(range.x, index);
      range.y = Math.max(range.y, index);
    }
    
    return range;
  }

  /**
   * Forwards the edit to the UndoableEditListeners of this grid.
   * @see UndoableEditListener#undoableEditHappened(UndoableEditEvent)
   */
  public void undoableEditHappened(UndoableEditEvent e) 
  {
    // Size model and data model edits are re-fired with this grid as the source.
    this.fireUndoableEditHappened(e.getEdit());
  }

  /**
   * Notify all listeners that an UndoableEdit has happened.
   */
  protected void fireUndoableEditHappened(UndoableEdit edit) 
  {
    // The listener list alternates class and listener entries, so listeners are read in pairs.
    Object[] listeners = this.listenerList.getListenerList();
    UndoableEditEvent e = null;

    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) 
    {
      if (listeners[i] == UndoableEditListener.class) 
      {
        // Lazily create the event
        if (e == null)
        {
          e = new UndoableEditEvent(this, edit);
        }
        
        ((UndoableEditListener) listeners[i + 1]).undoableEditHappened(e);
      }
    }
  }

  /**
   * Add an <code>UndoableEditListener</code> to receive <code>UndoableEditEvent</code>s. 
   * @param undoableEditListener the listener to add
   */
  public void addUndoableEditListener(UndoableEditListener undoableEditListener)
  {
    this.listenerList.add(UndoableEditListener.class, undoableEditListener);
  }

  /**
   * Remove an <code>UndoableEditListener</code> receiver.
   */
  public void removeUndoableEditListener(UndoableEditListener undoableEditListener)
  {
    this.listenerList.remove(UndoableEditListener.class, undoableEditListener);
  }

  /**
   * @return all UndoableEditListener
   */
  public UndoableEditListener[] getUndoableEditListeners()
  {
    return this.listenerList.getListeners(UndoableEditListener.class);
  }

  /**
   * Adds a hyperlink listener to this component.
   * @param listener the HyperlinkListener to be added.
   */
  public void addHyperlinkListener(HyperlinkListener listener)
  {
    this.listenerList.add(HyperlinkListener.class, listener);
  }
  
  /**
   * Removes a hyperlink listener from the component.
   * @param listener the HyperlinkListener to be removed.
   */
  public void removeHyperlinkListener(HyperlinkListener listener)
  {
    this.listenerList.remove(HyperlinkListener.class, listener);
  }

  /**
   * Gets all the hyperlink listeners to the component.
   * @return HyperlinkListener[] all the hyperlink listeners.
   */
  public HyperlinkListener[] getHyperlinkListeners()
  {
    return (HyperlinkListener[]) this.listenerList.getListeners(HyperlinkListener.class);
  }

  /**
   * Fires a hyperlink event to interested listeners.
   * @param e the HyperlinkEvent.
   */
  public void fireHyperlinkUpdate(HyperlinkEvent e)
  {
    Object[] listeners = this.listenerList.getListenerList();

    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == HyperlinkListener.class)
      {
        ((HyperlinkListener) listeners[i + 1]).hyperlinkUpdate(e);
      }
    }
    
    // Every listener is notified before the default handling runs. A listener cannot stop the URL
    // from being opened.
    this.doHyperlinkUpdate(e);
  }
  
  /**
   * Do hyperlink update.
   * @param e the HyperlinkEvent.
   */
  protected void doHyperlinkUpdate(HyperlinkEvent e)
  {
    if (logger.isLoggable(Level.FINE)) 
    {
      logger.fine("hyperlink  type="+e.getEventType()+", url="+e.getURL()+", desc="+e.getDescription());
    }
    
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) 
    {
      URL url = e.getURL();
      
      String target = null;
      
      if (e instanceof HTMLFrameHyperlinkEvent)
      {
        target = ((HTMLFrameHyperlinkEvent) e).getTarget();
      }
      
      // Only ACTIVATED events with a URL are opened.
      if (url == null)
        return;
      
      boolean visited = false;
      // Three ways are tried in turn, stopping at the first success: visitUrl with the frame
      // target, then browseUrl, then openUrl.
      visited = SwingUtils.visitUrl(url, target, this);
      
      if (!visited)
      {
        visited = SwingUtils.browseUrl(url);
      }

      if (!visited)
      {
        visited = SwingUtils.openUrl(url);
      }

      if (logger.isLoggable(Level.FINE)) 
      {
        logger.fine("url="+url+", visited="+visited);
      }
    }
  }
  
  /**
   * Add toolTipText for different cell, then header, and then cell's component.
   * @param event   MouseEvent
   */
  @Override
  public String getToolTipText(MouseEvent event)
  {
    String tip = null;
    Point mousePos = event.getPoint();
    int hotCol = this.columnAtPoint(mousePos);
    int hotRow = this.rowAtPoint(mousePos);

    if (hotCol != -1 && hotRow != -1) 
    {
      if (this.getUI() instanceof DataGridUI) 
      {
        DataGridUI babUI = (DataGridUI) this.getUI();
        tip = babUI.getToolTipText(this, event);
      }

      // This call also refreshes the shared attributes provider for the hovered cell.
      Component component = this.prepareRenderer(this.getCellRenderer(hotRow, hotCol), hotRow, hotCol);

      if (component instanceof JComponent)
      {
        Rectangle r = this.getCellRect(hotRow, hotCol, false, true);
        
        if (tip == null)
        {
          // use cell's component to get toolTipText
          mousePos.translate(-r.x, -r.y);// use cellComponent coordinate to simulate mouse event
          // The mouse point is shifted into the renderer's own coordinates.
          MouseEvent mEvent = new MouseEvent(component, event.getID(), event.getWhen(), event.getModifiers(), mousePos.x, mousePos.y, event.getClickCount(), event.isPopupTrigger());
          tip = ((JComponent) component).getToolTipText(mEvent);
        }

        String compText = null;

        if (component instanceof JLabel) 
        {
          compText = ((JLabel) component).getText();
        }
        else if (component instanceof JTextComponent) 
        {
          compText = ((JTextComponent)component).getText();
        }

        // do not display tool tip if the component can show all text
        if (tip != null && tip.equals(compText))
        {
          // A tip equal to the cell's text is dropped when the cell is wide enough to show that
          // text, so only clipped text keeps a tooltip.
          if (r.width >= component.getPreferredSize().width)
          {
            tip = null;
          }
        }
      }
    }

    if (tip == null) 
    {
      // Falls back to the grid-wide tooltip.
      tip = this.getToolTipText();
    }

    return tip;
  }
  
  /**
   * CellSelectionListener. Cause the corresponding cells to repaint.
   * @see CellSelectionListener#valueChanged(CellSelectionEvent)
   */
  public void valueChanged(CellSelectionEvent e)
  {
    int firstRow = -1;
    int lastRow = -1;
    int firstColumn = -1;
    int lastColumn = -1;

    // Added and removed cells are merged into one bounding box, with -1 marking "not yet set".
    // With no cells at all, every bound stays -1.
    Cell[] added = e.getAddedCells();
    
    for (int i = 0; i < added.length; i++)
    {
      Cell c = added[i];

      if (firstRow == -1)
      {
        firstRow = c.getFirstRow();
      }
      else
      {
        firstRow = Math.min(firstRow, c.getFirstRow());
      }

      if (lastRow == -1)
      {
        lastRow = c.getLastRow();
      }
      else
      {
        lastRow = Math.max(lastRow, c.getLastRow());
      }

      if (firstColumn == -1)
      {
        firstColumn = c.getFirstColumn();
      }
      else
      {
        firstColumn = Math.min(firstColumn, c.getFirstColumn());
      }

      if (lastColumn == -1)
      {
        lastColumn = c.getLastColumn();
      }
      else
      {
        lastColumn = Math.max(lastColumn, c.getLastColumn());
      }
    }

    Cell[] removed = e.getRemovedCells();
    
    for (int i = 0; i < removed.length; i++)
    {
      Cell c = removed[i];

      if (firstRow == -1)
      {
        firstRow = c.getFirstRow();
      }
      else
      {
        firstRow = Math.min(firstRow, c.getFirstRow());
      }

      if (lastRow == -1)
      {
        lastRow = c.getLastRow();
      }
      else
      {
        lastRow = Math.max(lastRow, c.getLastRow());
      }

      if (firstColumn == -1)
      {
        firstColumn = c.getFirstColumn();
      }
      else
      {
        firstColumn = Math.min(firstColumn, c.getFirstColumn());
      }

      if (lastColumn == -1)
      {
        lastColumn = c.getLastColumn();
      }
      else
      {
        lastColumn = Math.max(lastColumn, c.getLastColumn());
      }
    }

    // repaint headers
    this.repaintColumnHeader(firstColumn, lastColumn);
    // A single rectangle covers old and new selection, so two distant changes repaint everything
    // between them.
    this.repaintRowHeader(firstRow, lastRow);
    this.repaintRegion(firstRow, lastRow, firstColumn, lastColumn, true);
  }
  
  /**
   * Add cell editor listener.
   * @param l  the given listener
   */
  public void addCellEditorListener(CellEditorListener l)
  {
    this.listenerList.add(CellEditorListener.class, l);
  }

  /**
   * Remove cell editor listener.
   * @param l  the given listener
   */
  public void removeCellEditorListener(CellEditorListener l)
  {
    this.listenerList.remove(CellEditorListener.class, l);
  }

  /**
   * Get all CellEditorListener.
   */
  public CellEditorListener[] getCellEditorListeners()
  {
    return (CellEditorListener[]) this.listenerList.getListeners(CellEditorListener.class);
  }

  /**
   * The <code>editingCanceled</code> method will be invoked if the editing is canceled.
   */
  @Override
  public void editingCanceled(ChangeEvent e) 
  {
    // JTable commits or discards and removes the editor first. Then the grid's own
    // CellEditorListeners hear about it with the grid as source.
    super.editingCanceled(e);

    // Guaranteed to return a non-null array
    Object[] listeners = this.listenerList.getListenerList();

    // Process the listeners last to first, notifying those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) 
    {
      if (listeners[i] == CellEditorListener.class) 
      {
        ((CellEditorListener) listeners[i + 1]).editingCanceled(this.wrapChangeEvent(e));
      }
    }
  }

  /**
   * The <code>editingFailed</code> method will be invoked if the editing is failed.
   */
  public void editingFailed(ChangeEvent e) 
  {
    // Guaranteed to return a non-null array
    Object[] listeners = this.listenerList.getListenerList();

    // Process the listeners last to first, notifying those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) 
    {
      // Only listeners that also implement CellEditorListener2 receive failure events. JTable does
      // not get this callback.
      if (listeners[i] == CellEditorListener.class && listeners[i + 1] instanceof CellEditorListener2) 
      {
        ((CellEditorListener2) listeners[i + 1]).editingFailed(this.wrapChangeEvent(e));
      }
    }
  }

  /**
   * The <code>editingStopped</code> method will be invoked if the editing is stopped.
   */
  @Override
  public void editingStopped(ChangeEvent e)
  {
    super.editingStopped(e);

    // Guaranteed to return a non-null array
    Object[] listeners = this.listenerList.getListenerList();

    // Process the listeners last to first, notifying those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) 
    {
      if (listeners[i] == CellEditorListener.class)
      {
        ((CellEditorListener) listeners[i + 1]).editingStopped(this.wrapChangeEvent(e));
      }
    }
  }
  
  /**
   * A single event instance is reused for every plain notification.
   */
  private transient ChangeEvent editingChangeEvent;
  
  /**
   * If the e is instance of ChangeEvent2, a new ChangeEvent2 from this grid is returned,
   * otherwise a shared ChangeEvent from this grid.
   */
  private ChangeEvent wrapChangeEvent(ChangeEvent e)
  {
    // ChangeEvent2 is rebuilt so that listeners keep the original ActionEvent with the grid as
    // source.
    if (e instanceof ChangeEvent2)
    {
      ChangeEvent2 ce2 = (ChangeEvent2) e;
      // return a new wrapped CellEditorEvent instance
      return new ChangeEvent2(this, ce2.getActionEvent());
    } 
    else 
    {
      if (this.editingChangeEvent == null)
      {
        this.editingChangeEvent = new ChangeEvent(this);
      }
      
      return this.editingChangeEvent;
    } 
  }

  /**
   * Repaint cells.
   * @param c    the given cell
   * @param  includeSpan if include span
   */
  private void repaintCells(Cell c, boolean includeSpan)
  {
    this.repaintRegion(c.getFirstRow(), c.getLastRow(), c.getFirstColumn(), c.getLastColumn(), false);
  }

  /**
   * Repaint Region.
   * @param r0   first row
   * @param r1   last row
   * @param c0   first column
   * @param c1   last column
   * @param includeSpan if include span
   */
  private void repaintRegion(int r0, int r1, int c0, int c1, boolean includeSpan)
  {
    // Painting is bounded by both the view and the model counts, which differ while a model change
    // is being processed.
    int maxRow = Math.min(this.getRowCount(), this.getModel().getRowCount());
    int maxColumn = Math.min(this.getColumnCount(), this.getModel().getColumnCount());
    
    // A full repaint is used when either side is empty or any upper bound lies past the smaller
    // count. Negative bounds are clamped below instead.
    if (this.getRowCount() <= 0 
        || this.getColumnCount() <= 0 
        || this.getModel().getRowCount() <= 0
        || this.getModel().getColumnCount() <= 0
        || r0 >= maxRow 
        || r1 >= maxRow 
        || c0 >= maxColumn
        || c1 >= maxColumn)
    {
      this.repaint();
      return;
    }
    
    // Example: r0=-1 in a 10-row grid becomes 0.
    r0 = clampIndex(r0, 0, maxRow);
    r1 = clampIndex(r1, 0, maxRow);
    c0 = clampIndex(c0, 0, maxColumn);
    c1 = clampIndex(c1, 0, maxColumn);
    
    int minRow = Math.min(r0, r1);
    int maxRow1 = Math.max(r0, r1);
    int minColumn = Math.min(c0, c1);
    int maxColumn1 = Math.max(c0, c1);
    
    if (maxRow1 >= this.getModel().getRowCount()
        || minRow >= this.getModel().getRowCount()
        || maxColumn1 >= this.getModel().getColumnCount()
        || minColumn >= this.getModel().getColumnCount())
    {
      // happen when update this dataGridModel
      this.repaint();
      return;
    }
      
    // Grows the region to whole spans, once, so a span touching the region is repainted
    // completely.
    if (includeSpan)
    {
      DataGridModel dgm;

      if ((dgm = this.getDataGridModel()) != null)
      {
        Cell[] spans = dgm.getCellSpans(minRow, maxRow1, minColumn, maxColumn1);
        
        for (int j = 0; j < spans.length; j++)
        {
          minRow = Math.min(minRow, spans[j].getFirstRow());
          maxRow1 = Math.max(maxRow1, spans[j].getLastRow());
          minColumn = Math.min(minColumn, spans[j].getFirstColumn());
          maxColumn1 = Math.max(maxColumn1, spans[j].getLastColumn());
        }
      }
    }
    
    // support for render component's border when has leftCell, topCell
    if (minRow > 0) 
    {
      minRow -= 1;
    }
    if (maxRow1 < this.getRowCount() - 1)
    {
      maxRow1 += 1;
    }
    if (minColumn > 0) 
    {
      minColumn -= 1;
    }
    if (maxColumn1 < this.getColumnCount() - 1)
    {
      maxColumn1 += 1;
    }
      
    // One rectangle covers both corner cells, so everything between them is repainted as well.
    Rectangle dirty = this.getCellRect(minRow, minColumn, true);
    
    if (minRow != maxRow1 || minColumn != maxColumn1)
    {
      dirty.add(this.getCellRect(maxRow1, maxColumn1, true));
    }

    {
      int vr0 = minRow;
      int vr1 = maxRow1;
      int vc0 = minColumn;
      int vc1 = maxColumn1;
      
      Rectangle r = dirty;
      // repaint freeze range
      boolean freezeLinesEnabled = (this.freezeRow != 0 || this.freezeColumn != 0)
        && this.freezeRow >= 0 && this.freezeRow <= this.getRowCount() -1 
        && this.freezeColumn >= 0 && this.freezeColumn <= this.getColumnCount() -1;
      
      // Frozen panes repeat cells at the visible origin. The dirty rectangle is extended to those
      // copies and then clipped to the visible area.
      if (freezeLinesEnabled)
      {
        Cell cornerCell = null;
        Cell rightCell = null;
        Cell bottomCell = null;
        
        if (this.freezeRow>0 && this.freezeColumn >0)
        {
          cornerCell = new Cell(0, this.freezeRow-1, 0, this.freezeColumn-1);
        }

        // These bands reach one row and one column beyond the frozen area, one more than in
        // translateMouseEvent.
        rightCell = new Cell(0, this.freezeRow, this.freezeColumn, this.getColumnCount()-1);
        bottomCell = new Cell(this.freezeRow, this.getRowCount()-1, 0, this.freezeColumn);
        
        Rectangle cornerRect;
        
        if (cornerCell != null)
        {
          cornerRect = this.getCellRect(cornerCell, false);
        }
        else if (this.freezeRow >0)
        {
          cornerRect = this.getCellRect(this.freezeRow-1, 0, false);
          cornerRect.width = 0;
          cornerRect.height = cornerRect.y + cornerRect.height;
        }
        else
        {
          cornerRect = this.getCellRect(0, this.freezeColumn-1, false);
          cornerRect.height = 0;
          cornerRect.width = cornerRect.x + cornerRect.width;
        }

        Rectangle rightRect = this.getCellRect(rightCell, false);

        Rectangle bottomRect = this.getCellRect(bottomCell, false);

        Rectangle visibleRect = this.getVisibleRect();

        cornerRect.x = visibleRect.x;
        cornerRect.y = visibleRect.y;
        
        bottomRect.x = visibleRect.x;
        bottomRect.y = visibleRect.y + cornerRect.height;
        
        rightRect.x = visibleRect.x + cornerRect.width;
        rightRect.y = visibleRect.y;

        // repaint corner cell if needed
        if (cornerCell != null && cornerCell.intersects(vr0, vr1, vc0, vc1))
        {
          r = r.union(cornerRect);
        }

        // repaint bottom cell if needed
        if (bottomCell.intersects(vr0, vr1, vc0, vc1))
        {
          r = r.union(bottomRect);
        }
        
        // repaint right cell if needed
        if (rightCell.intersects(vr0, vr1, vc0, vc1))
        {
          r = r.union(rightRect);
        }

        dirty.setBounds(visibleRect.intersection(r));
      }

      // Cell rectangles are in unzoomed coordinates, while the component's pixels are zoomed.
      this.scaleRectangle(dirty, false, false);
      this.repaint(dirty);
    }
  }

  /**
   * Repaint row header, start from <code>r0</code>(row index) 
   * to <code>r1</code>(row index).
   */
  private void repaintRowHeader(int r0, int r1)
  {
    JLineBar rowHeader;

    if ((rowHeader = this.getRowHeader()) != null) 
    {
      // Only a JLineBar row header is repainted here, and only its height is scaled.
      Rectangle dirty = rowHeader.getHeaderRect(r0);

      if (r0 != r1) 
      {
        dirty.add(rowHeader.getHeaderRect(r1));
      }

      this.scaleRectangle(dirty, true, false);
      rowHeader.repaint(dirty);
    }
  }
  
  /**
   * Repaint column header, start from <code>c0</code>(column index) 
   * to <code>c1</code>(column index).
   */
  private void repaintColumnHeader(int c0, int c1)
  {
    JTableHeader columnHeader;

    if ((columnHeader = this.getTableHeader()) != null)
    {
      Rectangle dirty = columnHeader.getHeaderRect(c0);

      if (c0 != c1) 
      {
        dirty.add(columnHeader.getHeaderRect(c1));
      }

      // Only a JTableHeader is repainted, so a JDataGrid column header is skipped. Only widths are
      // scaled.
      this.scaleRectangle(dirty, false, true);
      columnHeader.repaint(dirty);
    }
  }

  /**
   * Scale rectangle; if neither flag is set, both directions are scaled.
   * @param rect      the given rectangle
   * @param scaleHeight  if scale height
   * @param scaleWidth   if scale width
   */
  private void scaleRectangle(Rectangle rect, boolean scaleHeight, boolean scaleWidth)
  {
    // With neither flag both axes scale. Example: zoom 2 and scaleWidth only turn (10,5,20,8) into
    // (20,5,40,8).
    boolean scale = !(scaleHeight|scaleWidth);
    
    double zoom = this.getZoomFactor();
    
    if (zoom > 0 && zoom != 1)
    {
      if (scale || scaleWidth)
      {
        rect.x = (int) (rect.x * zoom);
        rect.width = (int) (rect.width * zoom);
      }
      
      if (scale || scaleHeight)
      {
        rect.y = (int) (rect.y * zoom);
        rect.height = (int) (rect.height * zoom);
      }
    }
  }

  /**
   * Zoom rectangle.
   * @param rect      the given rectangle
   */
  private void zoomRectangle(Rectangle rect)
  {
    if (this.zoomFactor > 0
        && this.zoomFactor != 1)
    {
      // The result is truncated. Example: zoom 1.5 turns (10,20,75,16) into (15,30,112,24).
      rect.x = (int) (rect.x * this.zoomFactor);
      rect.y = (int) (rect.y * this.zoomFactor);
      rect.width = (int) (rect.width * this.zoomFactor);
      rect.height = (int) (rect.height * this.zoomFactor);
    }
  }
  
  /**
   * Repaints and revalidate the <code>JDataGrid</code>.
   * @param e the <code>TableColumnModelEvent</code>
   */
  @Override
  public void columnRemoved(TableColumnModelEvent e) 
  {
    super.columnRemoved(e);
    
    int fromIndex = e.getFromIndex();
    // Types are keyed by view index. Entries for columns to the right of the removed one keep
    // their old keys.
    this.cellEditorComponentTypes.remove(Integer.valueOf(fromIndex));
    this.cellRendererComponentTypes.remove(Integer.valueOf(fromIndex));
  }
  
  /**
   * Invoked when a column is moved.
   * Repaints and revalidate the <code>JDataGrid</code>.
   * @param e the <code>TableColumnModelEvent</code>
   */
  @Override
  public void columnMoved(TableColumnModelEvent e) 
  {
    super.columnMoved(e);
    
    // Editor and renderer types follow the moved column; the columns in between shift by one.
    int fromIndex = e.getFromIndex();

    // move
    moveColumnKey(this.cellEditorComponentTypes, fromIndex, e.getToIndex());
    moveColumnKey(this.cellRendererComponentTypes, fromIndex, e.getToIndex());
  }

  /**
   * Re-keys view column entries after a column moved from one index to another.
   */
  private static <T> void moveColumnKey(Map<Integer, T> map, int from, int to)
  {
    if (from == to)
    {
      return;
    }
    
    Map<Integer, T> moved = new HashMap<Integer, T>();
    
    for (Map.Entry<Integer, T> entry : map.entrySet())
    {
      int k = entry.getKey().intValue();
      
      if (k == from)
      {
        k = to;
      }
      else if (from < to && k > from && k <= to)
      {
        k--;
      }
      else if (from > to && k >= to && k < from)
      {
        k++;
      }
      
      moved.put(Integer.valueOf(k), entry.getValue());
    }
    
    map.clear();
    map.putAll(moved);
  }
  
  /**
   * Returns a string representation of this Jdatagrid.
   *
   * @return  a string representation of this JTable
   */
  @Override
  protected String paramString() 
  {
    return super.paramString();
  }

  /////////////////////////////////////////////////////////////////
  // Accessibility support
  /////////////////////////////////////////////////////////////////

  /**
   * Gets the AccessibleContext associated with this JDataGrid. 
   * A new AccessibleJDataGrid instance is created if necessary.
   *
   * @return an AccessibleJDataGrid that serves as the 
   *         AccessibleContext of this JDataGrid
   */
  @Override
  public AccessibleContext getAccessibleContext() 
  {
    if (this.accessibleContext == null) 
    {
      this.accessibleContext = new AccessibleJDataGrid();
    }
    
    return this.accessibleContext;
  }

  /**
   * This class implements accessibility support for the 
   * JDataGrid class.
   */
  protected class AccessibleJDataGrid extends AccessibleJComponent 
  {
    /**
     * Gets the role of this object.
     *
     * @return an instance of AccessibleRole describing 
     *    the role of the object
     * @see AccessibleRole
     */
    @Override
    public AccessibleRole getAccessibleRole() 
    {
      // Reports the data grid role instead of JTable's table role.
      return XAccessibleRole.DATA_GRID;
    }
  }

  /**
   * Represents the corner button.  The corner button is the intersection
   * of the column header and row header, and is used to control which cells
   * are selected in the data grid.
   */
  static class CornerButton extends JToggleButton implements ActionListener, ChangeListener, ListSelectionListener
  {
    private JDataGrid dataGrid;
    private Color backgroundColor;
    private Color foregroundColor;
    private Color pressedBackground;
    private Color pressedForeground;
    
    // -- CornerButton methods --------------------------------
    
    public CornerButton()
    {
      // Painted opaque and never takes focus on click. The button's own listeners drive the grid
      // selection.
      this.setContentAreaFilled(false);
      this.setRequestFocusEnabled(false);
      
      this.setOpaque(true);
      this.getModel().addChangeListener(this);
      this.addActionListener(this);
    }
    
    /**
     * Overloads Component
     */
    @Override
    public void updateUI()
    {
      super.updateUI();
      
      // Update font and colors to match header
      final String kTableHeaderFont = "TableHeader.font";
      final String kTableHeaderForeground = "TableHeader.foreground";
      final String kTableHeaderBackground = "TableHeader.background";
      
      Color background = UIManager.getColor(kTableHeaderBackground);
      Color foreground = UIManager.getColor(kTableHeaderForeground);
      Font font = UIManager.getFont(kTableHeaderFont);

      // Copied as plain Color and Font objects, not UIResource, so the look and feel does not
      // replace them. new Color(int) also drops alpha.
      background = new Color(background.getRGB());
      foreground = new Color(foreground.getRGB());
      font = new Font(font.getFamily(), font.getStyle(), font.getSize());
      
      this.setBackground(background);
      this.setForeground(foreground);
      this.setFont(font);
      
      this.backgroundColor = this.getBackground();
      this.foregroundColor = this.getForeground();
      
      this.updateState();
    }
    
    /**
     * Overloads JComponent.
     */
    @Override
    protected void paintComponent(Graphics g)
    {
      g = g.create();
      
      try
      {
        // Only the background is filled; no text or icon is drawn.
        g.setColor(this.getBackground());
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
      }
      finally
      {
        g.dispose();
      }
    }
    
    /**
     * Update the state for CornerButton.
     */
    private void updateState() 
    {
      // An unbound button shows the plain header colours with no border.
      if (this.dataGrid == null)
      {
        this.setBorder(null);
        this.setBackground(this.backgroundColor);
        this.setForeground(this.foregroundColor);
      }
      else
      {
          // selected when the whole grid is selected
          boolean selected = !this.dataGrid.isSelectionEmpty() 
            && this.dataGrid.getRowCount() > 0 
            && this.dataGrid.getColumnCount() > 0;
            
          if (selected) 
          {
            // Selected only when the model's selected cell covers every row and column.
            Cell selectedCell = this.dataGrid.getSelectedCell();
            selected =  selectedCell != null
                        && selectedCell.getFirstRow() == 0
                        && selectedCell.getLastRow() == this.dataGrid.getRowCount() - 1
                        && selectedCell.getFirstColumn() == 0
                        && selectedCell.getLastColumn() == this.dataGrid.getColumnCount() - 1;
          }

          this.setSelected(selected);
          
          // set border
          if (selected)
          {
            this.setBorder((Border) this.dataGrid.getClientProperty("DataGrid.cornerButtonPressedBorder"));
          } 
          else
          {
            this.setBorder((Border) this.dataGrid.getClientProperty("DataGrid.cornerButtonDefaultBorder"));
          }
          
          if (selected) 
          {
            // the pressed state uses the inverted header colors
            this.pressedBackground = inverseColor(this.backgroundColor, this.pressedBackground);
            this.pressedForeground = inverseColor(this.foregroundColor, this.pressedForeground);
            
            this.setBackground(this.pressedBackground);
            this.setForeground(this.pressedForeground);
          }
          else 
          {
            // makes the background color update
            this.setBackground(this.backgroundColor);
            this.setForeground(this.foregroundColor);
          }
      }
    }

    // -- ActionListener methods --------------------------------
    
    public void actionPerformed(ActionEvent e)
    {
      // The click has already toggled the model. Selected selects all; deselected collapses to the
      // lead cell with its span, or clears when there is no lead.
      if (this.getModel().isSelected())
      {
        this.dataGrid.selectAll();
      }
      else
      {
        int leadRow    = this.dataGrid.getSelectionModel().getLeadSelectionIndex();
        int leadColumn = this.dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        
        // A lead of -1 on either axis means there is no cell to keep.
        if (leadRow == -1 || leadColumn == -1)
        {
          this.dataGrid.clearSelection();
        }
        else
        {
          this.dataGrid.selectCell(leadRow, leadColumn, true);
        }
      }
      
      this.updateState();
    }
    
    // -- ChangeListener methods --------------------------------
    
    public void stateChanged(ChangeEvent e)
    {
    }
    
    // -- ListSelectionListener methods --------------------------------

    public void valueChanged(ListSelectionEvent e)
    {
      // Adjusting events are ignored; the state is refreshed once selection settles.
      if (!e.getValueIsAdjusting())
      {
        // Refreshed only when the event is final, not while the selection is adjusting.
        this.updateState();
      }
    }

    /**
     * Bind the corner button to a specific data component.
     * @param dataGrid  the data component to bind
     */
    public void setForComponent(JDataGrid dataGrid)
    {
      JDataGrid oldDataGrid = this.dataGrid; 
      this.dataGrid = dataGrid;
      
      if (oldDataGrid != dataGrid)
      {
        // The button listens to both row and column adapters, because either can change a
        // full-grid selection.
        if (oldDataGrid != null)
        {
          oldDataGrid.getSelectionModel().removeListSelectionListener(this);
          oldDataGrid.getColumnModel().getSelectionModel().removeListSelectionListener(this);
        }
        
        if (dataGrid != null) 
        {
          dataGrid.getSelectionModel().addListSelectionListener(this);
          dataGrid.getColumnModel().getSelectionModel().addListSelectionListener(this);
        }

        // make certain our corner button state is correct
        this.getModel().setSelected(false);
        this.getModel().setPressed(false);
      }
       
      // make certain the size and selection is correct
      this.updateState();
    }

    /**
     * Returns the JDataGrid that this button is currently bound to.
     * @see #setForComponent
     */
    public JDataGrid getForComponent()
    {
      return this.dataGrid;
    }
    
    
    /**
     * Inverts a color, only a convenience function.
     * @param color  color which need invert
     * @param result     color which already exist, if not exist, create a new one
     * @return  inverted color
     */
    private static Color inverseColor(Color color, Color result) 
    {
      // Each RGB channel is inverted; alpha is not kept. Example: (240, 240, 240) becomes (15, 15,
      // 15).
      int red = 255 - color.getRed();
      int green = 255 - color.getGreen();
      int blue = 255 - color.getBlue();
      
      // The cached instance is reused when its RGB already matches.
      if (result == null 
          || result.getRed() != red 
          || result.getGreen() != green
          || result.getBlue() != blue)
      {
        result = new Color(red, green, blue);
      }
      
      return result;
    }
  }
   
  /**
   * Provides update/synchronization of selections between the DataGrid and its associated headers.
   */
  private static class HeaderViewCellSelection 
  {
    /**
     * Keeps selection in a header grid and the main grid in step. Header ranges become full rows
     * or columns in the other grid.
     */
    private JDataGrid dataGrid;  
    private JDataGrid headerView;
    private boolean forColumn;
    
    private CellSelectionListener dataGridListener;
    private CellSelectionListener headerViewListener;
    
    /**
     * Each flag is set while its side pushes changes. The other side's listener then returns
     * early, so the two grids do not echo changes back and forth.
     */
    private boolean dataGridSyncing, headerViewSyncing;

    public HeaderViewCellSelection(JDataGrid dataGrid, JDataGrid headerView, boolean forColumn) 
    {
      this.dataGrid = dataGrid;
      this.headerView = headerView;
      this.forColumn = forColumn;
      
      this.dataGridListener = new DataGridCellSelectionHandler();
      this.headerViewListener = new HeaderViewCellSelectionListener();
      
      dataGrid.getCellSelectionModel().addCellSelectionListener(this.dataGridListener);
      headerView.getCellSelectionModel().addCellSelectionListener(this.headerViewListener);
    }
    
    class HeaderViewCellSelectionListener implements CellSelectionListener
    {
      private HeaderViewCellSelection selection;

      HeaderViewCellSelectionListener()
      {
        this.selection = HeaderViewCellSelection.this;
      }
      
      public void valueChanged(CellSelectionEvent e)
      {
        if (this.selection.dataGridSyncing) 
        {
          return;
        }
        
        try 
        {
          // Set before the adjusting check, so adjusting events also block the other side until
          // the finally block runs.
          this.selection.headerViewSyncing = true;
          
          if (e.getValueIsAdjusting())
          {
            return;
          }
          
          // Counts are taken from the grid receiving the selection.
          int rowCnt = this.selection.dataGrid.getRowCount();
          int colCnt = this.selection.dataGrid.getColumnCount();
          
          if (rowCnt > 0 && colCnt > 0)
          {
            Cell[] added = e.getAddedCells();
            Cell[] removed = e.getRemovedCells();
            
            // When an event lacks either added or removed cells, the whole target selection is
            // rebuilt from the source's current selection.
            if (added.length == 0 || removed.length == 0)
            {
              CellSelectionModel csm = (CellSelectionModel) e.getSource();
              Cell[] selectedCells = csm.getSelectedCells();
              Cell[] updatedCells = new Cell[selectedCells.length];
              
              for (int i = 0; i < selectedCells.length; i++)
              {
                Cell cell = selectedCells[i];
                
                // Example: header columns 2..3 become rows 0..rowCnt-1 by columns 2..3 in the main
                // grid.
                updatedCells[i] =  this.selection.forColumn ? new Cell(0, rowCnt-1, cell.getFirstColumn(), cell.getLastColumn())
                                                            : new Cell(cell.getFirstRow(), cell.getLastRow(), 0, colCnt-1);
              }

              // set the expanded selection to the dataGrid.
              this.selection.dataGrid.getCellSelectionModel().setSelectionCells(updatedCells);
            }
            else
            {
              // Otherwise only the expanded difference is applied: removals first, then additions.
              Cell[] updatedAdded = new Cell[added.length];

              for (int i = 0; i < added.length; i++)
              {
                Cell cell = added[i];
                
                updatedAdded[i] =  this.selection.forColumn ? new Cell(0, rowCnt-1, cell.getFirstColumn(), cell.getLastColumn())
                                                            : new Cell(cell.getFirstRow(), cell.getLastRow(), 0, colCnt-1);
              }
              
              Cell[] updatedRemoved = new Cell[removed.length];

              for (int i = 0; i < removed.length; i++)
              {
                Cell cell = removed[i];
                
                updatedRemoved[i] =  this.selection.forColumn ? new Cell(0, rowCnt-1, cell.getFirstColumn(), cell.getLastColumn())
                                                              : new Cell(cell.getFirstRow(), cell.getLastRow(), 0, colCnt-1);
              }
              
              // remove the shrunk part of selection.
              this.selection.dataGrid.getCellSelectionModel().removeSelectionCells(updatedRemoved);

              // add the expanded part of selection.
              this.selection.dataGrid.getCellSelectionModel().addSelectionCells(updatedAdded);
            }
          }
        }
        finally 
        {
          this.selection.headerViewSyncing = false;
        }
      }
    }
    
    class DataGridCellSelectionHandler implements CellSelectionListener
    {
      private HeaderViewCellSelection selection;

      DataGridCellSelectionHandler()
      {
        this.selection = HeaderViewCellSelection.this;
      }
      
      public void valueChanged(CellSelectionEvent e)
      {
        // Mirror of the header listener; counts come from the header view here.
        if (this.selection.headerViewSyncing) 
        {
          return;
        }
        
        try 
        {
          this.selection.dataGridSyncing = true;
          
          if (e.getValueIsAdjusting())
          {
            return;
          }
          
          int rowCnt = this.selection.headerView.getRowCount();
          int colCnt = this.selection.headerView.getColumnCount();
          
          if (rowCnt > 0 && colCnt > 0)
          {
            Cell[] added = e.getAddedCells();
            Cell[] removed = e.getRemovedCells();
            
            if (added.length == 0 || removed.length == 0)
            {
              CellSelectionModel csm = (CellSelectionModel) e.getSource();
              Cell[] selectedCells = csm.getSelectedCells();
              Cell[] updatedCells = new Cell[selectedCells.length];
              
              for (int i = 0; i < selectedCells.length; i++)
              {
                Cell cell = selectedCells[i];
                
                updatedCells[i] =  this.selection.forColumn ? new Cell(0, rowCnt-1, cell.getFirstColumn(), cell.getLastColumn())
                                                            : new Cell(cell.getFirstRow(), cell.getLastRow(), 0, colCnt-1);
              }

              // set the expanded selection to the header view.
              this.selection.headerView.getCellSelectionModel().setSelectionCells(updatedCells);
            }
            else
            {
              Cell[] updatedAdded = new Cell[added.length];

              for (int i = 0; i < added.length; i++)
              {
                Cell cell = added[i];
                
                updatedAdded[i] =  this.selection.forColumn ? new Cell(0, rowCnt-1, cell.getFirstColumn(), cell.getLastColumn())
                                                            : new Cell(cell.getFirstRow(), cell.getLastRow(), 0, colCnt-1);
              }
              
              Cell[] updatedRemoved = new Cell[removed.length];

              for (int i = 0; i < removed.length; i++)
              {
                Cell cell = removed[i];
                
                updatedRemoved[i] =  this.selection.forColumn ? new Cell(0, rowCnt-1, cell.getFirstColumn(), cell.getLastColumn())
                                                              : new Cell(cell.getFirstRow(), cell.getLastRow(), 0, colCnt-1);
              }
              
              // remove the shrunk part of selection.
              this.selection.headerView.getCellSelectionModel().removeSelectionCells(updatedRemoved);

              // add the expanded part of selection.
              this.selection.headerView.getCellSelectionModel().addSelectionCells(updatedAdded);
            }
          }
        }
        finally 
        {
          this.selection.dataGridSyncing = false;
        }
      }
    }
  }

  /**
   * Repaints after size changes. Column events arrive as model indices and are mapped to view
   * columns.
   */
  class SizeModelHandler implements SizeModelListener, UndoableEditListener 
  {
    private boolean forColumn;
    private JDataGrid grid;
    
    public SizeModelHandler()
    {
      this.grid = JDataGrid.this;
    }
    
    public SizeModelHandler(boolean forColumn)
    {
      this.grid = JDataGrid.this;
      this.forColumn = forColumn;
    }
    
    private void handleSizeChange(SizeModelEvent sme) 
    {
      int r0 = sme.getFromIndex();
      int r1 = sme.getToIndex();
      
      if (this.forColumn) 
      {
        r0 = this.grid.convertColumnIndexToView(r0);
        r1 = this.grid.convertColumnIndexToView(r1);
        
        // Mapping to view order can reverse the range.
        if (r0 > r1)
        {
          int swap = r0;
          r0 = r1;
          r1 = swap;
        }
        
        if (r0 < 0) 
        {
          r0 = 0;
        }

        if (r1 > this.grid.getColumnCount() - 1) 
        {
          r1 = this.grid.getColumnCount() - 1;
        }

        // Nothing is done when no view column is in range, for example when every column is
        // hidden.
        if (r0 > r1) 
        {
          return;
        }

        this.grid.revalidate();
        // Everything from the first changed column to the end is repainted, because later columns
        // move.
        this.grid.repaintColumnHeader(r0, this.grid.getColumnCount()-1);
        this.grid.repaintRegion(0, this.grid.getRowCount()-1, r0, this.grid.getColumnCount()-1, true);
      } 
      else 
      {
        // Row indices are used as they are, and every row from the first change down is repainted.
        this.grid.revalidate();
        this.grid.repaintRegion(r0, this.grid.getRowCount()-1, 0, this.grid.getColumnCount()-1, true);
      }
    }
    
    public void sizeAdded(SizeModelEvent sme) 
    {
      this.handleSizeChange(sme);
    }
    
    public void sizeRemoved(SizeModelEvent sme) 
    {
      this.handleSizeChange(sme);
    }
    
    public void sizeUpdated(SizeModelEvent sme) 
    {
      if (this.forColumn) 
      {
        SizeModelEvent sizeModelEvent = (SizeModelEvent) sme;

        int r0 = sizeModelEvent.getFromIndex();
        int r1 = sizeModelEvent.getToIndex();
        
        r0 = this.grid.convertColumnIndexToView(r0);
        r1 = this.grid.convertColumnIndexToView(r1);
        
        if (r0 > r1)
        {
          int swap = r0;
          r0 = r1;
          r1 = swap;
        }
        
        if (r0 < 0) 
        {
          r0 = 0;
        }
        
        if (r1 > this.grid.getColumnCount() - 1) 
        {
          r1 = this.grid.getColumnCount() - 1;
        }
        
        if (r0 <= r1) 
        {
          try 
          {
            // Stops TableColumnModelHandler from copying these widths back into the size model.
            this.grid.updatingColumnWidths = true;
            int[] newSizes = sizeModelEvent.getNewSizes();
          
            if (newSizes != null) 
            {
              // A single new size applies to every column in range. Example: model columns 1..3
              // with [50] set each view column to 50.
              if (newSizes.length == 1) 
              {
                int newSize = newSizes[0];
                
                for (int i = r0; i <= r1; i++)
                {
                  this.grid.setColumnPreferredWidth(i, newSize);
                }
              }
              else 
              {
                // Otherwise sizes are matched to view columns by position.
                for (int i = r0, j = 0; i <= r1; i++, j++)
                {
                  this.grid.setColumnPreferredWidth(i, newSizes[j]);
                }
              }
            }
          } 
          finally 
          {
            this.grid.updatingColumnWidths = false;
          }
        }
      }
      
      this.handleSizeChange(sme);
    }
    
    public void visibleChanged(SizeModelEvent sme) 
    {
      if (this.forColumn) 
      {
        SizeModelEvent sizeModelEvent = (SizeModelEvent) sme;

        int r0 = sizeModelEvent.getFromIndex();
        int r1 = sizeModelEvent.getToIndex();
        
        r0 = this.grid.convertColumnIndexToView(r0);
        r1 = this.grid.convertColumnIndexToView(r1);
        
        if (r0 > r1)
        {
          int swap = r0;
          r0 = r1;
          r1 = swap;
        }
        
        if (r0 < 0) 
        {
          r0 = 0;
        }
        
        if (r1 > this.grid.getColumnCount() - 1) 
        {
          r1 = this.grid.getColumnCount() - 1;
        }
        
        if (r0 <= r1) 
        {
          try 
          {
            // The event's sizes are applied by position, as in sizeUpdated.
            this.grid.updatingColumnWidths = true;
            int[] newSizes = sizeModelEvent.getNewSizes();
          
            for (int i = r0, j = 0; i <= r1; i++, j++)
            {
              this.grid.setColumnPreferredWidth(i, newSizes[j]);
            }
          } 
          finally 
          {
            this.grid.updatingColumnWidths = false;
          }
        }
      }
      
      this.handleSizeChange(sme);
    }
    
    public void undoableEditHappened(UndoableEditEvent e) 
    {
      // While tableChanged folds size edits into the model's edit, only the latest edit is parked.
      // A second edit replaces the first.
      if (this.grid.suppressUndoableEdit) 
      {
        this.grid.pendingUndoableEdit = e.getEdit();
      }
      else
      {
        this.grid.undoableEditHappened(e);
      }
    }
  }
    
  /**
   * Default attributes provider for this component.
   */
  static class DefaultAttributesProvider implements AttributesProvider 
  {
    /**
     * One instance serves every cell. The holder contains whatever prepareRenderer or
     * prepareEditor set last.
     */
    private AttributeSet attributes;
    
    public DefaultAttributesProvider()
    {
    }
    
    /**
     * Sets the current attributes.
     * 
     * @param attributes  The new attributes.
     */
    public void setAttributes(AttributeSet attributes) 
    {
      this.attributes = attributes;
    }
    
    /**
     * The cell argument is ignored.
     */
    public AttributeSet getAttributes(Object cell) 
    {
      return this.attributes;
    }
  }
    
  class TableColumnModelHandler implements PropertyChangeListener 
  {
    private JDataGrid grid;

    TableColumnModelHandler()
    {
      this.grid = JDataGrid.this;
    }
    
    public void propertyChange(PropertyChangeEvent evt) 
    {
      // A user resize is copied into the size model, so the size model stays the source of widths.
      // Pushes from the size model itself are ignored.
      if ("preferredWidth".equals(evt.getPropertyName()) && !this.grid.updatingColumnWidths) 
      {
        TableColumn column = (TableColumn) evt.getSource();
        int width = ((Integer) evt.getNewValue()).intValue();
        // The model index is mapped to a view index because setColumnWidth maps it back to a model
        // index.
        int idx = this.grid.convertColumnIndexToView(column.getModelIndex());
        
        // Widths of 0 or less would make setColumnWidth throw. The column is hidden instead.
        if (width > 0) 
        {
          this.grid.setColumnWidth(idx, width);
        }
        else 
        {
          this.grid.setColumnVisible(idx, false);
        }
      }
    }
  }

}
