package com.syvotia.swing;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * JDataGridClient adds file load/save capabilities to JDataGrid, using java.net.URL as parameters. Call doOpen(), doSave() or doDownload() to do the corresponding operation.
 */
public class JDataGridClient {

	private final static Logger logger = SwingUtils.getLogger();

	private JDataGridBean dataGridBean;
	private JDataGrid dataGrid;

	private URL controlUrl;
	private URL licenseUrl;
	
	private URL openUrl;
	private String openFormat;
	
	private URL saveUrl;
	private String saveFormat;
	private String saveFileName;	
	
	private URL downloadUrl;
	
	/**
	 * The controlUrl constructor clears this only when the config value is exactly "false"; a
	 * missing or other value keeps true.
	 */
	private boolean generateRandomFileName = true;
	private SwingWorker initWorker;
	
	private static final String[] supportedFormats = new String[] { "xls", "xml", "txt", "csv", "htm", "html", "ser" };
	
	/**
	 * Create a JDataGridClient to operate, The license filename, open file and save file shall be provided in full URL format
	 * 
	 * @param licenseUrl full url to the license file.
	 * @param openUrl full url to the open file.
	 * @param openFormat format of the file to open.
	 * @param saveUrl full url to the save file.
	 * @param saveFormat format of the file to save.
	 * @param saveFileName filename to save
	 * @param generateRandomFileName true to generate random filename
	 * @param downloadPath base url used to build the download url
	 */
	public JDataGridClient(final URL licenseUrl, 
			URL openUrl, final String openFormat,
			URL saveUrl, final String saveFormat, final String saveFileName,
			final boolean generateRandomFileName, final URL downloadPath) {
		if (openUrl == null) {
			throw new NullPointerException("controlUrl cannot be null");
		}
		this.licenseUrl = licenseUrl;
		this.openUrl = openUrl;
		this.openFormat = openFormat;		
		this.saveUrl = saveUrl;
		this.saveFormat = saveFormat;
		this.saveFileName = saveFileName;
		this.downloadUrl = downloadPath;
		this.generateRandomFileName = generateRandomFileName;

		// License loading runs in the background and failures are logged only at FINEST;
		// initWorker stays unset here, so awaitInit does not wait.
		SwingWorker worker = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				try {
					SwingUtils.loadLicense(licenseUrl);
				} catch (Exception e) {
					if (logger.isLoggable(Level.FINEST)) {
						logger.log(Level.FINEST, "readLicense failed", e);
					}
				}
				return null;
			}
		};
		worker.execute();
	}
	
	/**
	 * Create a new JDataGridClient using controlUrl for doOpen/doSave/doDownload operations.
	 * 
	 * @param controlUrl url from which the init configuration and the open, save and download urls are derived
	 */
	public JDataGridClient(final URL controlUrl) {
		if (controlUrl == null) {
			throw new NullPointerException("controlUrl cannot be null");
		}
		this.controlUrl = controlUrl;

		SwingWorker worker = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				URL initUrl = null;
				// The init request is controlUrl with action=INIT; on an empty or missing config
				// the open, save and download urls stay null and later operations log and return.
				URL configUrl = initUrl = SwingUtils.appendQueryParam(controlUrl, "action", "INIT");
				Map map = SwingUtils.loadPropertiesMap(configUrl, "licenseData");
				if (map == null || map.isEmpty()) {
					if (logger.isLoggable(Level.SEVERE)) {
						logger.log(Level.SEVERE, "Cannot load the init configuration, open control url failed:{0}, check whether the license is installed correctly on the server", configUrl);
					}
					return null;
				}
				// All three operation urls are the same control url with a different action value.
				openUrl = SwingUtils.appendQueryParam(controlUrl, "action", "OPEN");
				saveUrl = SwingUtils.appendQueryParam(controlUrl, "action", "SAVE");
				downloadUrl = SwingUtils.appendQueryParam(controlUrl, "action", "DOWNLOAD");
				SwingUtils.loadLicenseFromMap(map);
				
				String tOpenFormat = (String) map.get("openFormat");
				String tSaveFormat = (String) map.get("saveFormat");
				String tSaveFileName = (String) map.get("saveFileName");
				String tGenerateRandomFileName = (String) map.get("generateRandomFileName");

				// saveFormat is derived from saveFileName, so saveFileName must be computed first.
				saveFileName = SwingUtils.fileNameOrDefault(openUrl, tSaveFileName);
				saveFormat = SwingUtils.extensionOrDefault(saveFileName, tSaveFormat);

				openFormat = tOpenFormat;
				if ("false".equals(tGenerateRandomFileName)) {
					generateRandomFileName = false;
				}
				return null;
			}
		};
		worker.execute();
		initWorker = worker;
	}
	
	/**
	 * Blocks the calling background worker until init completes; an init failure is logged and the
	 * operation proceeds with whatever fields were set.
	 */
	private void awaitInit() {
		// 等待 read licenseData and general options
		SwingWorker worker = initWorker; 
		if (worker != null) {
			try {
				worker.get();
			} catch (Exception e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, null, e);
				}
			}
		}
	}
	
	public void doOpen() {
		SwingWorker worker = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				awaitInit(); // 防止出现未初始化
				
				if (openUrl == null) {
					// 这个属性未指定
					if (logger.isLoggable(Level.SEVERE)) {
						logger.log(Level.SEVERE, "openUrl is null, cannot execute open operation");
					}
					return null;
				}
				URL fileUrl = openUrl;
				// openFormat may be null when the config omits it; it is passed as is.
				HashMap parameters = new HashMap();
				parameters.put("fileFormat", openFormat);
				JTableReadTableModelTask readTableModelTask = new JTableReadTableModelTask(fileUrl, parameters, null, dataGrid, dataGridBean);
				readTableModelTask.execute();
				return null;
			}
		};
		worker.execute();
	}
	
	private void startSave(final boolean download) {
		SwingWorker worker = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				awaitInit(); // 防止出现未初始化 -> saveFormat 的值不准确。
				// 格式必须是受支持的
				boolean supported;
				// The format is matched case-insensitively against supportedFormats; a null or
				// empty format is rejected before any file name is built.
				if (SwingUtils.isEmpty(saveFormat)) {
					supported = false;
				} else {
					String format = saveFormat.toLowerCase();
					supported = new HashSet(Arrays.asList(supportedFormats)).contains(format);
				}
				if (!supported) {
					if (logger.isLoggable(Level.SEVERE)) {
						logger.log(Level.SEVERE, "the saveFormat is not supported: " + saveFormat);
					}
					return null;
				}
				String fileName = SwingUtils.buildFileName(saveFileName, saveFormat, generateRandomFileName);
				if (fileName == null) {
					if (logger.isLoggable(Level.SEVERE)) {
						logger.log(Level.SEVERE, "fileName is null, cannot execute save operation");
					}
					return null;
				}
				URL fileUrl = saveUrl;
				if (fileUrl == null) {
					if (logger.isLoggable(Level.SEVERE)) {
						logger.log(Level.SEVERE, "saveUrl is null, cannot execute save operation");
					}
					return null;
				}
				HashMap parameters = new HashMap(2);
				parameters.put("fileName", fileName);
				if (download) {
					// The download url is the download path with the file name appended, sent as
					// an extra parameter next to fileName.
					URL downloadUrl = SwingUtils.appendPath(JDataGridClient.this.downloadUrl, fileName);
					parameters.put("downloadUrl", downloadUrl); // extra property
				}
				JTableWriteTableModelTask writeTableModelTask = new JTableWriteTableModelTask(fileUrl, parameters, null, dataGrid, dataGridBean);
				writeTableModelTask.execute();
				return null;
			}
		};
		worker.execute();
	}

	/**
	 * Execute the Save operation to save the current file to the save url
	 */
	public void doSave() {
		startSave(false);
	}

	/**
	 * Execute the Download operation: saves the current file and passes a download url built from the download path
	 */
	public void doDownload() {
		startSave(true);
	}

	public void setDataGrid(JDataGrid dataGrid) {
		this.dataGrid = dataGrid;
	}

	public void setDataGridBean(JDataGridBean dataGridBean) {
		this.dataGridBean = dataGridBean;
		// Links both ways so the bean can reach this client.
		dataGridBean.setDataGridClient(this);
	}
}
