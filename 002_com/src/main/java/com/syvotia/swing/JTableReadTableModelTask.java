package com.syvotia.swing;

import java.util.Map;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/** Datasource reading swing worker task for table models.
 *
 */
public class JTableReadTableModelTask extends ReadTableModelTask {

    private JTable table;
    private JDataGridBean bean;

    /** Creates a new JTableReadTableModelTask instance.
     * @param src the input source
     * @param opts the options map
     * @param bean a databean
     */
    public JTableReadTableModelTask(Object src, Map opts, JDataGridBean bean) {
        // Both the progress bar and the table come from the bean.
        this(src, opts, bean.getStatusBar().getProgressBar(),
            bean.getDataGrid(), bean);
    }

    /** Creates a new JTableReadTableModelTask instance.
     * @param src the input source
     * @param opts the options map
     * @param progressBar a work progress bar
     * @param table a component showing a table model
     */
    public JTableReadTableModelTask(Object src, Map opts,
        JProgressBar progressBar, JTable table)
    {
        this(src, opts, progressBar, table, null);
    }

    /** Creates a new JTableReadTableModelTask instance.
     * @param src the input source
     * @param opts the options map
     * @param progressBar a work progress bar
     * @param table a component showing a table model
     * @param bean a databean
     */
    public JTableReadTableModelTask(Object src, Map opts,
        JProgressBar progressBar, JTable table, JDataGridBean bean)
    {
        super(src, opts, progressBar);
        this.table = table;
        this.bean = bean;
        // A missing table or progress bar is taken from the bean when one is given.
        if (this.table == null && bean != null) {
            this.table = bean.getDataGrid();
        }
        if (this.progressBar == null && bean != null) {
            this.progressBar = bean.getStatusBar().getProgressBar();
        }
    }

    protected void done() {
        try {
            // With a bean, the result is handed over together with its location; a null result
            // leaves the bean unchanged.
            if (bean != null) {
                Object value = get();
                if (value != null) {
                    bean.setData(value);
                    bean.setDataLocation(dataLocation);
                }
            }
            else { // a table
                Object value = get();
                TableModel tableModel = null;
                WorkSheet selectedSheet = null;
                // Without a bean only a TableModel or a WorkBook is used; any other result leaves
                // the table as it was.
                if (value instanceof TableModel) {
                    tableModel = (TableModel)value;
                }
                else if (value instanceof WorkBook) {
                    WorkBook workBook = (WorkBook)value;
                    selectedSheet = workBook.getSelectedSheet();
                    // A workbook without a selected sheet shows its first sheet; an empty workbook
                    // changes nothing.
                    if (selectedSheet == null && workBook.getSheetCount() > 0) {
                        selectedSheet = workBook.getSheet(0);
                    }
                    if (selectedSheet != null) {
                        tableModel = selectedSheet.getModel();
                    }
                }
                if (tableModel != null) {
                    table.setModel(tableModel);
                }
                // Sheet row and column sizes apply only to a JDataGrid; a null size model keeps
                // the grid's current one.
                if (selectedSheet != null && table instanceof JDataGrid) {
                    JDataGrid grid = (JDataGrid)table;
                    SizeModel rowSizeModel =  selectedSheet.getRowSizeModel();
                    SizeModel columnSizeModel =  selectedSheet.getColumnSizeModel();
                    if (rowSizeModel != null) {
                        grid.setRowSizeModel(rowSizeModel);
                    }
                    if (columnSizeModel != null) {
                        grid.setColumnSizeModel(columnSizeModel);
                    }
                }
            }
        }
        catch(Exception ex) {
            // Any failure, including one thrown by get(), is shown over the bean, or over the
            // table without one, and logged.
            JOptionPane.showMessageDialog((bean != null) ? bean : 
                table, ex);
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }

}
