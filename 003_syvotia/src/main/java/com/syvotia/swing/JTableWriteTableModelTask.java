/*
 * Writes a JTable's model to a File or URL, choosing the format by the file name extension. The
 * file name given in the options comes first; otherwise the extension is taken from the data
 * location. xls, xml and pdf are written as a workbook, txt, csv, html and htm as a table model,
 * and ser as a serialized model only to a local file. Any other extension writes nothing. When a
 * JDataGrid bean is given, done records the new location on it, opens the optional download URL
 * through an enclosing applet, and shows any error in a message dialog.
 */
package com.syvotia.swing;

import java.applet.Applet;
import java.awt.Container;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

public class JTableWriteTableModelTask extends SwingWorker {

    static final String FILE_NAME_KEY = "fileName";
    static final String DOWNLOAD_URL_KEY = "downloadUrl";

    private Object dataLocation;
    /**
     * The constructor copies the caller's map, or uses an empty map for null, so later changes by
     * the caller do not reach the task.
     */
    private Map options;
    private JProgressBar progressBar;
    private JTable table;
    private JDataGridBean dataGrid;
    /**
     * Taken from the options under DOWNLOAD_URL_KEY; done shows it only when the data grid sits
     * inside an Applet.
     */
    private URL downloadUrl;

    public JTableWriteTableModelTask(Object dataLocation, Map options, JProgressBar progressBar, JTable table) {
        this(dataLocation, options, progressBar, table, null);
    }

    public JTableWriteTableModelTask(Object dataLocation, Map options, JProgressBar progressBar, JTable table, JDataGridBean dataGrid) {
        this.dataLocation = dataLocation;
        this.options = (options != null) ? new HashMap(options) : Collections.EMPTY_MAP;
        this.progressBar = progressBar;
        this.table = table;
        this.dataGrid = dataGrid;
        this.downloadUrl = (URL) this.options.get(DOWNLOAD_URL_KEY);
        if (this.progressBar == null && dataGrid != null) {
            // Without an explicit progress bar, the data grid's status bar supplies one.
            this.progressBar = dataGrid.getStatusBar().getProgressBar();
        }
    }

    @Override
    protected Object doInBackground() throws Exception {
        JDataGrid grid = null;
        if (table instanceof JDataGrid) {
            grid = (JDataGrid) table;
        }
        File dataFile = null;
        if (dataLocation instanceof File) {
            dataFile = (File) dataLocation;
        }
        URL dataUrl = null;
        if (dataLocation instanceof URL) {
            dataUrl = (URL) dataLocation;
        }

        String externalFileName = (String) options.get(FILE_NAME_KEY);
        String extension = null;
        // 如果用户指定了外部的文件名, 就使用那个名字来获得文件类型
        if (externalFileName != null) {
            extension = DefaultFileFilter.getExtensionName(externalFileName);
        }
        // 否则使用最初的文件名来获得文件类型
        if (extension == null) {
            if (dataFile != null) {
                extension = DefaultFileFilter.getExtensionName(dataFile);
            } else {
                extension = DefaultFileFilter.getExtensionName(dataUrl);
            }
        }

        // 获得表格数据
        TableModel model = table.getModel();

        // All other extensions are compared case-sensitively, and only xls ignores case.
        if ("xls".equalsIgnoreCase(extension)
                || "xml".equals(extension)
                || "pdf".equals(extension)) {
            // 获得或创建工作簿
            WorkBook book = null;
            if (dataGrid != null) {
                // The data grid's own workbook is preferred, so its sheets are written as they
                // stand; only when there is none is the model wrapped in a single sheet named
                // "sheet1".
                book = dataGrid.getWorkBook();
            }
            if (book == null) {
                WorkSheet sheet = new WorkSheet("sheet1", model);
                if (grid != null) {
                    // 应用表格的行列大小模型到工作表上
                    sheet.setColumnSizeModel(grid.getColumnSizeModel());
                    sheet.setRowSizeModel(grid.getRowSizeModel());
                }
                book = new WorkBook(new WorkSheet[]{sheet});
            }
            Map newOptions = new HashMap();
            newOptions.putAll(options);
            // 将表格数据写入文件
            if (dataFile != null) {
                ModelIO.writeWorkBook(book, extension, newOptions, dataFile);
            } else {
                if (externalFileName != null) {
                    // 设置外部文件名, 可能与远程文件的文件名不同
                    newOptions.put(FILE_NAME_KEY, externalFileName);
                }
                ModelIO.writeWorkBook(book, extension, newOptions, dataUrl);
            }
        } else if ("txt".equals(extension)
                || "csv".equals(extension)
                || "html".equals(extension)
                || "htm".equals(extension)) {

            Map newOptions = new HashMap();
            // Put before putAll, so a caller option with the same key replaces this default.
            newOptions.put("enable-loose-format", Boolean.TRUE);
            newOptions.putAll(options);
            // 将表格数据写入文件
            if (dataFile != null) {
                ModelIO.writeTableModel(model, extension, newOptions, dataFile);
            } else {
                if (externalFileName != null) {
                    // 设置外部文件名, 可能与远程文件的文件名不同
                    newOptions.put(FILE_NAME_KEY, externalFileName);
                }
                ModelIO.writeTableModel(model, extension, newOptions, dataUrl);
            }
        } else if ("ser".equals(extension) && dataFile != null) {
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(dataFile)));
                oos.writeObject(model);
                oos.flush();
            } finally {
                if (oos != null) {
                    // Closed in finally, so the file stream is released even when writeObject
                    // throws.
                    oos.close();
                }
            }
        }

        return null;
    }

    @Override
    protected void done() {
        // Without a data grid there is nowhere to record the location or to report errors.
        if (dataGrid != null) {
            try {
                // 处理异常
                get();
                // 将文件位置和表格相关联
                if (dataLocation != null) {
                    // The location is recorded only when get threw nothing, so a failed write
                    // leaves the grid's old location in place.
                    dataGrid.setDataLocation(dataLocation);
                }
                // 显示下载文档
                if (downloadUrl != null) {
                    Container ancestor = SwingUtilities.getAncestorOfClass(Applet.class, dataGrid);
                    if (ancestor != null) {
                        Applet applet = (Applet) ancestor;
                        // The "_blank" target asks the applet context to open the document in a
                        // new browser window.
                        applet.getAppletContext().showDocument(downloadUrl, "_blank");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(dataGrid, ex.getMessage());
            }
        }
    }
}
