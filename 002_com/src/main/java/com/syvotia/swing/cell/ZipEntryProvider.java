/*
 * A single shared instance supplies icons and display names for ZipEntry values. It uses
 * look-and-feel file and folder icons and shows the last path segment of the entry name. The icon
 * mode is accepted but not stored. A non-default text mode makes getText return null.
 */
package com.syvotia.swing.cell;

import java.util.zip.ZipEntry;

import javax.swing.Icon;
import javax.swing.UIManager;

public class ZipEntryProvider implements IconProvider, TextProvider {

    private static final ZipEntryProvider instance = new ZipEntryProvider();

    public static ZipEntryProvider getInstance() {
        return instance;
    }

    private ZipEntryProvider() {
    }

    public void setIconMode(IconMode mode) {
    }

    public Icon getIcon(Object value) {
        ZipEntry entry;
        // Value must be a ZipEntry, or the cast throws ClassCastException.
        if ((entry = (ZipEntry) value).isDirectory()) {
            return UIManager.getIcon("FileView.directoryIcon");
        }
        return UIManager.getIcon("FileView.fileIcon");
    }
    private TextMode textMode;

    public void setTextMode(TextMode mode) {
        textMode = mode;
    }

    /**
     * Example: the directory name "a/b/" loses its trailing slash to "a/b" and yields "b". The
     * file "a/b.txt" yields "b.txt", and "c.txt" with no slash is returned whole.
     */
    public String getText(Object value) {
        ZipEntry entry = (ZipEntry) value;
        // Null counts as the default mode, so a fresh provider returns names.
        if (textMode != null && textMode != TextMode.DEFAULT) {
            return null;
        }
        String string = entry.getName();
        int lastIndexOf;
        if (entry.isDirectory()) {
            String s;
            if ((lastIndexOf = (s = string.substring(0, string.length() - 1)).lastIndexOf("/")) != -1) {
                return s.substring(lastIndexOf + 1, s.length());
            }
            return s;
        }
        if ((lastIndexOf = string.lastIndexOf("/")) == -1) {
            return string;
        }
        return string.substring(lastIndexOf + 1);
    }
}
