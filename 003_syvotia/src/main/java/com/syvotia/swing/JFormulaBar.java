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
 * The JFormulaBar class is a toolbar bound to a data grid. It holds a combo
 * box of cells and named ranges, cancel, apply and equals buttons, and a text
 * field showing and editing the value of the selected cell.
 */
class JFormulaBar extends JToolBar {

    private static final String applyKey = "apply";
    private static final String cancelKey = "cancel";
    private static final String equalsKey = "equals";

    private ResourceManager resourceManager;
    private ActionManager actionManager;
    private UIFactory uiFactory;

    private JDataGridBean gridBean;
    private JDataGrid dataGrid;

    private JComboBox cellComboBox;
    private JTextField valueTextField;
    private Document defaultDocument;

    private Handler handler;
    private boolean wasEditable;
    private String savedText;

    private Cell anchorCell;

    public JFormulaBar(JDataGridBean bean) {
        super();
        if (bean == null) {
            throw new NullPointerException("bean cannot be null");
        }
        this.gridBean = bean;
        this.resourceManager = bean.getResourceManager();
        actionManager = new ActionManager(resourceManager, this);
        uiFactory = new UIFactory(resourceManager, actionManager);
        setFloatable(false);
        putClientProperty("JToolBar.isRollover", Boolean.TRUE);

        initComponents();
        // The grid is attached only after the components exist, because setDataGrid writes to the
        // combo box.
        setDataGrid(bean.getDataGrid());

        // Through the bean the bar follows replacement of the grid and the workbook.
        bean.addPropertyChangeListener(getHandler());
    }

    /**
     * Creates the toolbar
     */
    private void initComponents() {
        cellComboBox = createCellComboBox();
        valueTextField = createValueTextField();
        // The field's own document is kept here, before any swap to an editor's document, so
        // restoreDocument can return to it.
        defaultDocument = valueTextField.getDocument();

        add(cellComboBox);
        add(uiFactory.createButton(cancelKey));
        add(uiFactory.createButton(applyKey));
        add(uiFactory.createButton(equalsKey));
        add(valueTextField);
    }

    /**
     * Gets the UI corresponding action name.
     */
    public Action getAction(String actionName) {
        return actionManager.getAction(actionName);
    }

    /**
     * Sets the associated dataGrid.
     */
    private void setDataGrid(JDataGrid dataGrid) {
        // Unregister event listeners for the old dataGrid.
        JDataGrid old = this.dataGrid;
        // The field is replaced before the old grid's listeners are removed, so the removal must
        // go through the local copy.
        this.dataGrid = dataGrid;
        if (old != dataGrid) {
            if (old != null) {
                old.getCellSelectionModel()
                        .removeCellSelectionListener(handler);
                old.removePropertyChangeListener(handler);
                valueTextField.setText(null);
                cellComboBox.setSelectedItem(null);
            }
            // Register event listeners for the new dataGrid.
            if (dataGrid != null) {
                dataGrid.getCellSelectionModel().addCellSelectionListener(
                        getHandler());
                dataGrid.addPropertyChangeListener(getHandler());
                // The combo box is synced to the new grid's current selection without waiting for
                // a selection event.
                cellComboBox.setSelectedItem(dataGrid.getSelectedCell());
            }
        }
    }

    /**
     * Creates a new combo box containing a list of editable and selectable
     * named cell ranges. The application of a value has the effect of
     * selecting the corresponding region within the associated dataGrid.
     * 
     * @return the cellComboBox.
     */
    public JComboBox createCellComboBox() {
        List list = null;
        if (gridBean.getWorkBook() != null) {
            list = gridBean.getWorkBook().getNamedRangeList();
        }
        JComboBox comboBox = new JComboBox();
        // The named range list becomes the model only when it also implements ComboBoxModel.
        // Otherwise the combo box starts with its default model.
        if (list != null && list instanceof ComboBoxModel) {
            comboBox.setModel((ComboBoxModel) list);
        }
        comboBox.setEditable(true);
        comboBox.setRenderer(new CellCellRenderer());
        comboBox.setEditor(new CellCellEditor());
        // The prototype fixes the combo width at ten characters, regardless of the items it holds.
        comboBox.setPrototypeDisplayValue("1234567890");
        comboBox.addActionListener(new ComboBoxHandler());
        return comboBox;
    }

    /**
     * The ComboBoxHandler class listens for changes on the cellComboBox and
     * applies the selections accordingly.
     */
    private class ComboBoxHandler implements ActionListener {

        // Selection handler for the combo box list
        public void actionPerformed(ActionEvent event) {
            applyComboSelection();
        }
    }

    /**
     * Creates the valueTextField.
     */
    public JTextField createValueTextField() {
        JTextField field = new JTextField() {

            // Let the field grow to any height.
            @Override
            public Dimension getMaximumSize() {
                Dimension d = super.getMaximumSize();
                // Short.MAX_VALUE lets the toolbar layout stretch the field to the full bar
                // height.
                d.height = Short.MAX_VALUE;
                return d;
            }
        };
        field.addActionListener(getHandler());
        field.addFocusListener(getHandler());
        field.setColumns(100);
        return field;
    }

    /**
     * Performs the apply action. Has the effect of applying the edited value
     * to the selected dataGrid cell. If the user is in formula edit mode, this
     * also turns off the edit mode.
     */
    public void doApply() {
        if (this.dataGrid == null) {
            return;
        }
        // Exit formula edit mode.
        if (isEqualsSelected()) {
            endFormulaEdit();
        }
        // Simply stop the cell editor to apply the new value.
        if (dataGrid.isEditing()) {
            dataGrid.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Performs the cancel operation. Has the effect of canceling the current
     * cell editor. If in formula edit mode, this also turns it off.
     */
    public void doCancel() {
        if (this.dataGrid == null) {
            return;
        }
        // Exit formula edit mode.
        if (isEqualsSelected()) {
            // Ending formula mode reopens the edited cell first, so the cancel below discards that
            // reopened edit.
            endFormulaEdit();
        }
        // Cancel the cell editor if any.
        if (dataGrid.isEditing()) {
            dataGrid.getCellEditor().cancelCellEditing();
        }
    }

    // Updates the valueTextField based upon the given anchor cell and the
    // text saved when formula edit mode was entered.
    private void updateTextFromCell(Cell anchor) {
        // Worked example: if savedText is "=SUM(" and the anchor prints as X, the field shows
        // "=SUM(X". With neither present, the field is emptied.
        String prefix = (savedText == null ? "" : savedText);
        String suffix = (anchor != null ? anchor.toString() : "");
        String text = prefix + suffix;
        valueTextField.setText(text);
    }

    // Gets the current selected state of the equals button.
    private boolean isEqualsSelected() {
        return actionManager.isSelected(equalsKey);
    }

    /**
     * Handles a click of the equals button by toggling formula edit mode.
     */
    public void doEquals() {
        if (this.dataGrid == null) {
            return;
        }
        setEditMode(isEqualsSelected());
    }

    // Ends current formula edit mode.
    private void endFormulaEdit() {
        setEditMode(false);
        // This must come after setEditMode(false), which relies on formula mode still counting as
        // on while the anchor is reselected.
        actionManager.setSelected(equalsKey, false);
    }

    private int editingRow = -1;
    private int editingColumn = -1;

    // Toggles the formula edit mode. While enabled, the dataGrid is not
    // editable and selecting cells appends their reference to the saved
    // text. When the mode is toggled off, the cell that was being edited is
    // reopened and receives the valueTextField content.
    private void setEditMode(boolean doEdit) {
        // Turns on the edit mode
        if (doEdit) {
            anchorCell = dataGrid.getSelectedCell();
            editingRow = dataGrid.getEditingRow();
            editingColumn = dataGrid.getEditingColumn();
            // Formula mode takes effect only with a selected cell; with none, anchorCell stays
            // null and turning the mode off does nothing.
            if (anchorCell != null) {
                savedText = valueTextField.getText();
                wasEditable = dataGrid.isEditable();
                // A non-editable grid lets clicks pick cell references instead of opening an
                // editor. The previous setting is saved so it can be restored on exit.
                dataGrid.setEditable(false);
                dataGrid.putClientProperty(
                        "JDataGrid.selectionBorderStyle",
                        "TemporarySelected");
                dataGrid.addMouseListener(getHandler());
            }
        }
        // Turns off edit mode
        else {
            if (anchorCell != null) {
                // Keep the text before the dataGrid changes.
                String text = valueTextField.getText();
                dataGrid.removeMouseListener(getHandler());
                dataGrid.setEditable(wasEditable);
                dataGrid.putClientProperty(
                        "JDataGrid.selectionBorderStyle", null);
                // The equals action is still selected while this runs, so the selection event
                // fired here passes through updateTextFromCell with the old savedText. That is why
                // the text was read first and savedText is cleared only afterwards.
                dataGrid.selectCell(anchorCell, false);
                anchorCell = null;
                savedText = null;
                // Reopen the cell under edit
                if (editingRow != -1 && editingColumn != -1
                        && dataGrid.editCellAt(editingRow, editingColumn)) {
                    // Restore the saved text
                    setValueText(text);
                }
            }
        }
    }

    // Sets the given text to the valueTextField.
    private void setValueText(Object text) {
        String str = (text != null ? text.toString() : "");
        // toString() may itself return null, so a null result still becomes empty text.
        if (str == null) {
            str = "";
        }
        valueTextField.setText(str);
    }

    // Sets the valueTextField text to whatever is in the given cell. If the
    // cell is not rendered by a label, the text is cleared.
    private void showCellValue(int selectedRow, int selectedCol) {
        Object value = dataGrid.getValueAt(selectedRow, selectedCol);
        // Show the value as a Formula object
        if (value instanceof Formula) {
            // Display the formula with a leading equal character, its references as seen from this
            // cell (a formula moved by a sort keeps the context it was made in)
            DataGridModel model = dataGrid.getDataGridModel();
            setValueText("=" + ((Formula) value).toString(model instanceof AbstractDataGridModel
                    ? ((AbstractDataGridModel) model).getFormulaContext(selectedRow, selectedCol) : null));
        }
        // Show the value as defined by the cell renderer.
        else {
            TableCellRenderer renderer = dataGrid.getCellRenderer(selectedRow,
                    selectedCol);
            // The renderer is prepared so the field shows the same text the grid displays for that
            // cell.
            Component component = dataGrid.prepareRenderer(renderer,
                    selectedRow, selectedCol);
            if (component instanceof JLabel) {
                JLabel label = (JLabel) component;
                setValueText(label.getText());
            } else {
                // Show a blank if the component is not a JLabel
                setValueText(null);
            }
        }
    }

    // Updates the valueTextField based on the current lead selection cell.
    private void updateFromLeadSelection() {
        int lsm = dataGrid.getSelectionModel().getLeadSelectionIndex();
        int csm = dataGrid.getColumnModel().getSelectionModel()
                .getLeadSelectionIndex();
        if (lsm != -1 && csm != -1) {
            showCellValue(lsm, csm);
        }
    }

    // Handles the dataGrid cell editor change event.
    private void onEditorChange() {
        // Share the editing document with the valueTextField.
        Component editor = dataGrid.getEditorComponent();
        if (editor instanceof JTextField) {
            // The field and the cell editor now share one document, so typing in either edits the
            // same text.
            valueTextField.setDocument(((JTextField) editor).getDocument());
        }
        // Otherwise go back to the valueTextField's own document.
        else {
            restoreDocument();
            updateFromLeadSelection();
        }
    }

    /**
     * Applies the selected comboBox list range as a dataGrid selection.
     */
    private void applyComboSelection() {
        if (this.dataGrid == null) {
            return;
        }
        // Select the cell typed in the editor, if any.
        Object editorItem = cellComboBox.getEditor().getItem();
        // A cell typed into the combo editor takes priority over the list selection. A named range
        // is applied only when the editor item is not a Cell.
        if (editorItem instanceof Cell) {
            JDataGrid dataGrid = this.dataGrid;
            dataGrid.selectCell((Cell) editorItem);
        }
        // Else select the named range if any
        else {
            Object listItem = cellComboBox.getSelectedItem();
            if (listItem instanceof NamedRange) {
                Range[] ranges = ((NamedRange) listItem).getRangeArray();
                dataGrid.getCellSelectionModel().setSelectionCells(
                        resolveCells(ranges));
            }
        }
    }

    // Resolves the cells to be selected from the given set of ranges. Only
    // ranges whose first or last sheet is the selected sheet are kept, unless
    // no sheet is selected.
    private Cell[] resolveCells(Range[] ranges) {
        WorkBook book = gridBean.getWorkBook();
        String sheetName = null;
        if (book.getSelectedSheet() != null) {
            sheetName = book.getSelectedSheet().getName();
        }
        List cells = new ArrayList(ranges.length);
        for (int i = 0; i < ranges.length; i++) {
            Range range = ranges[i];
            // With no selected sheet every range is kept. Only the endpoint sheet names are
            // compared, so a range from Sheet1 to Sheet3 is dropped when Sheet2 is selected.
            if (sheetName == null || sheetName.equals(range.getFirstSheetName())
                    || sheetName.equals(range.getLastSheetName())) {
                cells.add(range.getCell());
            }
        }
        return (Cell[]) cells.toArray(new Cell[cells.size()]);
    }

    // If valueTextField document was changed to match the current editing
    // component, we must restore the document.
    private void restoreDocument() {
        valueTextField.setDocument(defaultDocument);
        // This clears the field's own document, which still holds whatever it showed before the
        // swap.
        valueTextField.setText(null);
    }

    // Creates the one and only handler for this class.
    private Handler getHandler() {
        // One handler instance serves every listener, so the same object is removed as was added.
        // The removals use the field directly, because a null handler means nothing was
        // registered.
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * The Handler class listen for various GUI events in order to synchronize
     * the user interface accordingly.
     */
    class Handler implements ActionListener, FocusListener,
            PropertyChangeListener, MouseListener, CellSelectionListener {

        // Ends formula edit mode on a double click in the dataGrid.
        public void mouseClicked(MouseEvent event) {
            // This listener is attached to the grid only while formula mode is on, so a double
            // click there ends the mode.
            if (isEqualsSelected() && event.getClickCount() >= 2) {
                endFormulaEdit();
            }
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        // Listens for the ENTER key to apply the change
        // to the selected cell.
        public void actionPerformed(ActionEvent event) {
            // The value is committed first. The ENTER press and release are then forwarded so the
            // grid applies its own ENTER handling, and focus goes back to the grid.
            doApply();
            // doApply returns early without a grid, so the check is repeated before dispatching.
            if (dataGrid == null) {
                return;
            }
            // Forward an ENTER key stroke to the dataGrid.
            dataGrid.dispatchEvent(new KeyEvent(dataGrid,
                    KeyEvent.KEY_PRESSED, event.getWhen(), 0, KeyEvent.VK_ENTER,
                    KeyEvent.CHAR_UNDEFINED));
            dataGrid.dispatchEvent(new KeyEvent(dataGrid,
                    KeyEvent.KEY_RELEASED, event.getWhen(), 0,
                    KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
            dataGrid.requestFocusInWindow();
        }

        // Opens the selected cell for editing when the field gains focus.
        public void focusGained(FocusEvent event) {
            if (dataGrid == null) {
                return;
            }
            Object selected = cellComboBox.getSelectedItem();
            if (selected instanceof Cell) {
                Cell cell = (Cell) selected;
                // Only a Cell selection opens an editor, and it opens at the cell's top-left
                // position. Named ranges are ignored here.
                dataGrid.editCellAt(cell.getFirstRow(), cell.getFirstColumn(),
                        null);
            }
        }

        public void focusLost(FocusEvent event) {
        }

        // Updates the valueTextField text accordingly to the
        // currently selected cell.
        public void valueChanged(CellSelectionEvent event) {
            if (dataGrid == null) {
                return;
            }
            int lsm = dataGrid.getSelectionModel().getLeadSelectionIndex();
            int csm = dataGrid.getColumnModel().getSelectionModel()
                    .getLeadSelectionIndex();
            Cell anchor = dataGrid.getSelectedCell();
            // While the selection is still being dragged, the combo editor only shows the size.
            // For example, 3 rows by 2 columns shows "3R x 2C". The text is written into the
            // editor component, so the combo's selected item is left unchanged.
            if (event.getValueIsAdjusting()) {
                if (anchor != null) {
                    // Format the range according
                    // to the selection size.
                    String text = anchor.getHeight()
                            + "R"
                            + " x "
                            + anchor.getWidth()
                            + "C";
                    Component editor = cellComboBox.getEditor()
                            .getEditorComponent();
                    if (editor instanceof JTextField) {
                        ((JTextField) editor).setText(text);
                    }
                } else {
                    cellComboBox.setSelectedItem(null);
                }
            } else {
                // In formula mode a finished selection appends its reference to the saved text
                // instead of showing a cell value.
                if (isEqualsSelected()) {
                    updateTextFromCell(anchor);
                } else {
                    // While a cell is edited the field may share the editor's document, so writing
                    // a value here would overwrite the edit in progress.
                    if (dataGrid.isEditing()) {
                        // Dont disturb if the cell is under edit.
                        return;
                    }
                    if (lsm == -1 || csm == -1) {
                        cellComboBox.setSelectedItem(null);
                        setValueText(null);
                    } else {
                        // The lead indices can point at a row or column that is no longer
                        // selected. In that case nothing is updated.
                        if (dataGrid.getSelectionModel().isSelectedIndex(lsm)
                                && dataGrid
                                        .getColumnModel()
                                        .getSelectionModel()
                                        .isSelectedIndex(csm)) {

                            cellComboBox.setSelectedItem(anchor);
                            DataGridModel model = dataGrid.getDataGridModel();
                            // For a spanned cell the value is read from the span's top-left cell,
                            // because the lead indices may fall inside the span.
                            if (anchor == null || model == null
                                    || !model.isSpannedCell(anchor)) {
                                showCellValue(lsm, csm);
                            } else {
                                showCellValue(anchor.getFirstRow(),
                                        anchor.getFirstColumn());
                            }
                        }
                    }
                }
            }
        }

        // Dispatches property changes of the dataGrid and the bean.
        public void propertyChange(PropertyChangeEvent event) {
            // The same handler listens to both the grid and the bean, so events are routed by
            // their source.
            if (event.getSource() == dataGrid) {
                onGridPropertyChange(event);
            } else if (event.getSource() == gridBean) {
                onBeanPropertyChange(event);
            }
        }
    }

    // Handles dataGrid property changes.
    private void onGridPropertyChange(PropertyChangeEvent event) {
        String name = event.getPropertyName();
        if (name.equals("tableCellEditor")) {
            onEditorChange();
        } else if (name.equals("cellSelectionModel")) {
            onSelectionModelChange(event);
        }
    }

    // Handles dataGridBean property changes.
    private void onBeanPropertyChange(PropertyChangeEvent event) {
        String name = event.getPropertyName();
        if (name.equals("dataGrid")) {
            setDataGrid((JDataGrid) event.getNewValue());
        } else if (name.equals("workBook")) {
            WorkBook book = (WorkBook) event.getNewValue();
            if (book != null
                    && book.getNamedRangeList() instanceof ComboBoxModel) {
                ComboBoxModel model = (ComboBoxModel) book.getNamedRangeList();
                cellComboBox.setModel(model);
            } else {
                // When there is no workbook, or its named range list is not a combo model, the
                // combo box gets a fresh empty model.
                cellComboBox.setModel(ModelFactory.createDefaultComboBoxModel());
            }
        }
    }

    // Updates the selection model listener in response to a dataGrid selection
    // model change.
    private void onSelectionModelChange(PropertyChangeEvent event) {
        // When the grid swaps its selection model, the listener moves to the new model so
        // selection events keep arriving.
        CellSelectionModel oldModel = (CellSelectionModel) event.getOldValue();
        CellSelectionModel newModel = (CellSelectionModel) event.getNewValue();
        if (oldModel != null) {
            oldModel.removeCellSelectionListener(handler);
        }
        if (newModel != null) {
            newModel.addCellSelectionListener(getHandler());
        }
    }
}
