package com.syvotia.swing;

/**
 * The file formats a data grid applet can save to the server.
 */
class FormatUtils {

	private static final String[] SUPPORTED = { "xls", "xml", "txt", "csv", "html", "htm", "ser" };

	private FormatUtils() {
	}

	/**
	 * @param format a format name such as "xls"
	 * @return true when the applets' save handles this format
	 */
	static boolean isSupported(String format) {
		if (format == null) {
			return false;
		}
		for (int i = 0; i < SUPPORTED.length; i++) {
			if (SUPPORTED[i].equals(format)) {
				return true;
			}
		}
		return false;
	}
}
