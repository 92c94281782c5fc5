/*
 * Writes a table's data to the location described by a source object as a background task, then
 * reports the outcome. The constructor resolves the table, the model to write and any workbook. It
 * copies the write properties, so the added dataGridBean and dataGrid entries never reach the
 * caller's map. doInBackground picks the format from a file extension and hands the model or a
 * workbook to ModelIO or to Java serialization. done then records the source as the bean's data
 * location and shows any download URL, or reports the failure in a dialog.
 */
package com.syvotia.swing;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class JTableWriteTableModelTask extends SwingWorker
{
    public static final String MODEL = "model";

	private Object source;
    private Map writeProperties;
    private JProgressBar progressBar;
    private JTable table;
    private JDataGridBean bean;
    private URL downloadUrl;
    private TableModel tableModel;
    private WorkBook workBook;

    /**
     * The bean must be non-null here, since its status bar and grid are read directly.
     */
    public JTableWriteTableModelTask(Object source, Map writeProperties, JDataGridBean bean)
    {
        this(source, writeProperties, bean.getStatusBar().getProgressBar(), bean.getDataGrid(), bean);
    }

    public JTableWriteTableModelTask(Object source, Map writeProperties, JProgressBar progressBar, JTable table)
    {
        this(source, writeProperties, progressBar, table, null);
    }

    public JTableWriteTableModelTask(Object source, Map writeProperties, JProgressBar progressBar, JTable table, JDataGridBean bean)
    {
    	this.source = source;
    	this.writeProperties = writeProperties != null? new HashMap(writeProperties): new HashMap(4);
        this.progressBar = progressBar;
        this.table = table;
        this.bean = bean;
        downloadUrl = (URL)this.writeProperties.get("downloadUrl");
        if(this.table == null && bean != null)
            this.table = bean.getDataGrid();
        if(this.progressBar == null && bean != null)
            this.progressBar = bean.getStatusBar().getProgressBar();
        // The resolved table must be non-null, since its model is read here; a TableModel stored
        // under the "model" key takes precedence.
        tableModel = this.table.getModel();
        Object obj;
        if((obj = this.writeProperties.get(MODEL)) instanceof TableModel)
            tableModel = (TableModel)obj;
        if(bean != null)
            workBook = bean.getWorkBook();
        // Both entries go into the copy, so the writers called later receive the bean and grid
        // along with the other properties.
        this.writeProperties.put("dataGridBean", bean);
        this.writeProperties.put("dataGrid", this.table);
    }

    protected Object doInBackground()
        throws Exception
    {
        JDataGrid jdatagrid = null;
        if(table instanceof JDataGrid)
            jdatagrid = (JDataGrid)table;
        byte byte0 = 0;
        String s;
        String s1;
        DataLocation location;
        File file = (location = DataLocation.from(source)).getPrimaryFile(true);
        URL url = location.getPrimaryUrl(false);
        // The extension of a "fileName" property wins; otherwise it comes from the primary file,
        // or from the URL when there is no file.
        if((s = (String)writeProperties.get("fileName")) != null)
            s1 = DefaultFileFilter.getExtensionName(s);
        else
            s1 = null;
        if(s1 == null)
            if(file != null)
                s1 = DefaultFileFilter.getExtensionName(file);
            else
                s1 = DefaultFileFilter.getExtensionName(url);
        // xls and xlsx match in any letter case, while xml, pdf and the later formats must match
        // exactly.
        if("xls".equalsIgnoreCase(s1) || "xlsx".equalsIgnoreCase(s1) || "xml".equals(s1) || "pdf".equals(s1))
        {
            // Without a workbook from the bean, a one-sheet workbook named sheet1 wraps the model,
            // carrying the grid's column and row sizes when the table is a JDataGrid.
            if(workBook == null)
            {
            	WorkSheet aworksheet[];
                (aworksheet = new WorkSheet[1])[0] = new WorkSheet("sheet1", tableModel);
                if(jdatagrid != null)
                {
                    aworksheet[0].setColumnSizeModel(jdatagrid.getColumnSizeModel());
                    aworksheet[0].setRowSizeModel(jdatagrid.getRowSizeModel());
                }
                workBook = new WorkBook(aworksheet);
            }
            HashMap hashmap;
            (hashmap = new HashMap()).putAll(writeProperties);
            if(file != null)
                ModelIO.writeWorkBook(workBook, s1, hashmap, file);
            else
            {
                if(s != null)
                    hashmap.put("fileName", s);
                ModelIO.writeWorkBook(workBook, s1, hashmap, url);
            }
        } else
        if("txt".equals(s1) || "csv".equals(s1) || "html".equals(s1) || "htm".equals(s1))
        {
            HashMap hashmap1;
            (hashmap1 = new HashMap()).put("enable-loose-format", Boolean.TRUE);
            hashmap1.putAll(writeProperties);
            if(file != null)
                ModelIO.writeTableModel(tableModel, s1, hashmap1, file);
            else
            {
                if(s != null)
                    hashmap1.put("fileName", s);
                ModelIO.writeTableModel(tableModel, s1, hashmap1, url);
            }
        } else
        if("ser".equals(s1))
        {
            // Serialization writes only to a local file; with only a URL, nothing is written and
            // no error is raised.
            if(file != null)
            {
                ObjectOutputStream objectoutputstream = null;
                try
                {
                    (objectoutputstream = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)))).writeObject(tableModel);
                    objectoutputstream.flush();
                }
                finally
                {
                    if(objectoutputstream != null)
                        objectoutputstream.close();
                }
            }
        } else
        {
            // Any other extension ends in an IllegalArgumentException, such as "Invalid Format:
            // doc", or "Invalid Format: null" when no extension was found.
            byte0 = 1;
        }
        if(byte0 != 0)
            throw new IllegalArgumentException((new StringBuilder()).append("Invalid Format: ").append(s1).toString());
        return null;
    }

    protected void done()
    {
        // get() carries any exception from the background work into the catch below, so the data
        // location is set and the download URL shown only after a successful write.
        try
        {
            get();
            if(source != null && bean != null)
                bean.setDataLocation(source);
            if(downloadUrl != null)
            {
                JComponent jcomponent = bean != null? bean: table;
                SwingUtils.showURL(downloadUrl, jcomponent);
            }
        }
        catch(Exception exception)
        {
            // The error is logged at SEVERE when that level is enabled, and its message is shown
            // in a dialog over the bean.
            if(SwingUtils.getLogger().isLoggable(Level.SEVERE))
                SwingUtils.getLogger().log(Level.SEVERE, null, exception);
            JOptionPane.showMessageDialog(bean, exception.getMessage());
        }
    }
}
