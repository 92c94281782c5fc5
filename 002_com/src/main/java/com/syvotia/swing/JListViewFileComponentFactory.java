/*
 * Turns a JListView into a file browser. The constructor builds the renderer, the editor and the
 * "UP" and "NewFolder" actions. install attaches a transfer handler, a DefaultFileView and one
 * FileProvider shared by renderer and editor. actionPerformed then opens the selected item: a
 * directory replaces the list data with a FileTableModel, a zip, jar, war or ear file replaces it
 * with a ZipFileTableModel, and anything else goes to SwingUtils.showFile. listView is set only
 * between install and uninstall, so the actions and actionPerformed need install to have run
 * first.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.DefaultCellEditor;
import com.syvotia.swing.cell.DefaultCellRenderer;
import com.syvotia.swing.cell.FileCellEditor;
import com.syvotia.swing.cell.FileProvider;
import com.syvotia.swing.model.FileTableModel;
import com.syvotia.swing.model.ZipFileTableModel;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;
import javax.swing.UIManager;

/**
 * Provides default values for the cell renderer, cell editor and action map of
 * a JListView, which is used to display the contents of a file directory.
 * <p>
 * 为JListView提供默认的单元表格渲染器、单元格单元格编辑器、以及动作映射表。该组件用于显示文件目录中的内容。
 */
class JListViewFileComponentFactory extends JListView.AbstractComponentFactory implements ActionListener {
    /**
     * JListView使用的单元格渲染器。
     */
    private DefaultCellRenderer cellRenderer;
    /**
     * JListView使用的单元格编辑器。
     */
    private DefaultCellEditor cellEditor;
    /**
     * JListView所包含的信息传送处理器
     */
    private TransferHandler transferHandler;
    /**
     * JListView
     */
    private JListView listView;
    /**
     * DefaultFileView实例化对象
     */
    private DefaultFileView fileView;
    /**
     * 动作[Action]映射表
     */
    private Map<String, Action> actions;

    /**
     * The action keys "UP" and "NewFolder" are the strings getAction looks up; any other key
     * returns null.
     */
    public JListViewFileComponentFactory() {
        Map<String, Action> map = new HashMap<String, Action>();
        map.put("UP", new UpAction());
        map.put("NewFolder", new NewFolderAction());
        this.actions = map;

        // Until install runs, the renderer uses the shared FileProvider.getInstance(); install
        // replaces it with a provider bound to this view's file system view.
        this.cellRenderer = new DefaultCellRenderer(FileProvider.getInstance());
        this.cellEditor = new FileCellEditor();
    }

    @Override
    public DefaultCellRenderer getCellRenderer() {
        return this.cellRenderer;
    }

    @Override
    public DefaultCellEditor getCellEditor() {
        return this.cellEditor;
    }

    @Override
    public TransferHandler getTransferHandler() {
        return this.transferHandler;
    }

    @Override
    public JPopupMenu getComponentPopupMenu() {
        return null;
    }

    @Override
    public ActionListener getActionListener() {
        return this;
    }

    /**
     * listView and transferHandler are assigned before super.install, so getTransferHandler
     * already returns the new handler during installation instead of null.
     */
    @Override
    public void install(JListView listView) {
        this.listView = listView;

        this.transferHandler = TransferHandlerFactory.createTransferHandler(listView, File.class);

        super.install(listView);

        fileView = new DefaultFileView();
        fileView.install(listView);

        /* Create provider for cell renderer and editor. */
        FileProvider provider = FileProvider.newInstance(fileView.getFileSystemView(), fileView);
        // Renderer and editor get the same provider, so shown and edited cells draw names and
        // icons from one file view.
        cellRenderer.setCellProvider(provider);
        cellEditor.setCellProvider(provider);

    }

    @Override
    public void uninstall(JListView listView) {
        super.uninstall(listView);

        // fileView is created only in install, so uninstall needs a prior install.
        fileView.uninstall(listView);

        this.listView = null;
    }

    /**
     * Only File selections are opened; a null or non-File selection fails instanceof and is
     * ignored.
     */
    public void actionPerformed(ActionEvent e) {
        Object selectedValue = listView.getSelectedValue();
        if (selectedValue instanceof File)
            openFile((File) selectedValue);
    }

    /**
     * 打开文件或文件夹<br>
     * 若是文件夹，则以FileTableModel显示其内容<br>
     * 接着再检测是否是zip,jar,war,ear格式，若是则将其转换为ZipFileTableModel<br>
     * 如果转换过程中发生IO错误则记录错误信息<br>
     * 若在其中都还未打开则调用SwingUtils中的方法进行打开
     * @param file
     */
    private void openFile(File file) {
        if (file.isDirectory()) {
            FileTableModel model = new FileTableModel(file, false, listView);
            listView.setListData(model);
        } else {
            // Archive detection uses the extension alone, matched with String.equals against these
            // four lowercase names.
            String ext = DefaultFileFilter.getExtensionName(file);
            boolean opened = false;
            if (ext.equals("zip") || ext.equals("jar") || ext.equals("war") || ext.equals("ear")) {
                try {
                    // A file that cannot be read as a zip throws ZipException or IOException; both
                    // are logged at SEVERE and leave opened false, so the file falls through to
                    // showFile.
                    ZipFile zf = new ZipFile(file);
                    ZipFileTableModel model = new ZipFileTableModel(zf, listView);
                    listView.setListData(model);
                    opened = true;
                } catch (ZipException e) {
                    if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                        SwingUtils.getLogger().log(Level.SEVERE, null, e);
                    }
                } catch (IOException e) {
                    if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                        SwingUtils.getLogger().log(Level.SEVERE, null, e);
                    }
                }
            }
            // Reached for any non-directory that was not shown as an archive, including archives
            // that failed to open.
            if (!opened) {
                // The wait cursor covers the synchronous showFile call; setting null afterwards
                // makes the list inherit its parent's cursor again.
                listView.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                SwingUtils.showFile(file);
                listView.setCursor(null);
            }
        }
    }

    @Override
    public javax.swing.Action getAction(String key) {
        return actions.get(key);
    }

    /**
     * JListViewFileComponentFactory的内部类，提供对上级文件夹的打开功能
     */
    class UpAction extends AbstractAction {
        public UpAction() {
            super("UP");
            super.putValue(AbstractAction.SMALL_ICON, UIManager.getIcon("FileChooser.upFolderIcon"));
        }

        public void actionPerformed(ActionEvent e) {
            // The cast requires the list to be showing a directory, that is, a FileTableModel
            // found through findTableModelByClass.
            FileTableModel model = (FileTableModel) TableModelUtils
                    .findTableModelByClass(listView.getTableModel(), FileTableModel.class);
            File dir = model.getDirectory();

            // The parent comes from the model's FileSystemView; when it is null, as at a file
            // system root, the action does nothing.
            File parent = model.getFileSystemView().getParentDirectory(dir);
            if (parent != null) {
                openFile(parent);
            }
        }
    }

    /**
     * 新建文件夹动作内部类
     */
    class NewFolderAction extends AbstractAction {
        public NewFolderAction() {
            super("NewFolder");
            super.putValue(AbstractAction.SMALL_ICON, UIManager.getIcon("FileChooser.newFolderIcon"));
        }

        public void actionPerformed(ActionEvent e) {
        	System.out.println("new folder action fired");
            // The new folder is created through the directory model currently displayed.
            FileTableModel model = (FileTableModel) TableModelUtils.findTableModelByClass(listView.getTableModel(),
                    FileTableModel.class);

            /*
             * Create the folder and keep the reference, which will be used by
             * the Runnable to start the editing.
             */
            final File newFolderFile = model.newFolder();

            /*
             * Once the file has been inserted into the list of files, it can be
             * edited.
             */
            model.postTask(new Runnable() {
                // indexOfValue returns -1 when the new folder is not in the list, and editing is
                // then not started.
                public void run() {
                    int index = listView.indexOfValue(newFolderFile);
                    if (index != -1) {
                        listView.startEditingAtIndex(index);
                    }
                }
            });
        }
    }
}
