/*
 * Builds a toolbar that acts as a spreadsheet formula bar for a JDataGridBean's grid: a
 * cell-reference combo box, cancel, apply and equals buttons, and a text field that shows or edits
 * the selected cell's value. One shared Handler listens to the bean, the current grid, the grid's
 * cell selection model and the text field. When the bean's dataGrid or workBook property changes,
 * the bar moves its listeners or swaps the combo box model. Cell selections update the combo box
 * and the text, and an entry in the combo box selects either a cell or a named range's cells on
 * the current sheet. While equals is selected, each selection sets the text to the stored formula
 * prefix plus the new cell reference, and apply or cancel ends that mode before stopping or
 * cancelling the grid's editor.
 */
package com.syvotia.swing;

import com.syvotia.formula.Formula;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellCellEditor;
import com.syvotia.swing.cell.CellCellRenderer;
import com.syvotia.swing.cell.NamedRange;
import com.syvotia.swing.cell.Range;
import com.syvotia.swing.event.CellSelectionEvent;
import com.syvotia.swing.event.CellSelectionListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.Document;

/**
 * 公式输入栏 同Excel里的公式输入栏类似
 *
 */
class JFormulaBar extends JToolBar {
  /** JDataGridBean */
  private JDataGridBean gridBean;

  /** ResourceManager */
  private ResourceManager resourceManager;

  /** ActionManager */
  private ActionManager actionManager;

  /** UIFactory */
  private UIFactory uiFactory;

  /** JDataGrid */
  private JDataGrid dataGrid;

  /** JComboBox */
  private JComboBox cellComboBox;

  /** 数据输入框 */
  private JTextField valueField;

  /** Document */
  private Document valueDocument;

  /** Handler */
  private Handler handler;

  /** 是否可编辑 */
  private boolean wasEditable;

  /** 公式前缀 */
  private String formulaPrefix;

  /** 编辑单元格 */
  private Cell editingCell;

  /** 编辑的行 */
  private int editRow = -1;

  /** 编辑的列 */
  private int editColumn = -1;

  /**
   * 构建JFormulaBar
   *
   * @param bean JDataGridBean
   */
  public JFormulaBar(JDataGridBean bean) {
    // A null bean is rejected at once, because the resource manager, the work book and the grid
    // are all read from it below.
    if (bean == null) {
      throw new NullPointerException("bean cannot be null");
    }

    gridBean = bean;
    resourceManager = bean.getResourceManager();

    // The button ids below must match actions known to this ActionManager, and getAction and
    // isEqualsSelected read the same manager.
    actionManager = new ActionManager(resourceManager, this);
    uiFactory = new UIFactory(resourceManager, actionManager);

    setFloatable(false);
    putClientProperty("JToolBar.isRollover", Boolean.TRUE);

    // Both controls must exist before setDataGrid runs, because it writes to them.
    cellComboBox = createCellComboBox();
    valueField = createValueTextField();
    // The field's own Document is kept so it can be restored when the grid's editor is not a text
    // field; see propertyChange.
    valueDocument = valueField.getDocument();

    add(cellComboBox);
    add(uiFactory.createButton("cancel"));
    add(uiFactory.createButton("apply"));
    add(uiFactory.createButton("equals"));
    add(valueField);

    setDataGrid(bean.getDataGrid());
    // Listening to the bean lets the bar follow later replacements of its dataGrid and workBook.
    bean.addPropertyChangeListener(getHandler());
  }

  /**
   * 返回指定的Action
   * @param id id
   * @return Action
   */
  public Action getAction(String id) {
    return actionManager.getAction(id);
  }

  /**
   * 设置表格数据
   *
   * @param dataGrid JDataGrid
   */
  private void setDataGrid(JDataGrid dataGrid) {
    JDataGrid oldDataGrid = this.dataGrid;
    this.dataGrid = dataGrid;
    // Setting the same grid again does nothing, so the handler is never added twice to one grid.
    if (oldDataGrid != dataGrid) {
      if (oldDataGrid != null) {
        // Detaches the shared handler from the old grid and from its current selection model, then
        // clears both controls.
        oldDataGrid.getCellSelectionModel().removeCellSelectionListener(handler);
        oldDataGrid.removePropertyChangeListener(handler);
        valueField.setText(null);
        cellComboBox.setSelectedItem(null);
      }
      if (dataGrid != null) {
        dataGrid.getCellSelectionModel().addCellSelectionListener(getHandler());
        dataGrid.addPropertyChangeListener(getHandler());
        // Shows the new grid's selected cell in the combo box.
        cellComboBox.setSelectedItem(dataGrid.getSelectedCell());
      }
    }
  }

  /**
   * 创建并返回单元格下拉框
   *
   * @return 单元格下拉框
   */
  public JComboBox createCellComboBox() {
    List list = null;
    // A named-range list becomes the combo's model only if it is itself a ComboBoxModel; otherwise
    // the combo keeps its empty default model.
    if (gridBean.getWorkBook() != null) {
      list = gridBean.getWorkBook().getNamedRangeList();
    }

    JComboBox comboBox = new JComboBox();
    if (list != null && list instanceof ComboBoxModel) {
      comboBox.setModel((ComboBoxModel) list);
    }
    comboBox.setEditable(true);
    comboBox.setRenderer(new CellCellRenderer());
    comboBox.setEditor(new CellCellEditor());
    // The prototype sizes the combo to ten digits wide instead of to its widest entry.
    comboBox.setPrototypeDisplayValue("1234567890");
    comboBox.addActionListener(new ComboBoxHandler());
    return comboBox;
  }

  /**
   * 创建并返回文本输入框
   *
   * @return 文本数据输入框
   */
  public JTextField createValueTextField() {
    JTextField textField = new JTextField() {
      // Forces the maximum height reported to layouts to Short.MAX_VALUE, whatever the default is,
      // and keeps the inherited maximum width.
      public Dimension getMaximumSize() {
        Dimension dim = super.getMaximumSize();
        dim.height = Short.MAX_VALUE;
        return dim;
      }
    };
    // Enter in the field reaches the handler's actionPerformed, and gaining focus starts editing
    // the combo's cell.
    textField.addActionListener(getHandler());
    textField.addFocusListener(getHandler());
    // 100 columns gives a wide preferred width, 100 times the width of the font's 'm' character.
    textField.setColumns(100);
    return textField;
  }

  /**
   * 执行 apply 操作
   */
  public void doApply() {
    if (dataGrid == null) {
      return;
    }
    // if editing a formula...
    if (isEqualsSelected()) {
      // Formula mode ends first, and endFormulaEdit may reopen the editor on the recorded cell, so
      // the editing check below also covers that editor.
      endFormulaEdit();
    }
    // if currently in cell editing mode...
    if (dataGrid.isEditing()) {
      dataGrid.getCellEditor().stopCellEditing();
    }
  }

  /**
   * 执行取消操作
   */
  public void doCancel() {
    if (dataGrid == null) {
      return;
    }
    // if editing a formula...
    if (isEqualsSelected()) {
      endFormulaEdit();
    }
    // if currently in cell editing mode...
    if (dataGrid.isEditing()) {
      // cancelCellEditing discards the editor's value, whereas doApply commits it with
      // stopCellEditing.
      dataGrid.getCellEditor().cancelCellEditing();
    }
  }

  /**
   * 是否选择为 = 操作
   * @return 是否选择为 = 操作
   */
  private boolean isEqualsSelected() {
    return actionManager.isSelected("equals");
  }

  /**
   * 执行 = 操作
   */
  public void doEquals() {
    // The button delegates to the bean's "function" action, while formula mode itself is read from
    // the selected state of the "equals" action.
    gridBean.invokeAction("function");
  }

  /**
   * 结束公式编辑
   */
  private void endFormulaEdit() {
    // Nothing is restored unless a formula edit was started, but the equals action is deselected
    // in every case.
    if (editingCell != null) {
      // The text is read before the grid is touched, because reselecting the cell below can reach
      // valueChanged, which rewrites the field while equals is still selected.
      String text = valueField.getText();
      dataGrid.removeMouseListener(getHandler());
      dataGrid.setEditable(wasEditable);
      dataGrid.putClientProperty("JDataGrid.selectionBorderStyle", null);
      dataGrid.selectCell(editingCell, false);
      editingCell = null;
      formulaPrefix = null;
      // The edit is reopened only when both a row and a column were recorded, since -1 in either
      // means none, and the text is put back only if editCellAt actually starts editing.
      if (editRow != -1 && editColumn != -1) {
        if (dataGrid.editCellAt(editRow, editColumn)) {
          setFieldText(text);
        }
      }
    }
    actionManager.setSelected("equals", false);
  }

  /**
   * 设置文本框的显示文本
   *
   * @param text 文本 可能为空
   */
  private void setFieldText(Object text) {
    // null becomes an empty string, so the field is cleared rather than given null.
    String s = text == null ? "" : text.toString();
    if (s == null) {
      s = "";
    }
    valueField.setText(s);
  }

  /**
   * 显示单元格的数据
   * @param row 行
   * @param col 列
   */
  private void showCellValue(int row, int col) {
    String text;
    Object value = dataGrid.getValueAt(row, col);
    // Formula values get a leading '=', e.g. a formula whose toString is SUM(A1:A3) shows as
    // =SUM(A1:A3).
    if (value instanceof Formula) {
      text = "=" + value.toString();
    }
    else {
      // Other values are shown as the grid renders them, using the prepared renderer's label text
      // so the formatting matches the cell; only non-label renderers fall back to toString, and a
      // null value clears the field.
      TableCellRenderer renderer = dataGrid.getCellRenderer(row, col);
      Component component = dataGrid.prepareRenderer(renderer, row, col);
      if (component instanceof JLabel) {
        text = ((JLabel) component).getText();
      }
      else if (value != null) {
        text = value.toString();
      }
      else {
        text = null;
      }
    }
    setFieldText(text);
  }

  /**
   * 返回共用的Handler, 需要时创建
   * @return Handler
   */
  private Handler getHandler() {
    // One instance serves every registration, so the removals in setDataGrid and propertyChange
    // find the same listener object that was added.
    if (handler == null) {
      handler = new Handler();
    }
    return handler;
  }

  /**
   * 实现了各个事件监听器接口
   */
  class Handler implements CellSelectionListener, ActionListener, FocusListener, MouseListener, PropertyChangeListener {
    /**
     * 构建Handler
     */
    Handler() {
    }

    /**
     * 鼠标点击事件处理方法
     * @param evt MouseEvent
     */
    public void mouseClicked(MouseEvent evt) {
      // With equals selected, any click counted as a double or later click ends the formula edit.
      if (isEqualsSelected() && evt.getClickCount() >= 2) {
        endFormulaEdit();
      }
    }

    /**
     * 鼠标按下事件处理方法
     * @param evt MouseEvent
     */
    public void mousePressed(MouseEvent evt) {
    }

    /**
     * 鼠标松开事件处理方法
     * @param evt MouseEvent
     */
    public void mouseReleased(MouseEvent evt) {
    }

    /**
     * 鼠标进入事件处理方法
     * @param evt MouseEvent
     */
    public void mouseEntered(MouseEvent evt) {
    }

    /**
     * 鼠标退出事件处理方法
     * @param evt MouseEvent
     */
    public void mouseExited(MouseEvent evt) {
    }

    /**
     * 点击事件处理方法
     * @param evt ActionEvent
     */
    public void actionPerformed(ActionEvent evt) {
      // Applies the edit, then sends a synthetic Enter press and release so the grid's own Enter
      // key handling runs, and finally hands focus back to the grid.
      doApply();
      if (dataGrid == null) {
        return;
      }
      dataGrid.dispatchEvent(new KeyEvent(dataGrid, KeyEvent.KEY_PRESSED, evt.getWhen(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
      dataGrid.dispatchEvent(new KeyEvent(dataGrid, KeyEvent.KEY_RELEASED, evt.getWhen(), 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
      dataGrid.requestFocusInWindow();
    }

    /**
     * 获得焦点事件处理方法
     * @param evt FocusEvent
     */
    public void focusGained(FocusEvent evt) {
      if (dataGrid == null) {
        return;
      }
      Cell selectedCell = (Cell) cellComboBox.getSelectedItem();
      if (selectedCell != null) {
        // Focusing the value field starts editing at the top-left cell of the reference selected
        // in the combo, with no triggering event.
        dataGrid.editCellAt(selectedCell.getFirstRow(), selectedCell.getFirstColumn(), null);
      }
    }

    /**
     * 失去焦点事件处理方法
     * @param evt FocusEvent
     */
    public void focusLost(FocusEvent evt) {
    }

    /**
     * 值改变事件处理方法
     * @param evt CellSelectionEvent
     */
    public void valueChanged(CellSelectionEvent evt) {
      if (dataGrid == null) {
        return;
      }
      // The lead indices of the row and column selection models give the active cell; -1 means
      // there is no lead.
      int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
      int col = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
      Cell cellReference = dataGrid.getSelectedCell();
      // While a selection is still being dragged, the combo's editor shows the range size and the
      // value field is left alone, e.g. a selection 3 high and 2 wide shows "3R x 2C".
      if (evt.getValueIsAdjusting()) {
        if (cellReference != null) {
          String text = cellReference.getHeight() + "R x " + cellReference.getWidth() + "C";
          Component editorComponent = cellComboBox.getEditor().getEditorComponent();
          if (editorComponent instanceof JTextField) {
            ((JTextField) editorComponent).setText(text);
          }
          return;
        }
        else {
          cellComboBox.setSelectedItem(null);
          return;
        }
      }

      // In formula mode the field becomes the stored prefix plus the newly selected reference, so
      // each selection replaces the reference instead of adding another.
      if (isEqualsSelected()) {
        String formulaPrefix = JFormulaBar.this.formulaPrefix == null ? "" : JFormulaBar.this.formulaPrefix;
        String formulaSuffix = cellReference != null ? cellReference.toString() : "";
        String formulaText = formulaPrefix + formulaSuffix;
        valueField.setText(formulaText);
        return;
      }

      // While a cell editor is active the field is left as it is, since it may share that editor's
      // document.
      if (dataGrid.isEditing()) {
        return;
      }
      if (row == -1 || col == -1) {
        cellComboBox.setSelectedItem(null);
        setFieldText(null);
        return;
      }
      // A lead cell that is not itself selected leaves the display unchanged.
      if (!dataGrid.getSelectionModel().isSelectedIndex(row)
              || !dataGrid.getColumnModel().getSelectionModel().isSelectedIndex(col)) {
        return;
      }
      cellComboBox.setSelectedItem(cellReference);
      DataGridModel model = dataGrid.getDataGridModel();
      // For a spanned cell the value is read from the span's first row and column instead of from
      // the lead cell.
      if (cellReference != null && model != null && model.isSpannedCell(cellReference)) {
        showCellValue(cellReference.getFirstRow(), cellReference.getFirstColumn());
      }
      else {
        showCellValue(row, col);
      }
    }

    /**
     * 属性值改变事件处理方法
     * @param e PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent e) {
      if (e.getSource() == dataGrid) {
        String propName = e.getPropertyName();
        // When the grid's editor changes, a text-field editor lends its Document to the value
        // field so both show the same text; otherwise the field gets its own Document back and
        // shows the lead cell's value.
        if (propName.equals("tableCellEditor")) {
          Component editor = dataGrid.getEditorComponent();
          if (!(editor instanceof JTextField)) {
            valueField.setDocument(valueDocument);
            valueField.setText(null);
            int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
            int col = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
            if (row == -1 || col == -1) {
              return;
            }
            showCellValue(row, col);
          }
          else {
            valueField.setDocument(((JTextField) editor).getDocument());
          }
        }
        else if (propName.equals("cellSelectionModel")) {
          // The grid can replace its selection model, so the handler moves from the old model to
          // the new one to keep receiving selection events.
          CellSelectionModel oldValue = (CellSelectionModel) e.getOldValue();
          CellSelectionModel newValue = (CellSelectionModel) e.getNewValue();
          if (oldValue != null) {
            oldValue.removeCellSelectionListener(handler);
          }
          if (newValue != null) {
            newValue.addCellSelectionListener(getHandler());
          }
        }
      }
      else if (e.getSource() == gridBean) {
        String propName = e.getPropertyName();
        if (propName.equals("dataGrid")) {
          setDataGrid((JDataGrid) e.getNewValue());
        }
        else if (propName.equals("workBook")) {
          // A new work book's named-range list becomes the combo's model only if it is a
          // ComboBoxModel; otherwise, including for a null work book, the combo gets a new model
          // from ModelFactory.
          WorkBook workBook = (WorkBook) e.getNewValue();
          if (workBook != null && workBook.getNamedRangeList() instanceof ComboBoxModel) {
            ComboBoxModel oModel = (ComboBoxModel) workBook.getNamedRangeList();
            cellComboBox.setModel(oModel);
          }
          else {
            cellComboBox.setModel(ModelFactory.createDefaultComboBoxModel());
          }
        }
      }
    }
  }

  /**
   * ComboBoxHandler内部类
   */
  private class ComboBoxHandler implements ActionListener {
    /**
     * 构建ComboBoxHandler
     */
    private ComboBoxHandler() {
    }

    /**
     * 点击事件处理方法
     * @param evt ActionEvent
     */
    public void actionPerformed(ActionEvent evt) {
      if (dataGrid == null) {
        return;
      }
      // A Cell in the combo's editor is selected directly; otherwise a selected named range is
      // expanded to its cells.
      Object value = cellComboBox.getEditor().getItem();
      if (value instanceof Cell) {
        Cell cellReference = (Cell) value;
        dataGrid.selectCell(cellReference);
      }
      else {
        value = cellComboBox.getSelectedItem();
        if (value instanceof NamedRange) {
          NamedRange namedRange = (NamedRange) value;
          Range[] ranges = namedRange.getRangeArray();
          WorkBook workBook = gridBean.getWorkBook();
          String sheetName = null;
          if (workBook != null && workBook.getSelectedSheet() != null) {
            sheetName = workBook.getSelectedSheet().getName();
          }
          List list = new ArrayList(ranges.length);
          for (int i=0; i<ranges.length; i++) {
            Range r = ranges[i];
            // A range is kept only if its first or last sheet name equals the selected sheet's
            // name, and every range is kept when there is no work book or selected sheet, e.g.
            // with Sheet2 selected, ranges on Sheet1 and Sheet2 keep only the second.
            if (sheetName == null || sheetName.equals(r.getFirstSheetName()) || sheetName.equals(r.getLastSheetName())) {
              list.add(r.getCell());
            }
          }
          Cell[] cells = (Cell[]) list.toArray(new Cell[list.size()]);
          // All kept cells replace the grid's selection in one call; if no range matches, an empty
          // array is passed.
          dataGrid.getCellSelectionModel().setSelectionCells(cells);
        }
      }
    }
  }
}
