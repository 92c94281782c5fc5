/*
 * Reads and writes Swing table models and workbooks from files, byte streams, readers and URLs by
 * handing the work to two implementations loaded by class name when the class is initialized. Each
 * public method first rejects null required arguments with IllegalArgumentException and copies the
 * caller's options into a fresh map. For File and URL sources and targets it then stores that
 * object under URL_OBJECT before delegating. Table models on byte streams are wrapped in a reader
 * or writer whose charset comes from the CHARSET option, while workbooks are passed raw bytes.
 * Writes to a URL open a connection, set an optional fileName header, send the body and then read
 * the response line by line into the log.
 */
package com.syvotia.swing;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.TableModel;

/**
 * presenta a static swing IO helper class
 */
public class ModelIO {
    /**
     * Shared logger, used for FINEST messages when an implementation cannot be loaded and for
     * FINER lines of a URL write response.
     */
    private static final Logger logger = SwingUtils.getLogger();
    /**
     * Table model implementation created in the static block; it stays null if
     * com.syvotia.swing.TableModelIO cannot be loaded, instantiated or cast.
     */
    private static ITableModelIO tableModelIO;
    /**
     * Workbook implementation created in the static block; it stays null under the same conditions
     * for com.syvotia.swing.WorkBookIO.
     */
    private static IWorkBookIO workBookIO;
    static {
        Class clazz;
        try {
            // Every exception is caught and logged only at FINEST, including a missing class and a
            // failed cast, so class initialization succeeds even without an implementation.
            clazz = Class.forName("com.syvotia.swing.TableModelIO");
            tableModelIO = (ITableModelIO)clazz.newInstance();
        } catch (Exception e) {
            if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINEST, "TableModelIO cannot found");
            }
        }
        // The second lookup runs in its own try, so a failure of the first does not prevent
        // loading the workbook implementation.
        try {
            clazz = Class.forName("com.syvotia.swing.WorkBookIO");
            workBookIO = (IWorkBookIO)clazz.newInstance();
        } catch (Exception e) {
            if (logger.isLoggable(Level.FINEST)) {
                logger.log(Level.FINEST, "WorkBookIO cannot found");
            }
        }
    }

    /**
     * Specify the delimiter string to be recognized for delimited import file
     */
    public static final String DELIMITER_STRING = "delimiter-string";
    public static final String ENABLE_LOOSE_FORMAT = "enable-loose-format";
    public static final String PREFERRED_WORK_BOOK_API = "preferred-work-book-api";
    public static final String QUOTE_CHAR = "quote-char";
    public static final String PROGRESS_BAR = "progress-bar";
    /**
     * The File and URL overloads store their File or URL object under this key, so the value is
     * not always a URL; it overwrites any value the caller supplied.
     */
    public static final String URL_OBJECT = "url-object";
    public static final String TABLE_SHOW_COLUMN_HEADER = "table-show-column-header";
    /**
     * Read only when wrapping byte streams; a String is treated as a charset name, a Charset or
     * CharsetDecoder/CharsetEncoder is used directly, and any other value falls back to the
     * platform default.
     */
    public static final String CHARSET = "charset";

    /**
     * Private constructor: every member is static, so no instances are created.
     */
    private ModelIO() {}

    public static TableModel readTableModel(File file, String formatName,
                                            Map options_) throws IOException {
        if (file == null || formatName == null)
            throw new IllegalArgumentException("parameter cannot be null");
        // Copying keeps the later put of URL_OBJECT out of the caller's map and turns a null map
        // into an empty one.
        options_ = copyOptions(options_);
        options_.put(URL_OBJECT, file);
        return readTableModelFromStream(new FileInputStream(file), formatName,
                options_);
    }

    public static TableModel readTableModel(InputStream inputStream,
                                            String formatName,
                                            Map options_) throws IOException {
        if (inputStream == null || formatName == null)
            throw new IllegalArgumentException("parameter cannot be null");
        options_ = copyOptions(options_);
        return readTableModelFromStream(inputStream, formatName, options_);
    }

    /**
     * Input is already characters, so it goes straight to the implementation and the CHARSET
     * option has no effect here.
     */
    public static TableModel readTableModel(Reader reader, String formatName,
                                            Map options_) throws IOException {
        if (reader == null || formatName == null)
            throw new IllegalArgumentException("parameter cannot be null");
        options_ = copyOptions(options_);
        return tableModelIO.readTableModel(reader, formatName, options_);
    }

    public static TableModel readTableModel(URL url, String formatName,
                                            Map options_) throws IOException {
        if (url == null || formatName == null)
            throw new IllegalArgumentException("parameter cannot be null");
        options_ = copyOptions(options_);
        options_.put(URL_OBJECT, url);
        // The stream comes from url.openStream(), so any connection failure surfaces here as an
        // IOException.
        return readTableModelFromStream(url.openStream(), formatName, options_);
    }

    /**
     * Chooses the InputStreamReader constructor from the CHARSET option type; for example, the
     * String "UTF-8" decodes as UTF-8, while an unknown name makes the constructor throw
     * UnsupportedEncodingException, an IOException.
     */
    private static TableModel readTableModelFromStream(InputStream inputStream,
                                                       String formatName,
                                                       Map options_) throws IOException {
        Object charsetObj = options_.get(CHARSET);
        InputStreamReader reader;
        if (charsetObj instanceof String) {
            reader = new InputStreamReader(inputStream, (String)charsetObj);
        } else if (charsetObj instanceof Charset) {
            reader = new InputStreamReader(inputStream, (Charset)charsetObj);
        } else if (charsetObj instanceof CharsetDecoder) {
            reader = new InputStreamReader(inputStream, (CharsetDecoder)charsetObj);
        } else {
            // No recognized charset option, so the platform default charset decodes the bytes.
            reader = new InputStreamReader(inputStream);
        }
        return tableModelIO.readTableModel(reader, formatName, options_);
    }

    /**
     * Workbook reads pass the raw byte stream onward; this class applies no CHARSET handling to
     * workbooks.
     */
    public static WorkBook readWorkBook(URL url, String formatName,
                                        Map options_) throws IOException {
        if (url == null || formatName == null)
            throw new IllegalArgumentException("parameter cannot be null");
        options_ = copyOptions(options_);
        options_.put(URL_OBJECT, url);
        return workBookIO.readWorkBook(url.openStream(), formatName, options_);
    }

    public static WorkBook readWorkBook(InputStream inputStream, String formatName,
                                        Map options_) throws IOException {
        if (inputStream == null || formatName == null)
            throw new IllegalArgumentException("parameter cannot be null");
        options_ = copyOptions(options_);
        return workBookIO.readWorkBook(inputStream, formatName, options_);
    }

    public static WorkBook readWorkBook(File file, String formatName,
                                        Map options_) throws IOException {
        if (file == null || formatName == null)
            throw new IllegalArgumentException("parameter cannot be null");
        options_ = copyOptions(options_);
        options_.put(URL_OBJECT, file);
        return workBookIO.readWorkBook(new FileInputStream(file), formatName, options_);
    }

    /**
     * Character output needs no charset choice, so the writer is passed through unchanged.
     */
    public static void writeTableModel(TableModel tableModel,
                                       String formatName, Map options_,
                                       Writer writer) throws IOException {
        if (tableModel == null || formatName == null || writer == null)
            throw new IllegalArgumentException("parameter cannot be null");
        options_ = copyOptions(options_);
        tableModelIO.writeTableModel(tableModel, formatName, options_, writer);
    }

    public static void writeWorkBook(WorkBook workBook, String formatName,
                                     Map options_,
                                     OutputStream outputStream) throws IOException {
        if (workBook == null || formatName == null || outputStream == null)
            throw new IllegalArgumentException("parameter cannot be null");
        options_ = copyOptions(options_);
        workBookIO.writeWorkBook(workBook, formatName, options_, outputStream);
    }

    public static void writeTableModel(TableModel tableModel,
                                       String formatName, Map options_,
                                       OutputStream outputStream) throws IOException {
        if (tableModel == null || formatName == null || outputStream == null)
            throw new IllegalArgumentException("parameter cannot be null");
        options_ = copyOptions(options_);
        writeTableModelToStream(tableModel, formatName, options_, outputStream);
    }

    /**
     * Mirrors the read side: the CHARSET option picks the OutputStreamWriter constructor, with
     * CharsetEncoder in place of CharsetDecoder.
     */
    private static void writeTableModelToStream(TableModel tableModel, String formatName,
                                                Map options_,
                                                OutputStream outputStream) throws IOException {

        Object charsetObj = options_.get(CHARSET);
        OutputStreamWriter writer;
        if (charsetObj instanceof String) {
            writer = new OutputStreamWriter(outputStream, (String)charsetObj);
        } else if (charsetObj instanceof Charset) {
            writer = new OutputStreamWriter(outputStream, (Charset)charsetObj);
        } else if (charsetObj instanceof CharsetEncoder) {
            writer = new OutputStreamWriter(outputStream, (CharsetEncoder)charsetObj);
        } else {
            writer = new OutputStreamWriter(outputStream);
        }
        tableModelIO.writeTableModel(tableModel, formatName, options_, writer);

    }


    /**
     * The steps must run in this order: request properties and doOutput must be set before
     * getOutputStream connects, and the response is read only after the body is written.
     */
    public static void writeTableModel(TableModel tableModel,
                                       String formatName, Map options_,
                                       URL url) throws IOException {
        if (tableModel == null || formatName == null || url == null)
            throw new IllegalArgumentException("parameter cannot be null");
        options_ = copyOptions(options_);
        options_.put(URL_OBJECT, url);
        URLConnection connection = url.openConnection();
        applyFileNameHeader(connection, options_);
        connection.setDoOutput(true);
        writeTableModelToStream(tableModel, formatName, options_,
                                connection.getOutputStream());
        // For HTTP connections, asking for the input stream completes the request and yields the
        // server's response, which is then logged.
        InputStream inputStream = connection.getInputStream();
        logStreamContent(inputStream);
    }

    public static void writeTableModel(TableModel tableModel,
                                       String formatName, Map options_,
                                       File file) throws IOException {
        if (tableModel == null || formatName == null || file == null)
            throw new IllegalArgumentException("parameter cannot be null");
        options_ = copyOptions(options_);
        options_.put(URL_OBJECT, file);
        writeTableModelToStream(tableModel, formatName, options_,
                                new FileOutputStream(file));
    }

    public static void writeWorkBook(WorkBook workBook, String formatName,
                                     Map options_, File file
    ) throws IOException {
        if (workBook == null || formatName == null || file == null)
            throw new IllegalArgumentException("parameter cannot be null");
        options_ = copyOptions(options_);
        options_.put(URL_OBJECT, file);
        workBookIO.writeWorkBook(workBook, formatName, options_, new FileOutputStream(file));
    }

    public static void writeWorkBook(WorkBook workBook, String formatName,
                                     Map options_,
                                     URL url) throws IOException {
        if (workBook == null || formatName == null || url == null)
            throw new IllegalArgumentException("parameter cannot be null");
        options_ = copyOptions(options_);
        options_.put(URL_OBJECT, url);
        URLConnection connection = url.openConnection();
        applyFileNameHeader(connection, options_);
        connection.setDoOutput(true);
        OutputStream outputStream = connection.getOutputStream();
        workBookIO.writeWorkBook(workBook, formatName, options_, outputStream);
        InputStream inputStream = connection.getInputStream();
        logStreamContent(inputStream);
    }

    /**
     * Only a String stored under the literal key "fileName" (not one of the public constants) is
     * sent, as a request property of the same name; other value types are ignored.
     */
    private static void applyFileNameHeader(URLConnection connection, Map options_) {
        Object fileNameObj = options_.get("fileName");
        if (fileNameObj instanceof String) {
            connection.setRequestProperty("fileName", (String)fileNameObj);
        }

    }

    /**
     * Reads every line to the end even when FINER is disabled, so the whole response is consumed;
     * the bytes are decoded with the platform default charset.
     */
    private static void logStreamContent(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line = reader.readLine();
        while (line != null) {
            if (logger.isLoggable(Level.FINER))
                logger.log(Level.FINER, line);
            line = reader.readLine();
        }
    }

    /**
     * Makes a shallow copy, so option values are shared with the caller while later puts stay
     * local; the initial capacity of 4 grows as needed.
     */
    private static Map copyOptions(Map map) {
        Map ret = new HashMap(4);
        if (map != null)
            ret.putAll(map);
        return ret;
    }

    /**
     * Contract for the reflectively loaded table implementation; it receives the copied options,
     * which include URL_OBJECT whenever a File or URL overload was used.
     */
    interface ITableModelIO {
        TableModel readTableModel(Reader reader, String formatName,
                                  Map options) throws IOException;

        void writeTableModel(TableModel tableModel, String formatName,
                             Map options,
                             Writer writer) throws IOException;
    }


    /**
     * Contract for the reflectively loaded workbook implementation, which works on byte streams in
     * both directions.
     */
    interface IWorkBookIO {
        WorkBook readWorkBook(InputStream inputStream, String formatName,
                              Map options) throws IOException;

        void writeWorkBook(WorkBook workBook, String formatName,
                           Map options,
                           OutputStream outputStream) throws IOException;
    }
}
