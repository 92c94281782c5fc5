/*
 * Shared provider that gives ZipEntry cells a directory or file icon from the look and feel and a
 * short display name. One instance serves every caller, so the text mode set through setTextMode
 * applies to all of them.
 */
package com.syvotia.swing.cell;

import java.util.zip.ZipEntry;

import javax.swing.Icon;
import javax.swing.UIManager;

public class ZipEntryProvider implements IconProvider, TextProvider {

	/* singleton implementation */

	private static final ZipEntryProvider INSTANCE = new ZipEntryProvider();

	public static ZipEntryProvider getInstance() {
		return INSTANCE;
	}

	private ZipEntryProvider() {
	}

	/* common properties */

	private IconMode iconMode;
	private TextMode textMode;

	/* implementation */

	public void setIconMode(IconMode iconMode) {
		this.iconMode = iconMode;
	}

	public Icon getIcon(Object value) {
		// The value must be a ZipEntry; any other type fails the cast.
		if (((ZipEntry) value).isDirectory()) {
			return UIManager.getIcon("FileView.directoryIcon"); // directory icon
		} else {
			return UIManager.getIcon("FileView.fileIcon"); // file icon
		}
	}

	public void setTextMode(TextMode textMode) {
		this.textMode = textMode;
	}

	public String getText(Object value) {
		ZipEntry zipEntry = (ZipEntry) value;

		// A null or DEFAULT text mode yields the name; any other mode, such as TOOLTIP, yields
		// null.
		return (textMode == null || textMode == TextMode.DEFAULT)
			? getDisplayName(zipEntry) : null;
	}

	/*---------------------------- private stuff ----------------------------*/

	private static String getDisplayName(ZipEntry zipEntry) {
		String name = zipEntry.getName();

		// Directory names end in '/', which is dropped before the last segment is taken: "a/b/"
		// gives "b", and the file "a/b/c.txt" gives "c.txt".
		if (zipEntry.isDirectory()) {
			// strip trailing '/'
			String dirName = name.substring(0, name.length() - 1);

			// strip anything before the last '/'
			int lastSlash = dirName.lastIndexOf(
				"/");
			return (lastSlash != -1 ? dirName.substring(lastSlash + 1, dirName.length()) : dirName);
		} else {
			// strip anything before the last '/'
			int lastSlash = name.lastIndexOf(
				"/");
			return (lastSlash != -1 ? name.substring(lastSlash + 1) : name);
		}
	}

}
