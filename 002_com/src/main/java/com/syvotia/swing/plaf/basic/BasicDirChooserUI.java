/*
 * Shows the files under a JDirChooser's root as a lazily loaded JTree of FileNodes in a scroll
 * pane, and keeps the tree selection and the chooser's selected file or files in step in both
 * directions. The Handler passes tree selections to the chooser and answers chooser property
 * changes by rebuilding the tree, changing the selection mode, repainting or reselecting. refresh
 * and selectInTree set the updating flag while they change the tree, so the echo of those changes
 * is not sent back. findPath turns a File into a TreePath by walking parents up to the root and
 * then children down. Reading children is what loads folders from disk. Every other method uses
 * the tree and model, so installUI must run first.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.JDirChooser;
import com.syvotia.swing.plaf.DirChooserUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.ComponentUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The basic look of JDirChooser: a tree of the folders under the chooser's root file (and of the
 * files too, in FILES_AND_DIRECTORIES mode). Selecting nodes sets the chooser's selected file or
 * files; a new folder is made in the selected folder and can be renamed in place.
 */
public class BasicDirChooserUI extends DirChooserUI {

    /**
     * Set in installUI and cleared in uninstallUI; the other methods assume the UI is installed.
     */
    private JDirChooser chooser;
    private JTree tree;
    private DefaultTreeModel model;
    private JScrollPane scrollPane;
    private Handler handler;
    /** Set while the UI itself changes the tree selection. */
    private boolean updating;

    public static ComponentUI createUI(JComponent c) {
        return new BasicDirChooserUI();
    }

    @Override
    public void installUI(JComponent c) {
        chooser = (JDirChooser) c;
        chooser.setLayout(new BorderLayout());
        handler = new Handler();

        // With asksAllowsChildren true, the model decides leafness from getAllowsChildren, so a
        // folder shows an expand handle before its children are read. The root stays null until
        // refresh sets it.
        model = new DefaultTreeModel(null, true);
        tree = new JTree(model) {
            @Override
            public boolean isPathEditable(TreePath path) {
                // only folders and files on disk can be renamed, not the root
                return path.getParentPath() != null;
            }
        };
        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);
        // An edit ends in the model's valueForPathChanged, which passes the typed String to
        // FileNode.setUserObject, where the file is renamed.
        tree.setEditable(true);
        // With this set, leaving the editor, for example by clicking another row, commits the
        // typed name instead of dropping it.
        tree.setInvokesStopCellEditing(true);
        tree.setCellRenderer(new FileTreeCellRenderer());
        tree.addTreeSelectionListener(handler);
        updateSelectionMode();

        scrollPane = new JScrollPane(tree);
        scrollPane.setPreferredSize(new Dimension(260, 300));
        chooser.add(scrollPane, BorderLayout.CENTER);
        chooser.addPropertyChangeListener(handler);

        // refresh builds the first root and shows the chooser's current selection.
        refresh(chooser);
    }

    @Override
    public void uninstallUI(JComponent c) {
        chooser.removePropertyChangeListener(handler);
        // This removes the scroll pane and tree that installUI added.
        chooser.removeAll();
        chooser.setLayout(null);
        tree = null;
        model = null;
        scrollPane = null;
        handler = null;
        chooser = null;
    }

    private FileSystemView getFileSystemView() {
        FileSystemView fsv = chooser.getFileSystemView();
        return fsv != null ? fsv : FileSystemView.getFileSystemView();
    }

    private void updateSelectionMode() {
        tree.getSelectionModel().setSelectionMode(chooser.isMultiSelectionEnabled()
                ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION
                : TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    /* ------------------------------------------------------------ DirChooserUI */

    @Override
    public void refresh(JDirChooser dc) {
        File root = dc.getRootFile();
        if (root == null) {
            root = getFileSystemView().getHomeDirectory();
        }
        // The new root drops the tree's selection; the chooser keeps its own and gets it back.
        updating = true;
        try {
            // The new node is not loaded yet; expanding row 0 asks for its child count, which
            // reads the root folder.
            model.setRoot(new FileNode(root));
            tree.expandRow(0);
        } finally {
            updating = false;
        }
        // selectInTree replaces the selection with the single selected file first; in
        // multi-selection mode the other selected files are then added to it.
        selectInTree(dc.getSelectedFile());
        if (dc.isMultiSelectionEnabled()) {
            updating = true;
            try {
                for (File f : dc.getSelectedFiles()) {
                    // Files outside the root, or ones the listing leaves out, give a null path and
                    // are skipped.
                    TreePath p = findPath(f, true);
                    if (p != null) {
                        tree.addSelectionPath(p);
                    }
                }
            } finally {
                updating = false;
            }
        }
        ensureFileIsVisible(dc, dc.getSelectedFile());
    }

    /** Shows the chooser's selected file as the tree's selection. */
    private void selectInTree(File f) {
        updating = true;
        try {
            TreePath p = findPath(f, true);
            if (p == null) {
                tree.clearSelection();
            } else {
                tree.setSelectionPath(p);
            }
        } finally {
            updating = false;
        }
    }

    /**
     * Reads the folder's children again; the expanded folders under it stay expanded.
     */
    @Override
    public void refresh(JDirChooser dc, File root) {
        // With load false, only nodes already read are searched, so refreshing a folder the tree
        // never opened does nothing and reads no disk.
        TreePath path = findPath(root, false);
        if (path == null) {
            return;
        }
        List<File> expanded = new ArrayList<File>();
        // getExpandedDescendants can return null, for example when the path is not expanded, hence
        // the null check in the loop.
        java.util.Enumeration<TreePath> e = tree.getExpandedDescendants(path);
        while (e != null && e.hasMoreElements()) {
            // Files are kept rather than TreePaths because reload makes new nodes, and the old
            // paths would then point at removed nodes.
            expanded.add(fileOf(e.nextElement().getLastPathComponent()));
        }
        FileNode node = (FileNode) path.getLastPathComponent();
        updating = true;
        try {
            // reload drops the children and nodeStructureChanged tells the tree, which loses its
            // expansion below the node. The saved files are then expanded again through findPath
            // with loading on.
            node.reload();
            model.nodeStructureChanged(node);
            for (File f : expanded) {
                TreePath p = findPath(f, true);
                if (p != null) {
                    tree.expandPath(p);
                }
            }
        } finally {
            updating = false;
        }
        // The reload may have removed the selected nodes, so the chooser's selection is shown
        // again.
        selectInTree(dc.getSelectedFile());
    }

    /**
     * Makes a folder in the selected folder (or the root), selects it and starts renaming it.
     */
    @Override
    public void newFolder(JDirChooser dc) {
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            path = new TreePath(model.getRoot());
        }
        FileNode parent = (FileNode) path.getLastPathComponent();
        File dir = parent.getFile();
        // In FILES_AND_DIRECTORIES mode the selection can be a plain file, so its parent folder is
        // used instead.
        if (!dir.isDirectory()) {
            path = path.getParentPath();
            parent = (FileNode) path.getLastPathComponent();
            dir = parent.getFile();
        }
        File folder;
        try {
            folder = getFileSystemView().createNewFolder(dir);
        } catch (IOException ex) {
            // A failed create is only logged, and the tree is left as it was.
            Logger.getLogger(BasicDirChooserUI.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        // Reloading the parent makes the new folder appear, so findPath can then find it.
        refresh(dc, dir);
        TreePath newPath = findPath(folder, true);
        if (newPath != null) {
            // This selection is not made under updating, so the Handler passes the new folder to
            // the chooser as its selected file.
            tree.setSelectionPath(newPath);
            tree.scrollPathToVisible(newPath);
            // The name the user types goes through FileNode.setUserObject, which renames the
            // folder on disk.
            tree.startEditingAtPath(newPath);
        }
    }

    @Override
    public void ensureFileIsVisible(JDirChooser dc, File f) {
        if (f == null) {
            return;
        }
        TreePath path = findPath(f, true);
        if (path != null) {
            tree.makeVisible(path);
            tree.scrollPathToVisible(path);
        }
    }

    /**
     * A folder is always selectable; a file only in FILES_AND_DIRECTORIES mode. The file filter,
     * if any, must accept it too.
     */
    @Override
    public boolean isSelectable(JDirChooser dc, File f) {
        if (f == null) {
            return false;
        }
        // The file system view's isTraversable, not File.isDirectory, decides what counts as a
        // folder here.
        boolean dir = getFileSystemView().isTraversable(f);
        if (!dir && dc.getFileSelectionMode() != JDirChooser.FILES_AND_DIRECTORIES) {
            return false;
        }
        FileFilter filter = dc.getFileFilter();
        // The filter only judges files: a folder passes even when the filter would reject it.
        return filter == null || dir || filter.accept(f);
    }

    /* ------------------------------------------------------------ tree */

    private static File fileOf(Object node) {
        return node instanceof FileNode ? ((FileNode) node).getFile() : null;
    }

    /**
     * The tree path of a file under the root, loading the folders on the way when load is true.
     */
    private TreePath findPath(File f, boolean load) {
        FileNode root = (FileNode) model.getRoot();
        if (root == null || f == null) {
            return null;
        }
        List<File> chain = new ArrayList<File>();
        File rootFile = root.getFile();
        // The chain is built by prepending parents until the root is reached or the walk runs out.
        // For root /home/u and f /home/u/a/b, the chain is [/home/u, /home/u/a, /home/u/a/b].
        for (File p = f; p != null; p = getFileSystemView().getParentDirectory(p)) {
            chain.add(0, p);
            if (p.equals(rootFile)) {
                break;
            }
        }
        // If the walk ran out without reaching the root, the file lies outside the tree.
        if (!chain.get(0).equals(rootFile)) {
            return null;
        }
        TreePath path = new TreePath(root);
        FileNode node = root;
        for (int i = 1; i < chain.size(); i++) {
            // Without loading, the search stops at a node that was never read rather than reading
            // it from disk.
            if (!load && !node.loaded) {
                return null;
            }
            FileNode next = null;
            // getChildCount and getChildAt load an unread folder here when the search gets this
            // far, and matching uses File.equals.
            for (int k = 0; k < node.getChildCount(); k++) {
                FileNode child = (FileNode) node.getChildAt(k);
                if (child.getFile().equals(chain.get(i))) {
                    next = child;
                    break;
                }
            }
            // A child that is hidden, filtered out or not yet listed ends the search with null.
            if (next == null) {
                return null;
            }
            node = next;
            path = path.pathByAddingChild(node);
        }
        return path;
    }

    /**
     * A file node; a folder lists its children on first use, following the chooser's selection
     * mode, file hiding and file filter. Editing the node's name renames the file.
     */
    class FileNode extends DefaultMutableTreeNode {

        boolean loaded;

        FileNode(File file) {
            // allowsChildren comes from isTraversable, so folders can have children and plain
            // files are leaves.
            super(file, getFileSystemView().isTraversable(file));
        }

        File getFile() {
            return (File) getUserObject();
        }

        void reload() {
            removeAllChildren();
            // Clearing loaded makes the next child query read the folder from disk again.
            loaded = false;
        }

        private void load() {
            loaded = true;
            FileSystemView fsv = getFileSystemView();
            File[] files = fsv.getFiles(getFile(), chooser.isFileHidingEnabled());
            // Folders come first, then names in case-insensitive order: a folder "b" sorts before
            // a file "A.txt", and "a" sorts before "B".
            Arrays.sort(files, new java.util.Comparator<File>() {
                public int compare(File a, File b) {
                    boolean da = a.isDirectory();
                    if (da != b.isDirectory()) {
                        return da ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            boolean filesToo = chooser.getFileSelectionMode() == JDirChooser.FILES_AND_DIRECTORIES;
            FileFilter filter = chooser.getFileFilter();
            for (File f : files) {
                boolean dir = fsv.isTraversable(f);
                // Folders are always listed. Files are listed only in FILES_AND_DIRECTORIES mode
                // and only if the filter accepts them. Hidden files were already left out by
                // getFiles when hiding is on.
                if (dir || (filesToo && (filter == null || filter.accept(f)))) {
                    // The super calls bypass the lazy-loading overrides below while the children
                    // are being filled in.
                    super.insert(new FileNode(f), super.getChildCount());
                }
            }
        }

        @Override
        public boolean isLeaf() {
            // Leafness comes from allowsChildren rather than the child count, so asking whether a
            // folder is a leaf does not read it.
            return !getAllowsChildren();
        }

        @Override
        public int getChildCount() {
            if (!loaded && getAllowsChildren()) {
                load();
            }
            return super.getChildCount();
        }

        @Override
        public javax.swing.tree.TreeNode getChildAt(int index) {
            if (!loaded && getAllowsChildren()) {
                load();
            }
            return super.getChildAt(index);
        }

        /** A name typed in the tree renames the file. */
        @Override
        public void setUserObject(Object value) {
            // A typed name equal to the shown name counts as no change. That shown name may be a
            // display name that differs from the real file name.
            if (value instanceof String && getUserObject() instanceof File) {
                if (value.equals(toString())) {
                    return;
                }
                File old = getFile();
                File renamed = new File(old.getParentFile(), (String) value);
                // An empty name, a target that already exists or a failed renameTo leaves the node
                // unchanged, and nothing is reported.
                if (((String) value).length() > 0 && !renamed.exists() && old.renameTo(renamed)) {
                    super.setUserObject(renamed);
                    // Loaded children still hold Files under the old path, so they are dropped and
                    // read again.
                    if (loaded) {
                        reload();
                        model.nodeStructureChanged(this);
                    }
                    // This keeps the chooser's selected file pointing at the file under its new
                    // name.
                    if (old.equals(chooser.getSelectedFile())) {
                        chooser.setSelectedFile(renamed);
                    }
                }
                return;
            }
            // Values other than a String, such as the File given in the constructor, are stored as
            // they are.
            super.setUserObject(value);
        }

        @Override
        public String toString() {
            File f = getFile();
            FileView view = chooser.getFileView();
            // The label is the FileView's name, else the system display name, else the full path
            // when both are null or empty.
            String name = view != null ? view.getName(f) : null;
            if (name == null) {
                name = getFileSystemView().getSystemDisplayName(f);
            }
            return name == null || name.length() == 0 ? f.getPath() : name;
        }
    }

    private class FileTreeCellRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            File f = fileOf(value);
            if (f != null) {
                FileView view = chooser.getFileView();
                // The FileView's icon wins; otherwise the system icon is used, and if both are
                // null the default renderer's icon stays.
                Icon icon = view != null ? view.getIcon(f) : null;
                if (icon == null) {
                    icon = getFileSystemView().getSystemIcon(f);
                }
                if (icon != null) {
                    setIcon(icon);
                }
            }
            return this;
        }
    }

    private class Handler implements TreeSelectionListener, PropertyChangeListener {

        public void valueChanged(TreeSelectionEvent e) {
            if (updating) {
                return;
            }
            // Selection changes made by refresh or selectInTree are ignored above; only changes
            // the user makes reach this point.
            TreePath[] paths = tree.getSelectionPaths();
            // Setting updating here makes the chooser's resulting selected-file property change
            // skip selectInTree instead of echoing back into the tree.
            updating = true;
            try {
                if (chooser.isMultiSelectionEnabled()) {
                    List<File> files = new ArrayList<File>();
                    if (paths != null) {
                        for (TreePath p : paths) {
                            files.add(fileOf(p.getLastPathComponent()));
                        }
                    }
                    chooser.setSelectedFiles(files.toArray(new File[files.size()]));
                    // In multi-selection mode, the first selected path also becomes the single
                    // selected file, or null when nothing is selected.
                    chooser.setSelectedFile(files.isEmpty() ? null : files.get(0));
                } else {
                    // getSelectionPaths returns null when the selection is cleared, which clears
                    // the chooser's selected file.
                    chooser.setSelectedFile(paths == null ? null
                            : fileOf(paths[0].getLastPathComponent()));
                }
            } finally {
                updating = false;
            }
        }

        public void propertyChange(PropertyChangeEvent evt) {
            String name = evt.getPropertyName();
            if (name.equals(JDirChooser.ROOT_FILE_CHANGED_PROPERTY)
                    || name.equals(JDirChooser.FILE_HIDING_CHANGED_PROPERTY)
                    || name.equals(JDirChooser.FILE_SELECTION_MODE_CHANGED_PROPERTY)
                    || name.equals(JDirChooser.FILE_FILTER_CHANGED_PROPERTY)
                    || name.equals(JDirChooser.FILE_SYSTEM_VIEW_CHANGED_PROPERTY)) {
                // Any of these changes can alter which nodes exist, so the whole tree is rebuilt
                // from the root.
                refresh(chooser);
            } else if (name.equals(JDirChooser.MULTI_SELECTION_ENABLED_CHANGED_PROPERTY)) {
                updateSelectionMode();
            } else if (name.equals(JDirChooser.FILE_VIEW_CHANGED_PROPERTY)) {
                tree.repaint();
            } else if (name.equals(JDirChooser.SELECTED_FILE_CHANGED_PROPERTY) && !updating) {
                // This is skipped while updating, which is the case when the change came from the
                // tree itself.
                selectInTree((File) evt.getNewValue());
            }
        }
    }
}
