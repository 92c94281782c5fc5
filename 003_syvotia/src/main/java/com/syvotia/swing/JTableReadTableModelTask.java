/*
 * Delivers the result of a table-model read either to a JDataGridBean or to a plain JTable. The
 * constructors store both targets and fall back to the bean's status-bar progress bar when none is
 * given. done takes the result. The bean gets the data and its source directly. A table gets a
 * TableModel, either the result itself or one taken from a workbook sheet, plus that sheet's row
 * and column sizes when the table is a JDataGrid. Any failure is shown in a dialog and logged.
 */
package com.syvotia.swing;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * 异步读取TableModel数据的任务类
 */
public class JTableReadTableModelTask extends ReadTableModelTask {

    private JTable table;
    private JDataGridBean dataGrid;

    /**
     * Without a bean, done installs the loaded model straight into the table.
     */
    public JTableReadTableModelTask(Object source, Map properties, JProgressBar progressBar, JTable table) {
        this(source, properties, progressBar, table, null);
    }

    public JTableReadTableModelTask(Object source, Map properties, JProgressBar progressBar,
            JTable table, JDataGridBean dataGrid) {
        super(source, properties, progressBar);
        this.table = table;
        this.dataGrid = dataGrid;

        // The inherited progressBar is used only when the caller gave none.
        if (this.progressBar == null && dataGrid != null) {
            this.progressBar = dataGrid.getStatusBar().getProgressBar();
        }
    }

    protected void done() {
        try {
            if (dataGrid != null) {
                // get returns the value produced by the read. A failure raised by it falls into
                // the catch below.
                Object data = get();
                if (data != null) {
                    // A null result leaves the bean's data and location unchanged.
                    dataGrid.setData(data);
                    dataGrid.setDataLocation(source);
                }
            } else {
                Object data = get();
                TableModel tm = null;
                WorkSheet sheet = null;
                if (data instanceof TableModel) {
                    tm = (TableModel) data;
                } else if (data instanceof WorkBook) {
                    WorkBook wb = (WorkBook) data;
                    // The selected sheet is preferred, and the first sheet is used when none is
                    // selected. An empty workbook leaves the table model unchanged.
                    sheet = wb.getSelectedSheet();
                    if (sheet == null && wb.getSheetCount() > 0) {
                        sheet = wb.getSheet(0);
                    }
                    if (sheet != null) {
                        tm = sheet.getModel();
                    }
                }

                if (tm != null) {
                    table.setModel(tm);
                }

                // Size models are copied only from a workbook sheet into a JDataGrid. A null model
                // keeps the grid's current sizing.
                if (sheet != null && table instanceof JDataGrid) {
                    JDataGrid d = (JDataGrid) table;
                    SizeModel rowSizeModel = sheet.getRowSizeModel();
                    SizeModel colSizeModel = sheet.getColumnSizeModel();
                    if (rowSizeModel != null) {
                        d.setRowSizeModel(rowSizeModel);
                    }
                    if (colSizeModel != null) {
                        d.setColumnSizeModel(colSizeModel);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, including one from get, is shown in a dialog over the table and
            // logged at SEVERE level.
            JOptionPane.showMessageDialog(table, ex);
            Logger.getLogger(JTableReadTableModelTask.class.getName()).log(Level.SEVERE,
                    ex.getMessage(), ex);
        }
    }
}
