/*
 * Loads a table model or workbook from a file or URL in the background, choosing the reader by the
 * extension DefaultFileFilter extracts from the source. xls and xml go to ModelIO.readWorkBook,
 * and txt, csv, html and htm go to ModelIO.readTableModel, each with the progress bar plus the
 * caller's options. ser is read by Java deserialization limited by the class filter.
 * doInBackground returns the loaded object, or null for any other extension.
 */
package com.syvotia.swing;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JProgressBar;
import javax.swing.table.TableModel;

/**
 * 读取表格模型类
 * 采用多线程方式，不会暂停UI显示界面。
 */
public class ReadTableModelTask extends SwingWorker {

    /** The classes a grid model saved as ser holds; a ser file with any other class is refused. */
    private static final String SER_CLASSES = "com.syvotia.**;java.lang.*;java.util.*;java.math.*;java.text.*;"
            + "java.sql.*;java.net.URL;sun.util.calendar.ZoneInfo;java.awt.Color;java.awt.Font;javax.swing.ImageIcon;"
            + "javax.swing.plaf.ColorUIResource;javax.swing.text.SimpleAttributeSet;javax.swing.event.*;javax.swing.table.*;!*";

    JProgressBar progressBar;

    Object source;

    private URL url;

    private File file;

    private Map options;

    /**
     * Only a URL or File is accepted; anything else, null included, throws
     * IllegalArgumentException. The options are copied so later changes by the caller do not
     * affect the read, and null becomes the immutable empty map.
     */
    public ReadTableModelTask(Object source, Map options, JProgressBar progressBar) {
        this.source = source;
        if (source instanceof URL) {
            url = (URL) source;
        } else if (source instanceof File) {
            file = (File) source;
        } else {
            throw new IllegalArgumentException("urlObject must be file or url");
        }
        this.progressBar = progressBar;
        this.options = (options != null) ? new HashMap(options) : Collections.EMPTY_MAP;
    }

    @Override
    protected Object doInBackground() throws Exception {
        Object object = null;
        String ext = null;
        if (file != null) {
            ext = DefaultFileFilter.getExtensionName(file);
        } else if (url != null) {
            ext = DefaultFileFilter.getExtensionName(url);
        }
        // The extension checks are case-sensitive equals comparisons against lower-case names.
        if ("xls".equals(ext) || "xml".equals(ext)) {
            Map props = new HashMap();
            props.put("progress-bar", progressBar);
            // putAll runs after the defaults, so a caller option with the same key replaces
            // progress-bar here, and also enable-loose-format in the text branch.
            props.putAll(options);
            WorkBook workbook = null;
            if (file != null) { // file object
                workbook = ModelIO.readWorkBook(file, ext, props);
            } else if (url != null) { // url object
                workbook = ModelIO.readWorkBook(url, ext, props);
            }
            object = workbook;
        } else if ("txt".equals(ext) || "csv".equals(ext)
                || "html".equals(ext) || "htm".equals(ext)) {
            Map props = new HashMap();
            // Loose format is on by default for the text-like formats only.
            props.put("enable-loose-format", Boolean.TRUE);
            props.put("progress-bar", progressBar);
            props.putAll(options);
            TableModel model = null;
            if (file != null) { // file object
                model = ModelIO.readTableModel(file, ext, props);
            } else if (url != null) { // url object
                model = ModelIO.readTableModel(url, ext, props);
            }
            object = model;
        } else if ("ser".equals(ext)) {
            InputStream in = null;
            try {
                if (file != null) { // file object
                    in = new FileInputStream(file);
                } else if (url != null) { // url object
                    in = url.openStream();
                }
                if (in != null) {
                    ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(
                            new ProgressInputStream(progressBar, in)));
                    // The filter is installed before readObject, so any class not matched by the
                    // pattern list fails the read with an exception.
                    ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(SER_CLASSES));
                    // An allowed object that is not a TableModel fails this cast with
                    // ClassCastException.
                    object = (TableModel) ois.readObject();
                }
            } finally {
                // Closes the source stream even when opening the object stream or deserializing
                // throws.
                if (in != null) {
                    in.close();
                }
            }
        }
        return object;
    }

}
