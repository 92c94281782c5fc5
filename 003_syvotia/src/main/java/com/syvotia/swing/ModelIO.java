/*
 * Static entry point for reading and writing table models and workbooks. Each public method
 * rejects a null source, target or format, adapts a file, stream, reader or URL into one stream
 * form, and delegates to one of two implementations created in the static block. Table models pass
 * through character streams, using the platform default charset where bytes are wrapped. Workbooks
 * pass through raw byte streams. Writes to a URL open a connection, optionally send the fileName
 * option as a request property, write the body, then drain the response into the log.
 */
package com.syvotia.swing;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.TableModel;

/**
 * Reads and writes table models and workbooks.
 */
public class ModelIO {
	/**
	 * All members are static, so the class is never instantiated.
	 */
	private ModelIO() {
	}

	/**
	 * FileReader decodes with the platform default charset; the reader is opened here and handed
	 * to the implementation.
	 */
	public static TableModel readTableModel(File file,
			String format, Map options) throws IOException {
		if (file == null || format == null) {
			throw new IllegalArgumentException(
					"parameter cannot be null");
		} else {
			return tableModelIO.readTableModel(new FileReader(file),
					format, options);
		}
	}

	public static TableModel readTableModel(InputStream in,
			String format, Map options) throws IOException {
		if (in == null || format == null) {
			throw new IllegalArgumentException(
					"parameter cannot be null");
		} else {
			return tableModelIO.readTableModel(new InputStreamReader(in),
					format, options);
		}
	}

	public static TableModel readTableModel(Reader reader, String format,
			Map options) throws IOException {
		if (reader == null || format == null) {
			throw new IllegalArgumentException(
					"parameter cannot be null");
		} else {
			return tableModelIO.readTableModel(reader, format, options);
		}
	}

	/**
	 * The URL is read through openStream and decoded with the platform default charset, as in the
	 * InputStream overload.
	 */
	public static TableModel readTableModel(URL url, String format,
			Map options) throws IOException {
		if (url == null || format == null) {
			throw new IllegalArgumentException(
					"parameter cannot be null");
		} else {
			return tableModelIO.readTableModel(new InputStreamReader(
					url.openStream()), format, options);
		}
	}

	/**
	 * Workbooks are read as bytes, so the file is opened as a FileInputStream with no reader
	 * around it.
	 */
	public static WorkBook readWorkBook(File file, String format, Map options)
			throws IOException {
		if (file == null || format == null) {
			throw new IllegalArgumentException("parameter cannot be null");
		}
		return workBookIO.readWorkBook(new FileInputStream(file), format, options);
	}

	public static WorkBook readWorkBook(InputStream in,
			String format, Map options) throws IOException {
		if (in == null || format == null) {
			throw new IllegalArgumentException("parameter cannot be null");
		}
		return workBookIO.readWorkBook(in, format, options);
	}

	public static WorkBook readWorkBook(URL url, String format,
			Map options) throws IOException {
		if (url == null || format == null) {
			throw new IllegalArgumentException("parameter cannot be null");
		}
		return workBookIO.readWorkBook(url.openStream(), format, options);
	}

	/**
	 * FileWriter encodes with the platform default charset.
	 */
	public static void writeTableModel(TableModel tableModel,
			String format, Map options, File file) throws IOException {
		if (tableModel == null || format == null || file == null) {
			throw new IllegalArgumentException("parameter cannot be null");
		}
		tableModelIO.writeTableModel(tableModel, format, options, new FileWriter(file));
	}

	/**
	 * Unlike the file and stream overloads, this one reads options through setFileNameHeader, so
	 * options must not be null here.
	 */
	public static void writeTableModel(TableModel tableModel,
			String format, Map options, URL url) throws IOException {
		if (tableModel == null || format == null || url == null) {
			throw new IllegalArgumentException("parameter cannot be null");
		}
		URLConnection conn = url.openConnection();
		// Request properties must be set before getOutputStream connects; URLConnection rejects
		// them once connected.
		setFileNameHeader(conn, options);
		// Output must be enabled before getOutputStream, or the connection refuses to supply a
		// stream.
		conn.setDoOutput(true);
		// This goes through the OutputStream overload, which wraps the stream in an
		// OutputStreamWriter.
		writeTableModel(tableModel, format, options, conn.getOutputStream());
		// Reading the response completes the exchange; its lines only reach the log.
		logStream(conn.getInputStream());
	}

	public static void writeTableModel(TableModel tableModel,
			String format, Map options, OutputStream out)
			throws IOException {
		if (tableModel == null || format == null || out == null) {
			throw new IllegalArgumentException("parameter cannot be null");
		}
		tableModelIO.writeTableModel(tableModel, format, options, new OutputStreamWriter(out));
	}

	public static void writeTableModel(TableModel tableModel,
			String format, Map options, Writer out)
			throws IOException {
		if (tableModel == null || format == null || out == null) {
			throw new IllegalArgumentException("parameter cannot be null");
		}
		tableModelIO.writeTableModel(tableModel, format, options, out);
	}

	public static void writeWorkBook(WorkBook workbook, String format,
			Map options, File file) throws IOException {
		if (workbook == null || format == null || file == null) {
			throw new IllegalArgumentException("parameter cannot be null");
		}
		workBookIO.writeWorkBook(workbook, format, options, new FileOutputStream(file));
	}

	public static void writeWorkBook(WorkBook workbook, String format,
			Map options, URL url) throws IOException {
		if (workbook == null || format == null || url == null) {
			throw new IllegalArgumentException("parameter cannot be null");
		}
		URLConnection conn = url.openConnection();
		setFileNameHeader(conn, options);
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		workBookIO.writeWorkBook(workbook, format, options, out);
		logStream(conn.getInputStream());
	}

	/**
	 * Only a String value under the fileName key is sent, under the same name. Any other value, or
	 * none, sends nothing.
	 */
	private static void setFileNameHeader(URLConnection conn, Map options) {
		Object obj = options.get(FILE_NAME);
		if (obj instanceof String) {
			conn.setRequestProperty(FILE_NAME, (String) obj);
		}
	}

	/**
	 * The whole stream is read even when FINER is disabled; the level check only skips the log
	 * call. Closing the reader in finally also closes the underlying stream.
	 */
	private static void logStream(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			for (String line = reader.readLine(); line != null;
					line = reader.readLine()) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, line);
				}
			}
		} finally {
			reader.close();
		}
	}

	public static void writeWorkBook(WorkBook workbook, String format,
			Map options, OutputStream out) throws IOException {
		if (workbook == null || format == null || out == null) {
			throw new IllegalArgumentException("parameter cannot be null");
		}
		workBookIO.writeWorkBook(workbook, format, options, out);
	}

	/**
	 * Serves both as the option key and as the request property name.
	 */
	private static final String FILE_NAME = "fileName";
	private static final Logger logger
			= Logger.getLogger(ModelIO.class.getName());

	/**
	 * Filled reflectively in the static block. If loading fails, the field stays null and the
	 * failure is logged.
	 */
	private static ITableModelIO tableModelIO;
	/**
	 * Set in the static block the same way as tableModelIO.
	 */
	private static IWorkBookIO workBookIO;

	static {

		// Each implementation is loaded by name and built with its no-argument constructor. Any
		// exception, including a failed cast, is caught and logged at WARNING. The two loads are
		// separate, so one failing does not stop the other.
		try {
			tableModelIO = (ITableModelIO) Class.forName("com.syvotia.swing.TableModelIO").newInstance();
		} catch (Exception ex) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "TableModelIO cannot found", ex);
			}
	}
		try {
			workBookIO = (IWorkBookIO) Class.forName("com.syvotia.swing.WorkBookIO").newInstance();
		} catch (Exception ex) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "WorkBookIO cannot found", ex);
			}
    }

	}

	/**
	 * Option key for the delimiter string.
	 */
	public static final String DELIMITER_STRING = "delimiter-string";

	/**
	 * Option key for enabling the loose format.
	 */
	public static final String ENABLE_LOOSE_FORMAT
			= "enable-loose-format";

	/**
	 * Option key for the preferred work book API.
	 */
	public static final String PREFERRED_WORK_BOOK_API
			= "preferred-work-book-api";

	/**
	 * Option key for the quote character.
	 */
	public static final String QUOTE_CHAR = "quote-char";

	/**
	 * Option key for the progress bar.
	 */
	public static final String PROGRESS_BAR = "progress-bar";

	/**
	 * Byte-stream contract for workbooks; every public workbook method ends in one of these two
	 * calls.
	 */
	interface IWorkBookIO {
		WorkBook readWorkBook(InputStream in, String format,
				Map options) throws IOException;
		void writeWorkBook(WorkBook workbook, String format, Map options,
				OutputStream out) throws IOException;
	}

	/**
	 * Character-stream contract for table models; the public overloads reduce files, streams and
	 * URLs to a Reader or Writer before calling it.
	 */
	interface ITableModelIO {
		TableModel readTableModel(Reader in, String format, Map options)
				throws IOException;
		void writeTableModel(TableModel tableModel, String format,
				Map options, Writer out) throws IOException;
	}
}
