/*
 * Builds the content of the cell attributes dialog: a tabbed pane of attribute panels, OK and
 * Cancel buttons, and a static showDialog that hands everything to JCommonPane. On each tab
 * switch, the newly shown tab is initialised from the grid's current cell attributes if it
 * implements Managable. The format panel, and the font panel while editing, are initialised in the
 * constructor. On OK, each Managable tab applies its values into one shared MutableAttributeSet.
 * Handler then stores that set in the grid, mirrors the top-left cell's borders onto its
 * neighbours, and merges or splits the selection. Cancel only closes the dialog.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.BoxLayout2;
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellFormat;
import com.syvotia.swing.cell.CellStyle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * 数据单元格属性窗口
 */
 class CellAttributesPanel
    extends JPanel {
  private static final Logger logger = SwingUtils.getLogger();

  /**
   * 得到资源
   *
   * @param arg String
   * @return String
   */
  private String getResourceString(String arg) {
    return this.resourceManager.getString(arg);
  }

  /**
   * 得到属性
   *
   * @return MutableAttributeSet
   */
  private MutableAttributeSet getMutableAttributes() {
    // Created on the first apply and seeded with a copy of the cell's current attributes, so each
    // panel overwrites only the keys it sets.
    if (this.mutableAttributes == null) {
      this.mutableAttributes = new SimpleAttributeSet();
      if (this.cellAttributes != null) {
        this.mutableAttributes.addAttributes(this.cellAttributes);
      }
    }
    return this.mutableAttributes;
  }

  private JDataGrid dataGrid;
  private JTabbedPane tabbedPane;
  private ResourceManager resourceManager;
  /**
   * Attributes read from the grid at construction; every tab's init starts from them.
   */
  private AttributeSet cellAttributes;
  /**
   * Selection captured when the dialog is built; the border mirroring on OK works around its
   * top-left cell.
   */
  private Cell selectedCell;
  private MutableAttributeSet mutableAttributes;

  /**
   * 构造函数
   *
   * @param contextMap Map
   * @param arg JDataGrid
   * @param resourceManager ResourceManager
   */
  private CellAttributesPanel(Map contextMap, JDataGrid arg,
                              ResourceManager resourceManager) {
    this( (JDialog) null, arg, resourceManager);
  }

  private CellAttributesPanel(JDialog jDialog, JDataGrid arg,
                              ResourceManager resourceManager) {
    super();
    this.dataGrid = arg;
    this.resourceManager = resourceManager;

    this.cellAttributes = this.dataGrid.getCellAttributes();
    this.selectedCell = this.dataGrid.getSelectedCell();

    this.setLayout(new BorderLayout());
    CellAttributesPanel instance = this;
    JTabbedPane tabbedPane;
    (tabbedPane = new JTabbedPane()).setTabLayoutPolicy(JTabbedPane.
        SCROLL_TAB_LAYOUT);

    instance.formatPanel = new CellAttributesFormatPanel(instance.dataGrid,
        instance.resourceManager);
    // The change listener is added only after all tabs exist, so the first tab gets no selection
    // event. Its init must therefore run here.
    instance.formatPanel.init(instance.cellAttributes);
    instance.textPanel = new CellAttributesTextPanel(instance.dataGrid,
        instance.resourceManager);
    instance.borderPanel = new CellAttributesBorderPanel(instance.dataGrid,
        instance.resourceManager);
    instance.backgroundPanel = new CellAttributesBackgroundPanel(instance.
        resourceManager);
    instance.protectedPanel = new CellAttributesProtectedPanel(instance.dataGrid,
        instance.resourceManager);
    instance.fontPanel = new CellAttributesFontPanel();

    boolean editing;
    // While a cell is being edited, only the font tab is offered, so it is the first tab and is
    // initialised directly for the same reason.
    if (editing = instance.dataGrid.isEditing()) {
      tabbedPane.addTab(instance.getResourceString("cellFontTabTitle"),
                        instance.fontPanel);
      instance.fontPanel.init(instance.cellAttributes);
    } else {
      tabbedPane.addTab(instance.getResourceString("cellFormatTabTitle"),
                        instance.formatPanel);
      tabbedPane.addTab(instance.getResourceString("cellTextTabTitle"),
                        instance.textPanel);
      tabbedPane.addTab(instance.getResourceString("cellFontTabTitle"),
                        instance.fontPanel);
      tabbedPane.addTab(instance.getResourceString("cellBorderTabTitle"),
                        instance.borderPanel);
      tabbedPane.addTab(instance.getResourceString("cellBackgroundTabTitle"),
                        instance.backgroundPanel);
      tabbedPane.addTab(instance.getResourceString("cellProtectedTabTitle"),
                        instance.protectedPanel);
    }
    // From now on, each tab switch calls init on the shown Managable tab. A tab the user never
    // opens stays uninitialised, and its apply writes nothing.
    tabbedPane.addChangeListener(instance.getHandler());

    this.tabbedPane = tabbedPane;
    this.add(this.tabbedPane, BorderLayout.CENTER);
    CellAttributesPanel instance0 = this;
    JPanel buttonPanel;
    (buttonPanel = new JPanel()).setLayout(new BoxLayout2(buttonPanel,
        BoxLayout.X_AXIS));
    buttonPanel.setBorder(new EmptyBorder(11, 0, 0, 0));
    JButton okButton = new JButton(instance0.getResourceString(
        "CellAttributesDialog.okText"));

    JButton button = new JButton(instance0.getResourceString(
        "CellAttributesDialog.cancelText"));

    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(okButton);
    buttonPanel.add(Box.createHorizontalStrut(5));
    buttonPanel.add(button);
    okButton.addActionListener(instance0.getHandler());
    // The action commands let one shared Handler tell the two buttons apart.
    okButton.setActionCommand("Ok");
    button.addActionListener(instance0.getHandler());
    button.setActionCommand("Cancel");

    // Kept so that showDialog can pass it as the dialog's default button.
    instance0.okButton = okButton;
    this.add(buttonPanel, BorderLayout.SOUTH);
    this.setBorder(new EmptyBorder(12, 12, 11, 11));

  }

  private Handler getHandler() {
    if (this.handler == null) {
      this.handler = new Handler();
    }
    return this.handler;
  }

  private CellAttributesFormatPanel formatPanel;
  private CellAttributesTextPanel textPanel;
  private CellAttributesBorderPanel borderPanel;
  private CellAttributesBackgroundPanel backgroundPanel;
  private CellAttributesProtectedPanel protectedPanel;
  private CellAttributesFontPanel fontPanel;
  private JButton okButton;
  private Handler handler;

  /**
   * 显示对话框
   *
   * @param arg JDataGridBean
   */
  public static void showDialog(JDataGridBean arg) {
    JDataGrid dataGrid;
    JDataGridBean dataGridPeer;
    JDataGrid grid = dataGrid = (dataGridPeer = arg).getDataGrid();
    ResourceManager resourceManager = dataGridPeer.getResourceManager();

    Cell cell = grid.getSelectedCell();
    grid.getSelectionModel().getLeadSelectionIndex();
    grid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
    DataGridModel dataGridModel = grid.getDataGridModel();
    // No dialog is shown without a selected cell or a model.
    if (cell == null) {
      return;
    }
    if (dataGridModel == null) {
      return;
    }

    Map contextMap = new HashMap(5);

    String dialogTitle;
    String centerHeading;
    Dimension minimumSize;
    dialogTitle = resourceManager.getString("cellAttributesDialogTitle");
    centerHeading = resourceManager.getString("cellAttributesDialogHeader");
    minimumSize = JCommonPane.getDefaultNormalSize();
    // Make the dialog taller than the default size
    minimumSize.height += 100;

    // These keys are read by JCommonPane.showDialog to build the dialog around the panel.
    contextMap.put("dialog-title", dialogTitle);
    contextMap.put("minimum-size", minimumSize);
    contextMap.put("header", centerHeading);
    CellAttributesPanel cellAttributesPanel;
    cellAttributesPanel = new CellAttributesPanel(contextMap, grid,
        resourceManager);

    contextMap.put("center-panel", cellAttributesPanel);
    CellAttributesPanel instance = cellAttributesPanel;
    contextMap.put("default-button", instance.okButton);
    JCommonPane.showDialog(dataGridPeer, contextMap);

  }

  /**
   * Implemented by the format sub-panels, so CellAttributesFormatPanel can push an existing format
   * in and read the edited one back out.
   */
  static interface Formatable {
    public void setFormat(CellFormat format);

    public CellFormat getFormat();
  }

  class Handler
      implements ActionListener, ChangeListener {
    private CellAttributesPanel owner;

    Handler() {
      this.owner = CellAttributesPanel.this;
    }

    public void actionPerformed(ActionEvent actionEvent) {
      JDialog dialog;
      dialog = JCommonPane.getDialog(owner);
      String actionCommand;
      // The do/while(false) block lets each break jump straight to closing the dialog.
      if ("Ok".equals(actionCommand = actionEvent.getActionCommand())) {
        CellAttributesPanel instance = owner;
        do {
          int tabCount = instance.tabbedPane.getTabCount();
          // Every Managable tab writes into the same set, so when two tabs set the same key, the
          // tab with the higher index wins.
          for (int i = 0; i < tabCount; i++) {
            Component component;
            if ( (component = instance.tabbedPane.getComponentAt(i)) instanceof
                Managable) {
              Managable managable;
              (managable = (Managable) component).apply(instance.
                  getMutableAttributes());
            }
          }

          // A null or empty set means the cell had no attributes and no tab added any, so the grid
          // is left unchanged.
          if (instance.mutableAttributes == null ||
              instance.mutableAttributes.getAttributeCount() == 0) {
            break;
          }

          boolean editing_;
          // While editing, the set goes to the two-argument setCellAttributes with true, and the
          // border and merge steps are skipped.
          if ( (editing_ = instance.dataGrid.isEditing())) {
            instance.dataGrid.setCellAttributes(instance.getMutableAttributes(),
                                               true);
            break;
          }
          // mergeCell is read and then removed before storing, so it acts as a one-time flag and
          // never stays in the cell's attributes.
          boolean isMergeCell = Boolean.TRUE.equals(
              instance.mutableAttributes.getAttribute("mergeCell"));
          instance.mutableAttributes.removeAttribute("mergeCell");
          instance.dataGrid.setCellAttributes(instance.getMutableAttributes());

          // Mirror the cell's borders onto the adjacent cells
          DataGridModel tempDataGridModel_;
          DataGridModel tempDataGridModel = tempDataGridModel_ = instance.
              dataGrid.
              getDataGridModel();
          MutableAttributeSet cellAttrs = instance.mutableAttributes;
          int row = instance.selectedCell.getFirstRow();
          int col = instance.selectedCell.getFirstColumn();
          tempDataGridModel.setCellAttributes(cellAttrs, row, col);
          SimpleAttributeSet cellAttributes_;
          AttributeSet neighborAttributes;
          CellStyle.Border border;
          border = CellStyle.getTopBorder(cellAttrs);
          // Each side is copied onto the touching side of the neighbour. For example, for row 3,
          // column 2, the top border becomes the bottom border of row 2, column 2. The bounds
          // checks keep every neighbour inside the grid.
          if (row > 0) {
            neighborAttributes = tempDataGridModel_.getCellAttributes(row - 1, col);
            // The neighbour's attributes are copied into a fresh set, so only its one border
            // changes and its other keys are kept.
            cellAttributes_ = new SimpleAttributeSet();
            if (neighborAttributes != null) {
              cellAttributes_.addAttributes(neighborAttributes);
            }
            CellStyle.setBottomBorder(cellAttributes_, border);
            tempDataGridModel_.setCellAttributes(cellAttributes_, row - 1, col);
          }

          border = CellStyle.getLeftBorder(cellAttrs);
          if (col > 0) {
            neighborAttributes = tempDataGridModel.getCellAttributes(row, col - 1);
            cellAttributes_ = new SimpleAttributeSet();
            if (neighborAttributes != null) {
              cellAttributes_.addAttributes(neighborAttributes);
            }
            CellStyle.setRightBorder(cellAttributes_, border);
            tempDataGridModel.setCellAttributes(cellAttributes_, row, col - 1);
          }

          border = CellStyle.getBottomBorder(cellAttrs);
          if (row < tempDataGridModel.getRowCount() - 1) {
            neighborAttributes = tempDataGridModel.getCellAttributes(row + 1, col);
            cellAttributes_ = new SimpleAttributeSet();
            if (neighborAttributes != null) {
              cellAttributes_.addAttributes(neighborAttributes);
            }
            CellStyle.setTopBorder(cellAttributes_, border);
            tempDataGridModel.setCellAttributes(cellAttributes_, row + 1, col);
          }

          border = CellStyle.getRightBorder(cellAttrs);
          if (col < tempDataGridModel.getColumnCount() - 1) {
            neighborAttributes = tempDataGridModel.getCellAttributes(row, col + 1);
            cellAttributes_ = new SimpleAttributeSet();
            if (neighborAttributes != null) {
              cellAttributes_.addAttributes(neighborAttributes);
            }
            CellStyle.setLeftBorder(cellAttributes_, border);
            tempDataGridModel.setCellAttributes(cellAttributes_, row, col + 1);
          }

          if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,
                       "mutableAttributes="
                       + instance.mutableAttributes);
          }
          // If mergeCell was set, the current selection is merged; otherwise it is split.
          if (isMergeCell) {
            instance.dataGrid.getCellSpanModel().merge(instance.
                dataGrid.getSelectedCell());
            break;
          }
          instance.dataGrid.getCellSpanModel().split(instance.
              dataGrid.getSelectedCell());

        } while (false);
        // Every break ends up here, so OK always closes and disposes of the dialog, whichever path
        // was taken.
        dialog.setVisible(false);
        dialog.dispose();
      } else if ("Cancel".equals(actionCommand)) {
        dialog.setVisible(false);
        dialog.dispose();
      }
    }

    /**
     * For the panels shown in these files, init returns at once after its first run, so switching
     * back to a tab keeps the user's edits.
     */
    public void stateChanged(ChangeEvent changeEvent) {
      JTabbedPane tabbedPane;
      if ( (tabbedPane = (JTabbedPane) changeEvent.getSource()).
          getSelectedComponent() instanceof Managable) {
        Managable managable;
        (managable = (Managable) tabbedPane.getSelectedComponent()).init(owner.
            cellAttributes);
      }
    }
  }
}
