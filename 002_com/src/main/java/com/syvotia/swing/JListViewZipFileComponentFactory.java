/*
 * Turns a JListView into a browser for the entries of a zip archive held in a ZipFileTableModel.
 * Activating a directory entry moves the model into it. Activating a file entry extracts it, once,
 * into a folder next to the archive and opens the copy with SwingUtils.showFile. The UP action
 * climbs inside the archive and, at its root, replaces the list data with a FileTableModel of the
 * folder that holds the archive. listView is set only between install and uninstall.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.DefaultCellEditor;
import com.syvotia.swing.cell.DefaultCellRenderer;
import com.syvotia.swing.cell.ZipEntryCellRenderer;
import com.syvotia.swing.model.FileTableModel;
import com.syvotia.swing.model.ZipFileTableModel;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;
import javax.swing.UIManager;

/**
 * Provides default values for the cell renderer, cell editor and action map of
 * a JListView, which is used to display the contents of a zip file.
 */
class JListViewZipFileComponentFactory extends JListView.AbstractComponentFactory
        implements ActionListener {
    private DefaultCellRenderer cellRenderer;
    private DefaultCellEditor cellEditor;
    private JListView listView;
    private Map<String, Action> actions;

    public JListViewZipFileComponentFactory() {
        Map<String, Action> map = new HashMap<String, Action>();
        map.put("UP", new UpAction());
        this.actions = map;

        // Entries are drawn by ZipEntryCellRenderer; the editor is a plain DefaultCellEditor.
        this.cellRenderer = new ZipEntryCellRenderer();
        this.cellEditor = new DefaultCellEditor();
    }

    @Override
    public DefaultCellRenderer getCellRenderer() {
        return this.cellRenderer;
    }

    @Override
    public DefaultCellEditor getCellEditor() {
        return this.cellEditor;
    }

    /**
     * No transfer handler, so the zip listing offers no drag and drop through this factory.
     */
    @Override
    public TransferHandler getTransferHandler() {
        return null;
    }

    @Override
    public JPopupMenu getComponentPopupMenu() {
        return null;
    }

    @Override
    public ActionListener getActionListener() {
        return this;
    }

    @Override
    public void install(JListView listView) {
        this.listView = listView;

        super.install(listView);
    }

    @Override
    public void uninstall(JListView listView) {
        super.uninstall(listView);

        this.listView = null;
    }

    public void actionPerformed(ActionEvent e) {
        // The cast requires the selection to be a ZipEntry; with nothing selected the method
        // returns at once.
        ZipEntry ze = (ZipEntry) listView.getSelectedValue();
        if (ze == null) {
            return;
        }
        ZipFileTableModel model = (ZipFileTableModel) TableModelUtils
                .findTableModelByClass(listView.getTableModel(),
                        ZipFileTableModel.class);
        if (ze.isDirectory()) {
            // Directory entries are browsed in place through the model's changeDirectory.
            model.changeDirectory(ze.getName());
        } else {
            ZipFile zf = model.getZipFile();
            File zfFile = new File(zf.getName());
            String zipFileName = zfFile.getName();
            File parentFile = zfFile.getParentFile();

            // The extraction folder sits in the archive's parent directory and takes the name
            // DefaultFileFilter.getNameWithoutExtension gives for the archive's file name.
            File zipFileDir = new File(parentFile, DefaultFileFilter
                    .getNameWithoutExtension(zipFileName));
            // mkdir's result is not checked, and an existing folder is reused.
            zipFileDir.mkdir();

            String entryName = ze.getName();
            // Zip entry names always use '/', so on Windows "a/b.txt" becomes "a\b.txt" before it
            // is joined to the folder.
            String systemEntryName = entryName.replace('/',
                    File.separatorChar);
            final File zipEntryFile = new File(zipFileDir, systemEntryName);

            // Refuse entries that would resolve outside the extraction directory.
            try {
                // Appending File.separator stops a sibling such as "lib2" from passing as inside
                // "lib"; an entry like "../x" resolves outside and is skipped without opening
                // anything.
                if (!zipEntryFile.getCanonicalPath().startsWith(
                        zipFileDir.getCanonicalPath() + File.separator)) {
                    return;
                }
            } catch (IOException e3) {
                if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                    SwingUtils.getLogger().log(Level.SEVERE, null, e3);
                }
                return;
            }

            // An entry already extracted is not copied again, so later activations open the
            // earlier copy.
            if (!zipEntryFile.exists()) {
                // mkdirs creates the nested folders of entries such as "a/b/c.txt".
                zipEntryFile.getParentFile().mkdirs();

                BufferedInputStream in = null;
                BufferedOutputStream out = null;
                // complete is set only after the full copy and flush; on any failure the finally
                // block deletes the partial file, so it is not opened below and the next
                // activation tries the extraction again.
                boolean complete = false;
                try {
                    in = new BufferedInputStream(zf.getInputStream(ze));
                    out = new BufferedOutputStream(new FileOutputStream(
                            zipEntryFile));
                    // 8 KiB buffer; read returns -1 at end of entry, and exactly pos bytes are
                    // written on each pass.
                    byte[] data = new byte[1024 * 8];
                    int pos = in.read(data);
                    while (pos != -1) {
                        out.write(data, 0, pos);
                        pos = in.read(data);
                    }
                    out.flush();
                    complete = true;
                } catch (IOException e2) {
                    if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                        SwingUtils.getLogger().log(Level.SEVERE, null, e2);
                    }
                } finally {
                    // Each stream is closed in its own try, so a failed close of one is logged and
                    // the other still closes.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e1) {
                            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                                SwingUtils.getLogger().log(Level.SEVERE, null,
                                        e1);
                            }
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e1) {
                            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                                SwingUtils.getLogger().log(Level.SEVERE, null,
                                        e1);
                            }
                        }
                    }
                    if (!complete) {
                        zipEntryFile.delete();
                    }
                }
            }

            // The file is opened only if it now exists, so a failed extraction opens nothing.
            if (zipEntryFile.exists()) {
                listView.setCursor(Cursor
                        .getPredefinedCursor(Cursor.WAIT_CURSOR));
                SwingUtils.showFile(zipEntryFile);
                listView.setCursor(null);
            }
        }
    }

    @Override
    public Action getAction(String key) {
        return actions.get(key);
    }

    class UpAction extends AbstractAction {
        public UpAction() {
            super("UP");
            super.putValue(AbstractAction.SMALL_ICON, UIManager
                    .getIcon("FileChooser.upFolderIcon"));
        }

        public void actionPerformed(ActionEvent e) {
            ZipFileTableModel model = (ZipFileTableModel) TableModelUtils
                    .findTableModelByClass(listView.getTableModel(),
                            ZipFileTableModel.class);
            // At the archive root, UP leaves the archive and lists the directory that contains it;
            // below the root it moves up one entry level.
            if (model.isRootDirectory()) {
                ZipFile zf = model.getZipFile();
                File dir = new File(zf.getName());
                File parent = dir.getParentFile();

                listView.setListData(new FileTableModel(parent, false,
                        listView));
            } else {
                model.upDirectory();
            }
        }
    }
}
