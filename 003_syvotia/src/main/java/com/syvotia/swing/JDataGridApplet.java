/*
 * Hosts a data grid in an applet. init reads the page parameters into URLs and names, tries the
 * license, and builds the grid in a scroll pane. It then loads the openUrl document in a
 * SwingWorker, and applyData installs the result as the grid's model. Saving runs through
 * doDownload: it writes the grid's current model to saveUrl in the saveFormat format, sends the
 * timestamped file name in a request header, logs the server's reply and opens the download URL in
 * a new window. loadParameters sets the URL, name and format fields once, and both loading and
 * saving read them.
 */
package com.syvotia.swing;

import java.awt.BorderLayout;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

/**
 * The class is used to load an dataset document to show as an datagrid in a webpage.
 * And save the dataset document to the server with special format.
 * 
 */
public class JDataGridApplet extends JApplet {
	private static final Logger logger = Logger.getLogger(JDataGridApplet.class
			.getName());
	/**
	 * The URL of the dataset document to load.
	 */
	private URL loadUrl;
	/**
	 * The URL of the server to save the dataset document.
	 */
	private URL saveUrl;
	/**
	 * The URL to download the saved document.
	 */
	private URL downloadUrl;
	/**
	 * The file name of the document to save.
	 */
	private String fileName;
	/**
	 * The format to save the document.
	 */
	private String saveFormat;
	/**
	 * The datagrid used to show the dataset document.
	 */
	private JDataGrid grid;
	/**
	 * The url used to load the license data.
	 */
	private URL licenseUrl;
	/**
	 * Request header name under which save sends the timestamped file name to the server.
	 */
	private static final String fileNameHeader = "fileName";

	/**
	 * Initialize the applet
	 */
	public void init() {
		// Parameters must be read first, because loadInitialData returns at once while loadUrl is
		// still null.
		this.loadParameters();
		// readLicense catches every exception, so a missing or broken license URL never stops
		// init.
		this.readLicense();
		this.getContentPane().setLayout(new BorderLayout());
		// The grid is stored in the field before loading starts, because applyData does nothing
		// while grid is null.
		grid = this.createDataGrid();
		this.getContentPane().add(new JScrollPane(grid), BorderLayout.CENTER);
		this.loadInitialData();
	}

	/**
	 * Subclasses may override this to supply a differently set-up grid; applyData replaces the
	 * model set here when loaded data arrives.
	 */
	protected JDataGrid createDataGrid() {
		JDataGrid grid = new JDataGrid();
		// With auto resize off, columns keep their widths and the scroll pane can scroll
		// horizontally.
		grid.setAutoResizeMode(JDataGrid.AUTO_RESIZE_OFF);
		grid.setModel(new DefaultDataGridModel(99, 26));
		return grid;
	}

	/**
	 * load the parameters from the corresponding webpage.
	 */
	private void loadParameters() {
		String openUrlParam = getParameter("openUrl");
		String saveUrlParam = getParameter("saveUrl");
		String saveFileNameParam = getParameter("saveFileName");
		String saveFormatParam = getParameter("saveFormat");
		String downloadPathParam = getParameter("downloadPath");
		String licenseUrlParam = getParameter("licenseUrl");

		URL documentBase = getDocumentBase();
		// Each parameter is resolved against the page's document base, so relative paths work.
		loadUrl = UrlUtils.resolveUrl(documentBase, openUrlParam);
		saveUrl = UrlUtils.resolveUrl(documentBase, saveUrlParam);
		downloadUrl = UrlUtils.resolveSibling(documentBase, downloadPathParam);
		licenseUrl = UrlUtils.resolveUrl(documentBase, licenseUrlParam);

		// Order matters: the file name falls back on loadUrl, and the save format on that file
		// name, both set just above.
		fileName = UrlUtils.getFileName(loadUrl, saveFileNameParam);
		saveFormat = UrlUtils.chooseExtension(fileName, saveFormatParam);
	}

	private void readLicense() {
		try {
			UrlUtils.loadLicense(licenseUrl);
		} catch (Exception e) {
			// Failures are logged at FINEST only, so they stay hidden unless that level is
			// enabled.
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "readLicense failed", e);
			}
		}
	}

	/**
	 * Get the infomations of the recognized pramaters
	 */
	@Override
	public String[][] getParameterInfo() {
		// Each row gives the name, type and description of one of the six parameters that
		// loadParameters reads.
		return new String[][] {
				{ "openUrl", "url",
						"URL load data into datagrid, relative to current applet webpage" },
				{ "saveUrl", "url",
						"URL save data from datagrid, relative to current applet webpage" },
				{
						"saveFormat",
						"xls, xml, txt, csv, html, htm, ser",
						"The file format to save, the default is the file format of open url" },
				{ "saveFileName", "string",
						"The File name to save, the default is the file name of open url" },
				{ "downloadPath", "url",
						"The path to download the saved file, relative to current applet webpage" },
				{ "licenseUrl", "url", "The path to load the license data" } };
	}

	private void loadInitialData() {
		if (loadUrl == null) {
			return;
		}

		// The extension of the URL's file part chooses the reader; an extension matching no branch
		// leaves o null, and the grid keeps its model.
		final String file = loadUrl.getFile();
		SwingWorker worker = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				Object o = null;
				String extensionName = DefaultFileFilter.getExtensionName(file);
				// Workbook formats yield a WorkBook, which applyData reduces to one sheet's model.
				if ("xls".equals(extensionName) || "xml".equals(extensionName)) {
					Map option = new HashMap();
					o = ModelIO.readWorkBook(loadUrl, extensionName, option);
				} else if ("txt".equals(extensionName)
						|| "csv".equals(extensionName)
						|| "html".equals(extensionName)
						|| "htm".equals(extensionName)) {
					Map option = new HashMap(1);
					// Text-like formats are read with the enable-loose-format option set.
					option.put("enable-loose-format", Boolean.TRUE);
					o = ModelIO.readTableModel(loadUrl, extensionName, option);
				} else if ("ser".equals(extensionName)) {
					// Serialized files are read through a filtering stream, which is closed in
					// finally even when reading fails.
					ObjectInputStream ois = null;
					try {
						ois = new ObjectInputStream(new BufferedInputStream(
								loadUrl.openStream())) {
							protected Class<?> resolveClass(ObjectStreamClass desc)
									throws IOException, ClassNotFoundException {
								String name = desc.getName();
								// The name is reduced to its element class by stripping leading
								// array brackets and an L and removing the semicolon, so
								// [[Ljava.util.Date; becomes java.util.Date.
								String n = name.replaceAll("^\\[+L?", "").replace(";", "");
								// A one-letter remainder from a name starting with [ is a
								// primitive array such as [I; otherwise the element class must
								// match one of the listed packages or classes.
								boolean allowed = (n.length() == 1 && name.startsWith("["))
										|| n.startsWith("com.syvotia.")
										|| n.startsWith("java.lang.")
										|| n.startsWith("java.util.")
										|| n.startsWith("java.math.")
										|| n.startsWith("java.text.")
										|| n.equals("java.sql.Date")
										|| n.equals("java.sql.Time")
										|| n.equals("java.sql.Timestamp")
										|| n.equals("java.sql.Blob")
										|| n.equals("java.sql.Clob")
										|| n.equals("java.net.URL")
										|| n.equals("sun.util.calendar.ZoneInfo")
										|| n.equals("javax.swing.text.SimpleAttributeSet")
										|| n.startsWith("javax.swing.event.")
										|| n.startsWith("javax.swing.table.")
										|| n.equals("java.awt.Color")
										|| n.equals("java.awt.Font")
										|| n.equals("javax.swing.ImageIcon")
										|| n.equals("javax.swing.plaf.ColorUIResource");
								if (!allowed) {
									// Any other class stops deserialization here, before
									// super.resolveClass loads it.
									throw new InvalidClassException(name, "class not allowed");
								}
								return super.resolveClass(desc);
							}
						};
						// If the top object is not a DefaultDataGridModel, the cast throws
						// ClassCastException and the object never reaches applyData.
						o = (DefaultDataGridModel) ois.readObject();
					} finally {
						if (ois != null) {
							ois.close();
						}
					}
				}
				return o;
			}

			protected void done() {
				try {
					// get returns the value from doInBackground; any exception is printed, and the
					// grid keeps its current model.
					Object o = get();
					applyData(o);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		worker.execute();
	}

	/**
	 * Set the opened data to the datagrid model.
	 * 
	 * @param o
	 *            The opend data.
	 */
	private synchronized void applyData(Object o) {
		if (grid == null)
			return;
		TableModel model = null;
		// A TableModel is used as it is. A WorkBook gives its selected sheet's model, or the first
		// sheet's when none is selected. Null, an empty workbook or any other type leaves the grid
		// unchanged.
		if (o instanceof TableModel) {
			model = (TableModel) o;
		} else if (o instanceof WorkBook) {
			WorkBook wb = (WorkBook) o;
			if (wb.getSelectedSheet() != null) {
				model = wb.getSelectedSheet().getModel();
			} else if (wb.getSheetCount() > 0) {
				model = wb.getSheet(0).getModel();
			}
		}
		if (model != null) {
			grid.setModel(model);
		}
	}

	/**
	 * Save data to the server.
	 */
	private void save() {
		// Each check returns early with a FINER log, so a badly set-up page makes save do nothing
		// visible.
		if (!FormatUtils.isSupported(saveFormat)) {
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, "the saveFormat is not supported: "
						+ saveFormat);
			}
			return;
		}
		// The name is derived from fileName and saveFormat; it is sent with the request and later
		// appended to the download URL. Null means no file name was set or derived.
		String name = UrlUtils.buildTimestampedName(fileName, saveFormat);
		if (name == null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER,
						"fileName is null, cannot execute save operation");
			}
			return;
		}
		URL path = saveUrl;
		if (path == null) {
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER,
						"saveUrl is null, cannot execute save operation");
			}
			return;
		}

		String format = this.saveFormat;
		TableModel model = grid.getModel();
		OutputStream os = null;
		InputStream is = null;
		try {
			// The header and doOutput must be set before getOutputStream connects, since the
			// request body is written through os.
			URLConnection urlc = path.openConnection();
			urlc.setRequestProperty(fileNameHeader, name);
			urlc.setDoOutput(true);
			os = urlc.getOutputStream();
			// The model is written in the chosen format first. getInputStream is called only after
			// the body is written, which sends the request and returns the server's reply.
			if (format.equals("xls") || format.equals("xml")) {
				// xls and xml need a workbook, so the model is wrapped as the single sheet named
				// sheet1.
				WorkSheet sheet = new WorkSheet("sheet1", model);
				WorkSheet[] sheets = new WorkSheet[1];
				sheets[0] = sheet;
				WorkBook wb = new WorkBook(sheets);
				ModelIO.writeWorkBook(wb, format, null, os);
				is = urlc.getInputStream();
			} else if ("txt".equals(format) || "csv".equals(format)
					|| "html".equals(format) || "htm".equals(format)) {
				Map option = new HashMap(1);
				option.put("enable-loose-format", Boolean.TRUE);
				ModelIO.writeTableModel(model, format, option, os);
				is = urlc.getInputStream();
			} else if ("ser".equals(format)) {
				// The ObjectOutputStream wraps os and is flushed so its buffered bytes reach the
				// connection before the reply is read.
				ObjectOutputStream oos = new ObjectOutputStream(
						new BufferedOutputStream(os));
				oos.writeObject(model);
				oos.flush();
				is = urlc.getInputStream();
			}
			os.flush();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			// The reply is read to the end and logged line by line at FINER; its content is
			// otherwise ignored.
			String line = reader.readLine();
			while (line != null) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, line);
				}
				line = reader.readLine();
			}
			// The saved file then opens in a new browser window at the download URL plus the same
			// name; nothing opens when appendPath returns null.
			URL url = UrlUtils.appendPath(downloadUrl, name);
			if (url != null) {
				getAppletContext().showDocument(url, "_blank");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed here whatever happened; failures while closing are only
			// printed.
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Public entry for starting a save; it only delegates to save.
	 */
	public void doDownload() {
		save();
	}
}
