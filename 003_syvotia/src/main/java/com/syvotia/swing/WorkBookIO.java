/*
 * Picks a reader or writer for a format name and hands it one read or write. createReaders and
 * createWriters build an ordered list of candidates. For "xls", each of the two spreadsheet back
 * ends is included only if its library class loads, ordered by the "preferred-work-book-api"
 * parameter; "xml", and "pdf" for writing, give a single implementation loaded by name.
 * readWorkBook and writeWorkBook use only the first candidate and throw
 * UnsupportedOperationException when the list is empty.
 */
package com.syvotia.swing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class WorkBookIO implements ModelIO.IWorkBookIO {

	public WorkBookIO() {
	}

	public WorkBook readWorkBook(InputStream is, String formatName, Map parameters)
			throws IOException {
		// The loop body returns at once, so only the first reader is ever tried; if it throws
		// IOException, no fallback reader is used.
		for (Iterator iter = createReaders(formatName, parameters); iter.hasNext();) {
			ModelReader modelReader = (ModelReader) iter.next();
			return modelReader.readModel(is, parameters);
		}
		// Reached for unknown formats such as "csv", or for "xls" when neither library class can
		// be loaded.
		throw new UnsupportedOperationException();
	}

	public void writeWorkBook(WorkBook workBook, String formatName, Map parameters,
			OutputStream os) throws IOException {
		// As with reading, only the first writer runs and the method returns straight after it.
		for (Iterator iter = createWriters(formatName, parameters); iter.hasNext();) {
			WorkBookWriter workBookWriter = (WorkBookWriter) iter.next();
			workBookWriter.writeModel(workBook, parameters, os);
			return;
		}
		throw new UnsupportedOperationException();
	}

	/**
	 * The format name is matched ignoring case, so "XLS" and "xls" behave the same; null throws
	 * IllegalArgumentException.
	 */
	private static Iterator createReaders(String formatName, Map parameters) {
		if (formatName == null) {
			throw new IllegalArgumentException("formatName == null!");
		}
		List readers = new ArrayList(2);
		if (formatName.equalsIgnoreCase("xls")) {
			Object poiReader = null;
			Object jxlReader = null;
			/* create jxl work book reader begin */
			try {
				// Probes the JXL library first; if it is absent, the wrapper reader is not created
				// and jxlReader stays null.
				Class.forName("jxl.Workbook");
				jxlReader = Class.forName("com.syvotia.swing.JXLWorkBookReader")
						.newInstance();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			/* create jxl work book reader end */
			/* create poi reader begin */
			try {
				// Same probe for the POI library, independent of the JXL result, so both readers
				// may exist.
				Class.forName("org.apache.poi.hssf.usermodel.HSSFWorkbook");
				poiReader = Class.forName("com.syvotia.swing.HSSFWorkBookReader")
						.newInstance();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			/* create poi reader end */
			String preferredAPI = getStringProperty(parameters,
					"preferred-work-book-api", "jxl");
			// "jxl" puts JXL first and "org.apache.poi.hssf" puts POI first; a missing parameter
			// or any other value orders them like "jxl".
			if ("jxl".equalsIgnoreCase(preferredAPI)) {
				if (jxlReader != null) {
					readers.add(jxlReader);
				}
				if (poiReader != null) {
					readers.add(poiReader);
				}
			} else if ("org.apache.poi.hssf".equalsIgnoreCase(preferredAPI)) {
				if (poiReader != null) {
					readers.add(poiReader);
				}
				if (jxlReader != null) {
					readers.add(jxlReader);
				}
			} else {/* default to JXL */
				if (jxlReader != null) {
					readers.add(jxlReader);
				}
				if (poiReader != null) {
					readers.add(poiReader);
				}
			}
		} else if (formatName.equalsIgnoreCase("xml")) {
			// No library probe here; only the reader class itself must load.
			try {
				Class xmlReaderClass = Class.forName("com.syvotia.swing.XmlWorkBookReader");
				Object xmlReader = xmlReaderClass.newInstance();
				readers.add(xmlReader);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// An empty iterator for unknown formats or when every load failed.
		return readers.iterator();
	}

	/**
	 * Mirrors createReaders, with an added "pdf" writer.
	 */
	private static Iterator createWriters(String formatName, Map parameters) {
		if (formatName == null) {
			throw new IllegalArgumentException("formatName == null!");
		}
		List writers = new ArrayList(2);
		if ("xls".equalsIgnoreCase(formatName)) {
			Object poiExcelWriter = null;
			Object jxlExcelWriter = null;
			/* create jxl work book writer begin */
			try {
				// Unlike the reader path, a failed load here prints nothing and just leaves the
				// writer null.
				Class.forName("jxl.Workbook");
				jxlExcelWriter = Class.forName("com.syvotia.swing.JXLWorkBookWriter")
						.newInstance();
			} catch (Exception ex) {
			}
			/* create jxl work book writer end */
			/* create poi writer begin */
			try {
				Class.forName("org.apache.poi.hssf.usermodel.HSSFWorkbook");
				poiExcelWriter = Class.forName("com.syvotia.swing.HSSFWorkBookWriter")
						.newInstance();
			} catch (Exception ex) {
			}
			/* create poi writer end */
			String preferredAPI = getStringProperty(parameters,
					"preferred-work-book-api", "jxl");
			// Same ordering rule as for readers: POI first only when "org.apache.poi.hssf" is
			// given.
			if ("jxl".equalsIgnoreCase(preferredAPI)) {
				if (jxlExcelWriter != null) {
					writers.add(jxlExcelWriter);
				}
				if (poiExcelWriter != null) {
					writers.add(poiExcelWriter);
				}
			} else if ("org.apache.poi.hssf".equalsIgnoreCase(preferredAPI)) {
				if (poiExcelWriter != null) {
					writers.add(poiExcelWriter);
				}
				if (jxlExcelWriter != null) {
					writers.add(jxlExcelWriter);
				}
			} else {/* default to JXL */
				if (jxlExcelWriter != null) {
					writers.add(jxlExcelWriter);
				}
				if (poiExcelWriter != null) {
					writers.add(poiExcelWriter);
				}
			}
		} else if (formatName.equalsIgnoreCase("xml")) {
			try {
				Class xmlModelWriterClass = Class
						.forName("com.syvotia.swing.XmlWorkBookWriter");
				Object xmlModelWriter = xmlModelWriterClass.newInstance();
				writers.add(xmlModelWriter);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (formatName.equalsIgnoreCase("pdf")) {
			// "pdf" exists only for writing; readWorkBook with "pdf" throws
			// UnsupportedOperationException.
			try {
				Class pdfWorkBookWriterClass = Class.forName("com.syvotia.swing.ITextPdfWorkBookWriter");
				Object pdfWorkBookWriter = pdfWorkBookWriterClass.newInstance();
				writers.add(pdfWorkBookWriter);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return writers.iterator();
	}

	private static String getStringProperty(Map parameters, String propName,
			String defaultValue) {
		// Non-string values count as absent: a Boolean stored under the key yields the default.
		if (parameters == null) {
			return defaultValue;
		} else {
			Object obj = parameters.get(propName);
			if (obj instanceof String) {
				return (String) obj;
			} else {
				return defaultValue;
			}
		}
	}
}
