/*
 * An applet that builds a JDataGridClient from page parameters, places a grid in its content pane
 * and asks the client to open data. The locale comes from user.language and user.country.
 * controlUrl alone configures the client; without it, separate open, save, download and license
 * URLs are resolved against the page's address. setupContent runs before doOpen so the client has
 * a grid to fill. The subclass overrides setupContent to put in a different component.
 */
package com.syvotia.swing;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.JScrollPane;

public class JDataGridApplet extends JApplet {

	private JDataGrid dataGrid;

	private JDataGridClient client;

	@Override
	public void init() {
		String lang = this.getParameter("user.language");
		String country = this.getParameter("user.country");

		Locale locale = null;
		// A country without a language is ignored; the language decides whether a locale is set at
		// all.
		if (lang != null && country != null) {
			locale = new Locale(lang, country);
		} else if (lang != null) {
			locale = new Locale(lang);
		}

		if (locale != null) {
			try {
				// Locale.setDefault can throw a SecurityException under a security manager. The
				// failure is logged and the old default locale stays.
				Locale.setDefault(locale);
			} catch (Exception ex) {
				Logger logger = SwingUtils.getLogger();
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, null, ex);
				}
			}
		}

		// hide the splash screen in the applet
		AppProperties.setHideSplash(true);

		URL base = this.getDocumentBase();

		String controlUrl = this.getParameter("controlUrl");
		// When controlUrl is given, every other parameter below is ignored. An address that cannot
		// be resolved stops init with an IllegalArgumentException.
		if (controlUrl != null) {
			URL url = SwingUtils.resolveUrl(base, controlUrl);
			if (url == null) {
				throw new IllegalArgumentException(
						"controlUrl have not configure correctly");
			}
			this.client = new JDataGridClient(url);
		} else {
			String openUrl = this.getParameter("openUrl");
			String openFormat = this.getParameter("openFormat");
			String saveUrl = this.getParameter("saveUrl");
			String saveFormat = this.getParameter("saveFormat");
			String saveFilename = this.getParameter("saveFileName");
			String filePath = this.getParameter("downloadPath");
			String txtUrl = this.getParameter("licenseUrl");
			String generateRanddomFileName = this
					.getParameter("generateRandomFileName");

			URL openURL = SwingUtils.resolveUrl(base, openUrl);
			URL saveURL = SwingUtils.resolveUrl(base, saveUrl);
			URL filePathURL = SwingUtils.resolveUrl(base, filePath);
			URL txtURL = SwingUtils.resolveUrl(base, txtUrl);

			// The save name is settled first, because the save format is then derived from that
			// name.
			saveFilename = SwingUtils.fileNameOrDefault(openURL, saveFilename);
			saveFormat = SwingUtils
					.extensionOrDefault(saveFilename, saveFormat);

			boolean generateRanddom = true;
			// Only the exact text "false" turns random names off; a missing or different value
			// leaves them on.
			if ("false".equals(generateRanddomFileName)) {
				generateRanddom = false;
			}

			this.client = new JDataGridClient(txtURL, openURL, openFormat,
					saveURL, saveFormat, saveFilename, generateRanddom,
					filePathURL);
		}

		setupContent(this.client);

		this.client.doOpen();
	}

	/**
	 * Package-private and overridden by JDataGridBeanApplet, which puts a bean in place of the
	 * scroll pane.
	 */
	void setupContent(JDataGridClient client) {
		this.getContentPane().setLayout(new BorderLayout());
		this.dataGrid = createDataGrid();
		this.getContentPane()
				.add(new JScrollPane(this.dataGrid), BorderLayout.CENTER);
		client.setDataGrid(this.dataGrid);
	}

	protected JDataGrid createDataGrid() {
		JDataGrid dataGrid = new JDataGrid();
		// 0 turns automatic column resizing off
		dataGrid.setAutoResizeMode(0);
		dataGrid.setModel(new DefaultDataGridModel(99, 26));
		return dataGrid;
	}

	public JDataGrid getDataGrid() {
		return this.dataGrid;
	}

	@Override
	public String[][] getParameterInfo() {
		// Each entry is a parameter name, its type or allowed values, and a description, as
		// Applet.getParameterInfo expects.
		String[][] info = { { "openUrl", "url",
				"URL load data into datagrid,"
						+ " relative to current applet webpage" },
				{ "openFormat", "xls, xml, txt, csv, html, htm, ser",
						"The file format to open" },
				{ "saveUrl", "url", "URL save data from datagrid,"
						+ " relative to current applet webpage" },
				{ "saveFormat", "xls, xml, txt, csv, html, htm, ser",
						"The file format to save,"
								+ " the default is the file format of open url" },
				{ "saveFileName", "string", "The File name to save,"
						+ " the default is the file name of open url" },
				{ "downloadPath", "url", "The path to download the saved file" },
				{ "licenseUrl", "url", "The path to load the license data" } };
		return info;
	}

	/**
	 * Forwards to the client created in init. Calling it before init throws a
	 * NullPointerException.
	 */
	public void doSave() {
		this.client.doSave();
	}

	public void doDownload() {
		this.client.doDownload();
	}
}
