package com.syvotia.swing;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;

/**
 * The class is used to load an dataset document to show as an datagrid in a webpage.
 * And save the dataset document to the server with special format.
 * 
 */
public class JDataGridBeanApplet extends JApplet {
	private static final Logger logger = Logger.getLogger(JDataGridBeanApplet.class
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
	 * The bean used to show the dataset document.
	 */
	private JDataGridBean bean;
	/**
	 * The url used to load the license data.
	 */
	private URL licenseUrl;

	/**
	 * Initialize the applet
	 */
	public void init() {
		this.loadParameters();
		this.readLicense();
		this.getContentPane().setLayout(new BorderLayout());
		bean = createDataGridBean();
		this.getContentPane().add(bean, BorderLayout.CENTER);
		this.openInitialData();
	}

	protected JDataGridBean createDataGridBean() {
		JDataGridBean bean = new JDataGridBean();
		return bean;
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
		loadUrl = UrlUtils.resolveUrl(documentBase, openUrlParam);
		saveUrl = UrlUtils.resolveUrl(documentBase, saveUrlParam);
		downloadUrl = UrlUtils.resolveSibling(documentBase, downloadPathParam);
		licenseUrl = UrlUtils.resolveUrl(documentBase, licenseUrlParam);

		fileName = UrlUtils.getFileName(loadUrl, saveFileNameParam);
		saveFormat = UrlUtils.chooseExtension(fileName, saveFormatParam);
	}

	private void readLicense() {
		try {
			UrlUtils.loadLicense(licenseUrl);
		} catch (Exception e) {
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

	private void openInitialData() {
		if (loadUrl != null) {
			bean.doOpen(new URL[] { loadUrl });
		}
	}

	/**
	 * Save data to the server.
	 */
	private void save() {
		if (!FormatUtils.isSupported(saveFormat)) {
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, "the saveFormat is not supported: "
						+ saveFormat);
			}
			return;
		}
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
		URL url = UrlUtils.appendPath(downloadUrl, name);
		bean.writeData(path, name, url);
	}

	public void doDownload() {
		save();
	}
}
