/*
 * Carries out the menu and toolbar commands of a data grid bean. Each public do method reads the
 * grid's current selection (lead indices, the first selected row or column, or the selected Cell
 * range), may prompt through a JOptionPane or JFileChooser, and then writes changes back through
 * the grid, its model, its cell span model, the bean's chart layer or the surrounding panels.
 * setBean must run before any command, because it caches the bean and the panels that the view and
 * split commands reshape. The split commands share splitPane and splitGrids, which are built on
 * first use and reused afterwards. Comment editing ties a cell's attribute set to a node on the
 * bean's chart and finishes later in an editor listener.
 */
package com.syvotia.swing;

import com.syvotia.chart.Node;
import com.syvotia.chart.geom.RectangleNode;
import com.syvotia.swing.cell.AbstractCellEditor;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.datagrid.ComponentFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Returns the data grid from getComponent, so whatever the base handler does with its component
 * acts on the grid rather than on the bean.
 */
class JDataGridBeanActionHandler extends JBeanActionHandler {

    /**
     * Typed copy of the bean given to setBean; it is null until then, and every command
     * dereferences it without a check.
     */
    private JDataGridBean bean;

    /**
     * Container whose CENTER and SOUTH slots receive the style bar and the formula bar when the
     * view commands attach them.
     */
    private JPanel mainPanel;

    /**
     * Panel whose NORTH slot receives the shape bar.
     */
    private JPanel northPanel;

    /**
     * Holds either the grid's own scroll pane or the split pane in its CENTER; doSplit swaps one
     * for the other.
     */
    private JPanel contentPanel;

    /**
     * Four-slot pane created on the first split and kept for later splits; a divider position
     * above zero on either axis is what doSplit treats as the split state.
     */
    private ASplitPane splitPane;

    /**
     * The three extra grids made for the split, added in the order top-left, top-right,
     * bottom-right; it is filled once and only added to here.
     */
    private List splitGrids;

    public JDataGridBeanActionHandler() {
    }

    @Override
    public void setBean(JBean bean) {
        super.setBean(bean);
        JDataGridBean spreadSheetBean = (JDataGridBean) bean;
        this.bean = spreadSheetBean;
        this.mainPanel = spreadSheetBean.mainPanel;
        this.northPanel = spreadSheetBean.northPanel;
        this.contentPanel = spreadSheetBean.contentPanel;
    }

    /**
     * Localized text for dialog titles, messages and file filter descriptions comes from the
     * bean's resources through this lookup.
     */
    private String getLocalString(String key) {
        return bean.getString(key);
    }

    /**
     * Prompts for one height, prefilled with the first selected row's height, and applies it to
     * every row of each selected range. With no selected row, on Cancel or close, on an empty
     * field, or on text that is not an integer, nothing changes; a parse failure is only logged at
     * FINER.
     */
    public void doRowHeight() {
        JDataGrid dataGrid = bean.getDataGrid();

        // Get height of first selected row
        int row = bean.getFirstSelectedRow();
        if (row == -1) return;

        int height = dataGrid.getRowHeight(row);

        // Ask the user to change the height
        final JTextField tfield = new JTextField(9);

        // Auto-highlight field when receiving focus
        FocusListener flistener = new FocusListener() {
            public void focusGained(FocusEvent e) {
                tfield.selectAll();
            }

            public void focusLost(FocusEvent e) {
            }
        };
        tfield.addFocusListener(flistener);
        tfield.setHorizontalAlignment(JTextField.TRAILING);
        tfield.setText("" + height);

        String title = getLocalString("rowHeightDialog-title");
        // With OK_CANCEL_OPTION and no custom options, OK returns 0, which the check below tests;
        // closing the dialog returns -1 and is handled like Cancel.
        int returnCode = JOptionPane.showOptionDialog(bean, tfield, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, null, null);
        String result;
        if (returnCode == 0 && (result = tfield.getText()) != null && !result.equals("")) {
            try {
                height = Integer.parseInt(result);

                // Now update each selected cell
                Cell[] cells = dataGrid.getSelectedCells();
                // A range covering rows 3 to 5 with height 30 sets rows 3, 4 and 5 to 30. The loop
                // returns at the first range whose first row is not fully selected, so ranges
                // after it are left alone while ranges before it keep their new heights.
                for (int i = 0, c = cells.length; i < c; i++) {
                    Cell cell = cells[i];
                    int row1 = cell.getFirstRow();
                    if (!dataGrid.isFullRowSelected(row1)) return;
                    int row2 = cell.getLastRow();
                    for (int j = row1; j <= row2; j++) {
                        dataGrid.setRowHeight(j, height);
                    }
                }
            } catch (NumberFormatException e) {
                SwingUtils.getLogger().log(Level.FINER, e.getMessage(), e);
            }
        }
    }

    /**
     * Same flow as doRowHeight applied to columns: same prefill, same cancel and parse handling,
     * and the same return at the first range whose first column is not fully selected.
     */
    public void doColumnWidth() {
        JDataGrid dataGrid = bean.getDataGrid();

        // Get width of first selected column
        int column = bean.getFirstSelectedColumn();
        if (column == -1) return;

        int width = dataGrid.getColumnWidth(column);

        // Ask the user to change the width
        final JTextField tfield = new JTextField(9);

        // Auto-highlight field when receiving focus
        FocusListener flistener = new FocusListener() {
            public void focusGained(FocusEvent e) {
                tfield.selectAll();
            }

            public void focusLost(FocusEvent e) {
            }
        };
        tfield.addFocusListener(flistener);
        tfield.setHorizontalAlignment(JTextField.TRAILING);
        tfield.setText("" + width);

        String title = getLocalString("columnWidthDialog-title");
        int returnCode = JOptionPane.showOptionDialog(bean, tfield, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, null, null);
        String result;
        if (returnCode == 0 && (result = tfield.getText()) != null && !result.equals("")) {
            try {
                width = Integer.parseInt(result);

                // Now update each selected cell
                Cell[] cells = dataGrid.getSelectedCells();
                // A range over columns 2 to 4 with width 80 sets columns 2, 3 and 4 to 80 each.
                for (int i = 0, c = cells.length; i < c; i++) {
                    Cell cell = cells[i];
                    int col1 = cell.getFirstColumn();
                    if (!dataGrid.isFullColumnSelected(col1)) return;
                    int col2 = cell.getLastColumn();
                    for (int j = col1; j <= col2; j++) {
                        dataGrid.setColumnWidth(j, width);
                    }
                }
            } catch (NumberFormatException e) {
                SwingUtils.getLogger().log(Level.FINER, e.getMessage(), e);
            }
        }
    }

    public void doShowColumn() {
        setColumnsVisible(true);
    }

    public void doHideColumn() {
        setColumnsVisible(false);
    }

    /**
     * Hiding and showing read different inputs. Hiding acts only on the first selected column.
     * Showing needs a selected range whose first column is fully selected and then shows every
     * column from its first to its last, so a span that includes hidden columns can be shown again
     * in one step.
     */
    private void setColumnsVisible(boolean visible) {
        JDataGrid grid = bean.getDataGrid();
        if (!visible) {
            int column = bean.getFirstSelectedColumn();
            if (column == -1) {
                return;
            } else {
                grid.setColumnVisible(column, visible);
            }
        } else {
            Cell cell = grid.getSelectedCell();
            if ((cell == null) || !grid.isFullColumnSelected(cell.getFirstColumn())) {
                return;
            } else {
                int start = cell.getFirstColumn();
                int end = cell.getLastColumn();
                for (int i = start; i <= end; i++) {
                    grid.setColumnVisible(i, visible);
                }
            }
        }
    }

    public void doShowRow() {
        setRowsVisible(true);
    }

    public void doHideRow() {
        setRowsVisible(false);
    }

    private void setRowsVisible(boolean visible) {
        JDataGrid grid = bean.getDataGrid();
        // The first selected row is read for both branches but is only used when hiding; showing
        // works from the selected range instead, mirroring setColumnsVisible.
        int row = bean.getFirstSelectedRow();
        if (!visible) {
            if (row == -1) {
                return;
            } else {
                grid.setRowVisible(row, visible);
            }
        } else {
            Cell cell = grid.getSelectedCell();
            if ((cell == null) || !grid.isFullRowSelected(cell.getFirstRow())) {
                return;
            } else {
                int start = cell.getFirstRow();
                int end = cell.getLastRow();
                for (int i = start; i <= end; i++) {
                    grid.setRowVisible(i, visible);
                }
            }
        }
    }

    /**
     * Without a workbook the current grid is reset in place: the file is cleared, a fresh model is
     * set and the first cell is selected. With a workbook, a bean hosted in a frame or internal
     * frame opens a separate new bean in its own window and leaves this one untouched; a bean in
     * neither is reset in place with a new workbook.
     */
    public void doNew() {
        JDataGrid dataGrid = bean.getDataGrid();
        if (bean.getWorkBook() == null) {
            // The cast picks the File overload of setFile, since a bare null would not choose
            // between overloads.
            bean.setFile((File) null);
            dataGrid.setModel(bean.createModel());
            dataGrid.selectCell(0, 0, true);
        } else {
            JFrame frame = bean.getFrame();
            JInternalFrame internalFrame = bean.getInternalFrame();
            if (frame != null) {
                JDataGridBean newBean = new JDataGridBean();
                newBean.showFrame();
            } else if (internalFrame != null) {
                JDataGridBean newBean = new JDataGridBean();
                newBean.showInternalFrame(internalFrame);
            } else {
                bean.setFile((File) null);
                bean.setWorkBook(bean.createWorkBook());
                dataGrid.selectCell(0, 0, true);
            }
        }
    }

    /**
     * Lets the user pick several files at once and passes all of them to bean.doOpen. When a last
     * opened file is known, the first specific filter that accepts it becomes the initial filter;
     * with the open filter order xls, xlsx, html, xml, csv, txt, ser, a last file named data.csv
     * lands on the csv filter.
     */
    public void doOpen() {
        JFileChooser chooser = createFileChooser(false);

        if (bean.getCurrentDirectory() != null) {
            chooser.setCurrentDirectory(bean.getCurrentDirectory());
        }
        chooser.setMultiSelectionEnabled(true);

        File file = bean.getLastOpenedFile();
        if (file != null) {
            FileFilter[] filters = chooser.getChoosableFileFilters();
            for (int i = 0; i < filters.length; i++) {
                FileFilter filter = filters[i];
                // The accept-all filter is skipped because it would accept any file and stop the
                // loop before a specific type is found.
                if (filter != chooser.getAcceptAllFileFilter()) {
                    if (filter.accept(file)) {
                        chooser.setFileFilter(filter);
                        break;
                    }
                }
            }
        }

        int returnVal = chooser.showOpenDialog(bean);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File[] selectedFiles = chooser.getSelectedFiles();
            bean.doOpen(selectedFiles);
        }
    }

    /**
     * Hands a File or URL target to a JTableWriteTableModelTask and runs it through execute(); a
     * null target is ignored.
     */
    private void saveObject(Object obj) {
        if (obj == null) return;

        JDataGridBean bean1 = this.bean;
        JTableWriteTableModelTask task = new JTableWriteTableModelTask(obj, null, bean1);
        task.execute();
    }

    /**
     * A client, when present, takes over saving entirely. Otherwise a bean with neither file nor
     * URL goes to doSaveAs, and when both are set the file is used and the URL ignored.
     */
    public void doSave() {
        JDataGridClient client = bean.getClient();
        File file = bean.file;
        URL url = bean.url;
        if (client != null) {
            client.doSave();
        } else if (file == null && url == null) {
            doSaveAs();
            return;
        } else {
            Object obj = null;
            if (file != null) {
                obj = file;
            } else if (url != null) {
                obj = url;
            }
            saveObject(obj);
        }
    }

    /**
     * Unlike doOpen, this chooser includes the pdf filter and allows a single selection only.
     */
    public void doSaveAs() {
        JFileChooser chooser = createFileChooser(true);

        if (bean.getCurrentDirectory() != null) {
            chooser.setCurrentDirectory(bean.getCurrentDirectory());
        }

        int returnVal = chooser.showSaveDialog(bean);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            String ext = DefaultFileFilter.getExtensionName(file);
            // append extension if it has no extension
            if (ext == null) {
                FileFilter filter = chooser.getFileFilter();
                if (filter instanceof DefaultFileFilter) {
                    DefaultFileFilter sfilter = (DefaultFileFilter) filter;
                    String extension = sfilter.getPreferredExtensionName();
                    String filename = file.getName();
                    filename = filename + "." + extension;
                    file = new File(file.getParent(), filename);
                }
            }

            // The overwrite check runs after the extension is added so it tests the real target
            // name; any answer but Yes, including closing the dialog, abandons the save.
            if (file.exists()) {
                int response = JOptionPane.showConfirmDialog(bean,
                        getLocalString("overideConfirmMessage") + " " + file.getName() + " ?",
                        null, JOptionPane.YES_NO_OPTION);
                if (response != JOptionPane.YES_OPTION) {
                    return;
                }
            }

            saveObject(file);
        }
    }

    /**
     * Page setup, print and preview all go through the bean's print preview object; print and
     * preview build a new printable from the grid on each call.
     */
    public void doPageSetup() {
        bean.getPrintPreview().pageSetup();
    }

    public void doPrint() {
        JPrintPreview preview = bean.getPrintPreview();
        preview.print(bean.createPrintable(bean.getDataGrid()));
    }

    public void doPrintPreview() {
        JPrintPreview preview = bean.getPrintPreview();
        preview.showBean(bean, bean.createPrintable(bean.getDataGrid()));
    }

    /**
     * With nothing left to undo the manager throws CannotUndoException, which is only logged at
     * FINER; updateUndoState runs in both cases.
     */
    public void doUndo() {
        UndoManager undoManager = bean.getUndoManager();
        try {
            undoManager.undo();
        } catch (CannotUndoException e) {
            if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                SwingUtils.getLogger().log(Level.FINER, null, e);
            }
        }
        bean.updateUndoState();
    }

    /**
     * Same pattern as doUndo: CannotRedoException is logged at FINER, and updateUndoState runs
     * whether or not the redo succeeded.
     */
    public void doRedo() {
        UndoManager undoManager = bean.getUndoManager();
        try {
            undoManager.redo();
        } catch (CannotRedoException e) {
            if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                SwingUtils.getLogger().log(Level.FINER, null, e);
            }
        }
        bean.updateUndoState();
    }

    public void doCut(ActionEvent e) {
        performAction("cut", e);
    }

    public void doCopy(ActionEvent e) {
        performAction("copy", e);
    }

    public void doPaste(ActionEvent e) {
        performAction("paste", e);
    }

    /**
     * Cut, copy and paste reuse the grid's own ActionMap entries under the same names, fired with
     * a new event whose source is the grid and whose modifiers come from the triggering event. A
     * missing map or a missing entry makes the command do nothing.
     */
    private void performAction(String name, ActionEvent e) {
        ActionMap am = bean.getDataGrid().getActionMap();
        Action action = null;
        if (am != null) {
            action = am.get(name);
        }
        if (action != null) {
            action.actionPerformed(new ActionEvent(bean.getDataGrid(), ActionEvent.ACTION_PERFORMED, name, e
                    .getModifiers()));
        }
    }

    /**
     * Find and replace share the finder returned by getTextFinder, which is pointed at the grid on
     * every call; dialog type 0 is used for find and 1 for replace.
     */
    public void doFind() {
        JTextFinder finder = getTextFinder();
        finder.setForComponent(bean.getDataGrid());
        finder.setDialogType(0);
        finder.showDialog(bean);
    }

    /**
     * findNext is called directly, without showing a dialog.
     */
    public void doFindNext() {
        JTextFinder finder = getTextFinder();
        finder.setForComponent(bean.getDataGrid());
        finder.findNext();
    }

    public void doReplace() {
        JTextFinder finder = getTextFinder();
        finder.setForComponent(bean.getDataGrid());
        finder.setDialogType(1);
        finder.showDialog(bean);
    }

    /**
     * Prompts for a 1-based row and column and selects that cell, so entering row 3 and column 2
     * selects grid index (2, 1). Numbers outside the grid are ignored without a message, while
     * text that is not an integer, including a blank field, shows the localized error.
     */
    public void doGoCell() {
        String title = getLocalString("goToCellDialog-title");
        String rowString = getLocalString("goToCellDialog-rowText");
        final JTextField rowField = new JTextField(9);
        String columnString = getLocalString("goToCellDialog-columnText");
        final JTextField columnField = new JTextField(9);

        // JOptionPane lays out an Object array as a vertical stack, giving label, field, label,
        // field from top to bottom.
        Object[] inputContents = new Object[4];
        inputContents[0] = rowString;
        inputContents[1] = rowField;
        inputContents[2] = columnString;
        inputContents[3] = columnField;

        int returnCode = JOptionPane.showOptionDialog(bean, inputContents, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, null, null);
        if (returnCode == JOptionPane.OK_OPTION) {
            String rowStr = rowField.getText();
            String colStr = columnField.getText();
            try {
                int rowNo = Integer.parseInt(rowStr);
                int colNo = Integer.parseInt(colStr);
                rowNo--;
                colNo--;

                if (rowNo < 0) {
                    return;
                }
                // getRowCount() - 1 is the last valid index; on a grid with no rows it is -1, so
                // every row number is rejected.
                if (rowNo > bean.getDataGrid().getRowCount() - 1) {
                    return;
                }
                if (colNo < 0) {
                    return;
                }
                if (colNo > bean.getDataGrid().getColumnCount() - 1) {
                    return;
                }
                bean.getDataGrid().selectCell(rowNo, colNo, true);
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(bean, getLocalString("goToCellDialog-errorMessage"));
            }
        }
    }

    /**
     * Clears each range of the selection list in turn through clearCell; an empty list clears
     * nothing.
     */
    public void doClear() {
        JDataGrid dataGrid = bean.getDataGrid();
        List cells = dataGrid.getSelectionList();
        for (int i = 0, c = cells.size(); i < c; i++) {
            Cell cell = (Cell) cells.get(i);
            clearCell(cell);
        }
    }

    /**
     * Builds one Cell spanning every row and column: with 10 rows and 4 columns it becomes Cell(0,
     * 9, 0, 3). A grid with no rows or no columns is left alone.
     */
    public void doClearAll() {
        JDataGrid dataGrid = bean.getDataGrid();
        int rowCount = dataGrid.getRowCount();
        int columnCount = dataGrid.getColumnCount();
        if (rowCount > 0 && columnCount > 0) {
            Cell cell = new Cell(0, rowCount - 1, 0, columnCount - 1);
            clearCell(cell);
        }
    }

    /**
     * Models that extend AbstractDataGridModel clear the range themselves; any other TableModel is
     * cleared through ModelFactory.
     */
    private void clearCell(Cell cell) {
        TableModel model = bean.getDataGrid().getModel();
        if (model instanceof AbstractDataGridModel) {
            AbstractDataGridModel gridModel = (AbstractDataGridModel) model;
            boolean modified = gridModel.clear(cell);
            if (modified) {
                System.out.println("The cell has been cleared and need not clear or \n" + "Cannot clear selected " + " cells");
            }
        } else {
            ModelFactory.clearTableModel(model, cell);
        }
    }

    public void doSelectAll() {
        bean.getDataGrid().selectAll();
    }

    /**
     * Reads the toggle state of the button or menu item that fired the event, so each view command
     * follows the checkbox instead of flipping; a source that is not an AbstractButton throws
     * ClassCastException.
     */
    private static boolean isSelected2(ActionEvent e) {
        return (((AbstractButton) e.getSource()).isSelected());
    }

    public void doViewToolBar(ActionEvent e) {
        boolean selected = isSelected2(e);
        bean.getToolBar("main-toolbar").setVisible(selected);
    }

    /**
     * The style, formula and shape bars are attached and detached rather than hidden; the parent
     * checks stop a bar from being added twice or removed when it is not attached.
     */
    public void doViewStyleBar(ActionEvent e) {
        boolean selected = isSelected2(e);
        if (selected) {
            if (bean.getStyleBar().getParent() == null) {
                mainPanel.add(bean.getStyleBar(), BorderLayout.CENTER);
            }
        } else {
            if (bean.getStyleBar().getParent() != null) {
                mainPanel.remove(bean.getStyleBar());
            }
        }
    }

    public void doViewFormulaBar(ActionEvent e) {
        boolean selected = isSelected2(e);
        if (selected) {
            if (bean.getFormulaBar().getParent() == null) {
                mainPanel.add(bean.getFormulaBar(), BorderLayout.SOUTH);
            }
        } else {
            if (bean.getFormulaBar().getParent() != null) {
                mainPanel.remove(bean.getFormulaBar());
            }
        }
    }

    public void doViewShapeBar(ActionEvent e) {
        boolean selected = isSelected2(e);
        if (selected) {
            if (bean.getShapeBar().getParent() == null) {
                northPanel.add(bean.getShapeBar(), BorderLayout.NORTH);
            }
        } else {
            if (bean.getShapeBar().getParent() != null) {
                northPanel.remove(bean.getShapeBar());
            }
        }
    }

    /**
     * The chart and status bars stay in the layout and only change visibility.
     */
    public void doViewChartBar(ActionEvent e) {
        boolean selected = isSelected2(e);
        bean.getChartBar().setVisible(selected);
    }

    public void doViewStatusBar(ActionEvent e) {
        boolean selected = isSelected2(e);
        bean.getStatusBar().setVisible(selected);
    }

    /**
     * Hides the JViewport around the row header rather than the header itself, and only when the
     * header's parent is a JViewport; otherwise the command does nothing.
     */
    public void doViewRowHeader(ActionEvent e) {
        boolean flag = isSelected2(e);
        JDataGrid grid = bean.getDataGrid();
        Component rowHeader = grid.getRowHeader();
        if ((rowHeader != null) && (rowHeader.getParent() instanceof JViewport)) {
            Component view = rowHeader.getParent();
            view.setVisible(flag);
        }
    }

    public void doViewColumnHeader(ActionEvent e) {
        boolean flag = isSelected2(e);
        JDataGrid grid = bean.getDataGrid();
        Component tableHeader = grid.getTableHeader();
        if ((tableHeader != null) && (tableHeader.getParent() instanceof JViewport)) {
            Component view = tableHeader.getParent();
            view.setVisible(flag);
        }
    }

    /**
     * Flips the formula bar's visible flag, which is separate from doViewFormulaBar attaching or
     * detaching it; a bar made invisible here stays invisible when attached again.
     */
    public void doFormula() {
        if (bean.getFormulaBar() != null) {
            bean.getFormulaBar().setVisible(!bean.getFormulaBar().isVisible());
        }
    }

    public void doChart() {
        ComponentFactory.showInsertChartDialog(bean);
    }

    /**
     * Uses the speller from getTextSpeller, pointed at the grid on every call before its dialog
     * opens.
     */
    public void doSpell() {
        JTextSpeller speller = getTextSpeller();
        speller.setForComponent(bean.getDataGrid());
        speller.showDialog(bean);
    }

    public void doInsertRowBefore() {
        insertRow(true);
    }

    public void doInsertRowAfter() {
        insertRow(false);
    }

    /**
     * Inserts an empty row, with null data, at the lead row index or one past it; without a
     * DefaultDataGridModel or a lead row nothing happens. With lead row 4, before inserts at index
     * 4 and after at index 5.
     */
    private void insertRow(boolean before) {
        DefaultDataGridModel model = bean.getDefaultDataGridModel();
        if (model != null) {
            int row = bean.getDataGrid().getSelectionModel().getLeadSelectionIndex();
            if (row != -1) {
                if (before) {
                    model.addRow(row, null);
                } else {
                    model.addRow(row + 1, null);
                }
            }
        }
    }

    /**
     * A selected range spanning every column, 0 to getColumnCount() - 1, is removed as a block of
     * rows; otherwise only the lead row is removed. Fully selecting rows 2 to 6 deletes five rows,
     * while a partial selection inside them deletes just the lead row.
     */
    public void doDeleteRow() {
        DefaultDataGridModel model = bean.getDefaultDataGridModel();
        if (model != null) {
            Cell cell = bean.getDataGrid().getSelectedCell();
            if (cell != null && cell.isFullRow(0, model.getColumnCount() - 1)) {
                model.removeRow(cell.getFirstRow(), cell.getLastRow());
            } else {
                int row = bean.getDataGrid().getSelectionModel().getLeadSelectionIndex();
                if (row != -1) {
                    model.removeRow(row);
                }
            }
        }
    }

    public void doInsertColumnBefore() {
        insertColumn(true);
    }

    public void doInsertColumnAfter() {
        insertColumn(false);
    }

    /**
     * Column counterpart of insertRow, using the lead index of the column selection model: with
     * lead column 2, before inserts at 2 and after at 3.
     */
    private void insertColumn(boolean before) {
        DefaultDataGridModel model = bean.getDefaultDataGridModel();
        if (model != null) {
            int column = bean.getDataGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();
            if (column != -1) {
                if (before) {
                    model.addColumn(column, null);
                } else {
                    model.addColumn(column + 1, null);
                }
            }
        }
    }

    /**
     * A range spanning every row is removed as a block of columns; otherwise only the lead column
     * goes, and with no lead column nothing is removed.
     */
    public void doDeleteColumn() {
        DefaultDataGridModel model = bean.getDefaultDataGridModel();
        if (model != null) {
            Cell cell = bean.getDataGrid().getSelectedCell();
            if (cell != null && cell.isFullColumn(0, model.getRowCount() - 1)) {
                model.removeColumn(cell.getFirstColumn(), cell.getLastColumn());
            } else {
                int column = bean.getDataGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();
                if (column != -1) {
                    model.removeColumn(column);
                }
            }
        }
    }

    /**
     * Merging goes through the grid's cell span model with the selected range; a false result
     * shows the localized error, and a missing range or span model does nothing.
     */
    public void doMergeCell() {
        Cell cell = bean.getDataGrid().getSelectedCell();
        CellSpanModel model = bean.getDataGrid().getCellSpanModel();
        if (cell != null && model != null) {
            boolean merged = model.merge(cell);
            if (merged == false) {
                JOptionPane.showMessageDialog(bean, getLocalString("mergeCellErrorMessage"));
            }
        }
    }

    /**
     * Split reverses a merge through the same span model, with the same error handling.
     */
    public void doSplitCell() {
        Cell cell = bean.getDataGrid().getSelectedCell();
        CellSpanModel model = bean.getDataGrid().getCellSpanModel();
        if (cell != null && model != null) {
            boolean split = model.split(cell);
            if (split == false) {
                JOptionPane.showMessageDialog(bean, getLocalString("splitCellErrorMessage"));
            }
        }
    }

    public void doSort() {
        ComponentFactory.showSortDialog(bean);
    }

    public void doSortAscending() {
        sortSelection(true);
    }

    public void doSortDescending() {
        sortSelection(false);
    }

    /**
     * Sorts the selected range keyed on the lead column's position inside it. For a range over
     * columns 3 to 6 with lead column 5 the key offset is 2; a lead column outside the range falls
     * back to offset 0, the range's first column.
     */
    private void sortSelection(boolean ascending) {
        Cell cell = bean.getDataGrid().getSelectedCell();
        DefaultDataGridModel model = bean.getDefaultDataGridModel();
        if (cell != null && model != null) {
            int row1 = bean.getDataGrid().getSelectionModel().getLeadSelectionIndex();
            int column = 0;
            int column1 = bean.getDataGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();
            if (cell.containsColumn(column1)) {
                column = column1 - cell.getFirstColumn();
            }
            model.sort(cell, ascending, column, false, true);
        }
    }

    /**
     * Uses the first selected column, else the lead column. Cancel returns null and keeps the old
     * name, while OK on an empty field passes an empty name on.
     */
    public void doColumnName() {
        // Get first selected column
        int column = bean.getFirstSelectedColumn();
        if (column == -1) {
            column = bean.getDataGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();
        }
        if (column == -1) {
            return;
        }

        DataGridModel dataGridModel = bean.getDataGrid().getDataGridModel();
        if ((column >= 0) && (dataGridModel != null)) {
            String value = JOptionPane.showInputDialog(bean, getLocalString("columnNameDialog-message"));
            if (value == null) {
                return;
            }
            dataGridModel.setColumnName(value, column);
        }
    }

    public void doCellAttributes() {
        ComponentFactory.showCellAttributesDialog(bean);
    }

    public void doFunction() {
        ComponentFactory.showInsertFunctionDialog(bean);
    }

    public void doHyperlink() {
        ComponentFactory.showInsertHyperlinkDialog(bean);
    }

    public void doImage() {
        ComponentFactory.showInsertImageDialog(bean);
    }

    /**
     * Acts as a toggle: any frozen rows or columns are cleared by freezing at (0, 0); otherwise
     * the lead cell becomes the freeze point. A lead cell of (0, 0) passes the -1 check yet sets
     * the same value used for clearing.
     */
    public void doFreeze() {
        if ((bean.getDataGrid().getFreezeRow() > 0) || (bean.getDataGrid().getFreezeColumn() > 0)) {
            bean.getDataGrid().setFreezeCell(0, 0);
        } else {
            int row = bean.getDataGrid().getSelectionModel().getLeadSelectionIndex();
            int column = bean.getDataGrid().getColumnModel().getSelectionModel().getLeadSelectionIndex();
            if ((row != -1) && (column != -1)) {
                bean.getDataGrid().setFreezeCell(row, column);
            }
        }
    }

    /**
     * Hands another grid the same table, cell selection, row size and column size model objects
     * that the main grid uses.
     */
    private void copyModels(JDataGrid grid) {
        JDataGrid dataGrid = bean.getDataGrid();
        grid.setModel(dataGrid.getModel());
        grid.setCellSelectionModel(dataGrid.getCellSelectionModel());
        grid.setRowSizeModel(dataGrid.getRowSizeModel());
        grid.setColumnSizeModel(dataGrid.getColumnSizeModel());
    }

    /**
     * Scroll bars are set to always or never, with no as-needed mode. addNotify also runs
     * addNotify on the pane's children before the header viewports are read; a JScrollPane returns
     * null from getRowHeader and getColumnHeader until header views are set.
     */
    private static void configureScrollPane(JScrollPane scrollPane, boolean hasRowHeaderView, boolean
            hasColumnHeaderView, boolean hasHorizontalScrollBar, boolean hasVerticalScrollBar) {
        if (!hasHorizontalScrollBar) {
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        } else {
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        }
        if (!hasVerticalScrollBar) {
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        } else {
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        }
        scrollPane.addNotify();
        scrollPane.getRowHeader().setVisible(hasRowHeaderView);
        scrollPane.getColumnHeader().setVisible(hasColumnHeaderView);
    }

    /**
     * Toggles a four-way split at the lead cell. Unsplitting collapses the dividers, restores
     * headers and scroll bars on the grid's own scroll pane and puts that pane back alone in
     * contentPanel. Splitting builds three extra grids on first use, moves the original scroll
     * pane into the bottom-left slot and places the dividers at the lead cell's top-left corner.
     */
    public void doSplit() {
        JDataGrid dataGrid = bean.getDataGrid();
        if (splitPane != null && (splitPane.getDividerX() > 0 || splitPane.getDividerY() > 0)) {
            splitPane.setDividerLocation(0, 0);
            setSplitActionName(false);
            // The grid's parent is taken to be a viewport inside a JScrollPane; that pane is the
            // one held in the bottom-left slot while split.
            JScrollPane scrollPane = (JScrollPane) dataGrid.getParent().getParent();
            configureScrollPane(scrollPane, true, true, true, true);
            contentPanel.removeAll();
            contentPanel.add(scrollPane, BorderLayout.CENTER);
            return;
        }

        int selectedRow = dataGrid.getSelectionModel().getLeadSelectionIndex();
        int selectedColumn = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        if (selectedRow != -1 && selectedColumn != -1) {
            // With the lead cell's rectangle at x 200 and y 60, the dividers go to 200 and 60, so
            // the split point is that cell's top-left corner.
            Rectangle cellRect = dataGrid.getCellRect(selectedRow, selectedColumn, false);
            int dividerX = cellRect.x;
            int dividerY = cellRect.y;
            if (splitPane == null) {
                splitPane = new ASplitPane();
                splitPane.removeAll();
                splitGrids = new ArrayList(3);
                JDataGrid grid1 = bean.createDataGrid();
                copyModels(grid1);
                JScrollPane scrollPane1 = new JScrollPane(grid1);
                // Each slot shows only the headers and scroll bars on its outer edges: top-left
                // both headers and no bars, top-right the column header and a vertical bar,
                // bottom-right both bars and no headers, and bottom-left, set below, the row
                // header and a horizontal bar.
                configureScrollPane(scrollPane1, true, true, false, false);
                splitGrids.add(grid1);
                splitPane.add(scrollPane1, "top-left");
                JDataGrid grid2 = bean.createDataGrid();
                copyModels(grid2);
                JScrollPane scrollPane2 = new JScrollPane(grid2);
                configureScrollPane(scrollPane2, false, true, false, true);
                splitGrids.add(grid2);
                splitPane.add(scrollPane2, "top-right");
                JDataGrid grid3 = bean.createDataGrid();
                copyModels(grid3);
                JScrollPane scrollPane3 = new JScrollPane(grid3);
                configureScrollPane(scrollPane3, false, false, true, true);
                splitGrids.add(grid3);
                splitPane.add(scrollPane3, "bottom-right");
            }
            // On a first split, and again after an unsplit, contentPanel holds the grid's scroll
            // pane, which moves into the bottom-left slot; while already split it holds the split
            // pane and only the dividers move.
            Component com = contentPanel.getComponent(0);
            if (!(com instanceof ASplitPane)) {
                contentPanel.removeAll();
                contentPanel.add(splitPane, BorderLayout.CENTER);
                if (com instanceof JScrollPane) {
                    splitPane.add(com, "bottom-left");
                    JScrollPane scrollPane4 = (JScrollPane) com;
                    configureScrollPane(scrollPane4, true, false, true, false);
                }
            }
            splitPane.setDividerLocation(dividerX, dividerY);
            setSplitActionName(true);
        }
    }

    /**
     * Renames the split action so its label offers the opposite command: unsplit.name while split,
     * split.name otherwise; a bean with no split action is left unchanged.
     */
    private void setSplitActionName(boolean split) {
        Action action = bean.getAction("split");
        String actionName = (split == true ? getLocalString("unsplit.name") : getLocalString("split.name"));
        if (action != null) {
            action.putValue(Action.NAME, actionName);
        }
    }

    /**
     * Opens a separate bean in its own frame; this bean's workbook and model are not involved.
     */
    public void doNewWindow() {
        JDataGridBean newBean = new JDataGridBean();
        if (newBean.getWorkBook() != null) {
            newBean.setWorkBook(newBean.getWorkBook());
        } else {
            newBean.setWorkBook(null);
            newBean.getDataGrid().setModel(newBean.getDataGrid().getModel());
        }
        newBean.showFrame();
    }

    /**
     * Both comment commands use the same editor, which creates a comment when the lead cell has
     * none.
     */
    public void doComment() {
        editComment();
    }

    public void doInsertComment() {
        editComment();
    }

    /**
     * Removes the lead cell's comment: a helper that is a chart Node is taken off the bean's
     * chart, then the cell's attributes are written back without the COMMENT key. AttributeSet has
     * no remove method, so the attributes are copied into a SimpleAttributeSet first.
     */
    public void doDeleteComment() {
        JDataGrid dataGrid = bean.getDataGrid();
        int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
        int column = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        if (row != -1 && column != -1) {
            AttributeSet as = dataGrid.getCellAttributes(row, column);
            if (as != null) {
                CellStyle.Comment comment = CellStyle.getComment(as);
                if (comment != null) {
                    Object helper = comment.getHelper();
                    if (helper instanceof Node) {
                        Node node = (Node) helper;
                        AbstractChart absChart = bean.getAbstractChart();
                        absChart.getChart().removeNode(node);
                    }
                    MutableAttributeSet mas = new SimpleAttributeSet();
                    mas.addAttributes(as);
                    mas.removeAttribute(CellStyle.COMMENT);
                    dataGrid.setCellAttributes(mas, row, column);
                }
            }
        }
    }

    /**
     * Starts editing the lead cell's comment on the chart layer. An existing comment node is
     * reused; otherwise a new 120 by 80 rectangle is added at node index 0 just right of the cell.
     * The cell is updated only when editing stops: non-empty text becomes a Comment that holds the
     * node, and empty text removes the comment and the node.
     */
    private void editComment() {
        final JDataGrid dataGrid = bean.getDataGrid();
        final int row = dataGrid.getSelectionModel().getLeadSelectionIndex();
        final int column = dataGrid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        if (row != -1 && column != -1) {
            Node commentNode = null;
            AttributeSet as = dataGrid.getCellAttributes(row, column);
            if (as != null) {
                CellStyle.Comment comment = CellStyle.getComment(as);
                if (comment != null) {
                    Object helper = comment.getHelper();
                    if (helper instanceof Node) {
                        commentNode = (Node) helper;
                    }
                }
            }

            final AbstractChart absChart = bean.getAbstractChart();
            if (commentNode == null) {
                JDataGrid grid2 = bean.getDataGrid();
                Rectangle cellRect = grid2.getCellRect(row, column, false);
                RectangleNode node = new RectangleNode();
                int width = 120;
                int height = 80;
                // A cell at x 100, y 40 with width 64 places the note at (164, 40), touching the
                // cell's right edge.
                int x = cellRect.x + cellRect.width;
                int y = cellRect.y;
                node.setBounds(x, y, width, height);
                AbstractChart absChart2 = bean.getAbstractChart();
                absChart2.getChart().addNode(node, 0);
                commentNode = node;
            }

            // Final copy so the anonymous listener can capture the node, whichever branch produced
            // it.
            final Node commentNode2 = commentNode;
            absChart.getChart().select(commentNode2);
            absChart.getChart().startEditingAtNode(commentNode2);
            final AbstractCellEditor cellEditor = absChart.getChart().getEditor();
            // Row, column and node are captured when editing starts, so the result goes to that
            // cell even if the selection moves while the editor is open.
            cellEditor.addCellEditorListener(new CellEditorListener() {
                public void editingStopped(ChangeEvent e) {
                    cellEditor.removeCellEditorListener(this);
                    String value = (String) cellEditor.getCellEditorValue();
                    Node node = commentNode2;
                    // An empty string is turned into null so it takes the removal branch below.
                    if (value != null && value.length() == 0) value = null;
                    // Attributes are read again here rather than reusing the set read before
                    // editing, so any change made to the cell meanwhile is kept.
                    AttributeSet as = dataGrid.getCellAttributes(row, column);
                    if (value != null) {
                        CellStyle.Comment comment = new CellStyle.Comment(value, null, node);
                        MutableAttributeSet mas = new SimpleAttributeSet();
                        if (as != null) mas.addAttributes(as);
                        CellStyle.setComment(mas, comment);
                        dataGrid.setCellAttributes(mas, row, column);
                        // After the text is stored in the cell attributes the note node is hidden
                        // and deselected, but it stays on the chart as the comment's helper.
                        commentNode2.setVisible(false);
                        absChart.getChart().removeSelection(commentNode2);
                    } else {
                        if (as != null) {
                            MutableAttributeSet mas = new SimpleAttributeSet();
                            mas.addAttributes(as);
                            mas.removeAttribute(CellStyle.COMMENT);
                            dataGrid.setCellAttributes(mas, row, column);
                        }
                        absChart.getChart().removeNode(commentNode2);
                    }
                }

                public void editingCanceled(ChangeEvent e) {
                    // The listener removes itself on cancel as well as on stop.
                    cellEditor.removeCellEditorListener(this);
                }
            });
        }
    }

    /**
     * Builds a chooser with one DefaultFileFilter per format; the save list adds pdf, which the
     * open list leaves out. When the bean reports a set of supported suffixes, only filters whose
     * preferred extension is in it are offered, accept-all is dropped and the first match is
     * preselected; with no match the chooser has no type filter at all. Without a set, every
     * filter is added in array order with xls preselected.
     */
    private JFileChooser createFileChooser(boolean save) {
        JFileChooser chooser = new JFileChooser();

        // Create excel file type filter
        DefaultFileFilter xlsFilter = new DefaultFileFilter("xls", getLocalString("xls.desc"));

        // Create excel xml file type filter
        DefaultFileFilter excelFilter = new DefaultFileFilter("xlsx", getLocalString("xlsx.desc"));

        // Create html file type filter
        DefaultFileFilter htmlFilter = new DefaultFileFilter(new String[]{"html", "htm"}, getLocalString
                ("html.desc"));

        // Create xml file type filter
        DefaultFileFilter xmlFilter = new DefaultFileFilter("xml", getLocalString("xml.desc"));

        // Create csv file type filter
        DefaultFileFilter csvFilter = new DefaultFileFilter("csv", getLocalString("csv.desc"));

        // Create txt file type filter
        DefaultFileFilter txtFilter = new DefaultFileFilter("txt", getLocalString("txt.desc"));

        // Create pdf file type filter
        DefaultFileFilter pdfFilter = new DefaultFileFilter("pdf", getLocalString("pdf.desc"));

        // Create serialized file type filter
        DefaultFileFilter serFilter = new DefaultFileFilter("ser", getLocalString("ser.desc"));

        DefaultFileFilter[] allFilters = new DefaultFileFilter[]{xlsFilter, excelFilter, htmlFilter, xmlFilter, csvFilter, txtFilter, serFilter};

        DefaultFileFilter[] allFilters2 = new DefaultFileFilter[]{xlsFilter, excelFilter, htmlFilter, xmlFilter, csvFilter, txtFilter, pdfFilter, serFilter};

        DefaultFileFilter[] filters;
        if (save == true) {
            filters = allFilters2;
        } else {
            filters = allFilters;
        }

        Set fileSuffixes;
        // Matching uses only the preferred extension, so the html filter is kept for a set holding
        // html but not for one holding only htm.
        if ((fileSuffixes = bean.getSupportedFileSuffix()) != null) {
            chooser.setAcceptAllFileFilterUsed(false);
            FileFilter firstFilter = null;
            for (int i = 0; i < filters.length; i++) {
                DefaultFileFilter filter = filters[i];
                String extName = filter.getPreferredExtensionName();
                if (fileSuffixes.contains(extName)) {
                    chooser.addChoosableFileFilter(filter);
                    if (firstFilter == null) {
                        firstFilter = filter;
                    }
                }
            }
            if (firstFilter != null) {
                chooser.setFileFilter(firstFilter);
            }
        } else {
            for (int i = 0; i < filters.length; i++) {
                chooser.addChoosableFileFilter(filters[i]);
            }
            chooser.setFileFilter(filters[0]);
        }

        return chooser;
    }

    /**
     * The grid, not the bean, is what this handler reports as its component.
     */
    @Override
    final Component getComponent() {
        return bean.getDataGrid();
    }

}
