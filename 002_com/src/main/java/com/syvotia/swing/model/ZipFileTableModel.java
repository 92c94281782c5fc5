package com.syvotia.swing.model;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

/**
 * The entries of one directory inside a zip file, as {@link FileTableModel} shows the files of a
 * directory: one row per entry, directories first. Column 0 holds the {@link ZipEntry}. A
 * directory that the archive only implies by its entries' paths gets an entry of its own.
 */
public class ZipFileTableModel extends AbstractTableModel {

    private static final String[] COLUMN_NAMES = {"Name", "Size", "Packed", "Date"};
    private static final String[] HEADER_KEYS = {
        "FileChooser.fileNameHeaderText",
        "FileChooser.fileSizeHeaderText",
        null,
        "FileChooser.fileDateHeaderText"
    };

    private final ZipFile zipFile;
    private final Component parseComponent;
    /** The current directory's entry name, ending in '/'; "" is the archive's root. */
    private String directory = "";
    private List<ZipEntry> rows = new ArrayList<ZipEntry>();

    /**
     * @param zipFile the archive
     * @param parseComp shows a wait cursor while a directory is read; may be null
     */
    public ZipFileTableModel(ZipFile zipFile, Component parseComp) {
        this.zipFile = zipFile;
        this.parseComponent = parseComp;
        load();
    }

    public ZipFile getZipFile() {
        return zipFile;
    }

    public String getDirectory() {
        return directory;
    }

    public boolean isRootDirectory() {
        return directory.length() == 0;
    }

    /**
     * @param name a directory entry's name, such as "a/b/"
     */
    public void changeDirectory(String name) {
        if (name.length() > 0 && !name.endsWith("/")) {
            name = name + "/";
        }
        directory = name;
        load();
    }

    /**
     * Moves to the parent directory; at the root nothing changes.
     */
    public void upDirectory() {
        if (isRootDirectory()) {
            return;
        }
        String path = directory.substring(0, directory.length() - 1);
        int slash = path.lastIndexOf('/');
        changeDirectory(slash == -1 ? "" : path.substring(0, slash + 1));
    }

    private void load() {
        if (parseComponent != null) {
            parseComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        try {
            Map<String, ZipEntry> children = new LinkedHashMap<String, ZipEntry>();
            Enumeration<? extends ZipEntry> e = zipFile.entries();
            while (e.hasMoreElements()) {
                ZipEntry ze = e.nextElement();
                String name = ze.getName();
                if (!name.startsWith(directory) || name.length() == directory.length()) {
                    continue;
                }
                String rest = name.substring(directory.length());
                int slash = rest.indexOf('/');
                if (slash == -1 || slash == rest.length() - 1) {
                    children.put(name, ze);
                } else {
                    String dirName = directory + rest.substring(0, slash + 1);
                    if (!children.containsKey(dirName)) {
                        children.put(dirName, new ZipEntry(dirName));
                    }
                }
            }
            List<ZipEntry> list = new ArrayList<ZipEntry>(children.values());
            Collections.sort(list, new Comparator<ZipEntry>() {
                public int compare(ZipEntry a, ZipEntry b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            rows = list;
        } finally {
            if (parseComponent != null) {
                parseComponent.setCursor(null);
            }
        }
        fireTableDataChanged();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        String key = HEADER_KEYS[column];
        String value = key == null ? null : UIManager.getString(key);
        return value != null ? value : COLUMN_NAMES[column];
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case 0:
                return ZipEntry.class;
            case 1:
            case 2:
                return Long.class;
            case 3:
                return Date.class;
        }
        return super.getColumnClass(column);
    }

    /**
     * Sizes are null for directories and when the archive does not know them (-1).
     */
    public Object getValueAt(int row, int column) {
        ZipEntry ze = rows.get(row);
        switch (column) {
            case 0:
                return ze;
            case 1:
                return ze.isDirectory() || ze.getSize() < 0 ? null : Long.valueOf(ze.getSize());
            case 2:
                return ze.isDirectory() || ze.getCompressedSize() < 0 ? null
                        : Long.valueOf(ze.getCompressedSize());
            case 3:
                return ze.getTime() == -1 ? null : new Date(ze.getTime());
        }
        return null;
    }
}
