package com.syvotia.swing.model;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * A tree model over the file system. Each node is a {@link DefaultMutableTreeNode} whose user
 * object is a {@link File} (as {@link FileTableModel} and the file cell renderers expect); a
 * directory reads its children the first time they are asked for. Directories come before files,
 * hidden files are left out.
 */
public class FileTreeModel extends DefaultTreeModel {

    private final FileSystemView fileSystemView;
    private final Comparator comparator;

    /**
     * A tree over the file system roots: the root itself when there is one (as "/"), otherwise a
     * node holding the roots.
     */
    public FileTreeModel() {
        super(null, true);
        fileSystemView = FileSystemView.getFileSystemView();
        // The system order compares the files themselves and needs no file view.
        comparator = FileComparator.getInstance(FileComparator.OrderBy.SYSTEM_DEFAULT, null);
        File[] roots = fileSystemView.getRoots();
        if (roots.length == 1) {
            setRoot(new FileNode(roots[0]));
        } else {
            DefaultMutableTreeNode top = new DefaultMutableTreeNode(null, true);
            for (File r : roots) {
                top.add(new FileNode(r));
            }
            setRoot(top);
        }
    }

    /**
     * The files that the filter accepts; a null filter accepts all.
     */
    public static File[] filterFiles(File[] files, FileFilter filter) {
        if (filter == null || files == null) {
            return files;
        }
        List<File> list = new ArrayList<File>(files.length);
        for (File f : files) {
            if (filter.accept(f)) {
                list.add(f);
            }
        }
        return list.toArray(new File[list.size()]);
    }

    /**
     * A file node; a directory lists its children on first use.
     */
    class FileNode extends DefaultMutableTreeNode {

        private boolean loaded;

        FileNode(File file) {
            super(file, fileSystemView.isTraversable(file));
        }

        private void load() {
            if (loaded) {
                return;
            }
            loaded = true;
            File dir = (File) getUserObject();
            File[] files = fileSystemView.getFiles(dir, true);
            List list = new ArrayList(Arrays.asList(files));
            Collections.sort(list, comparator);
            for (Object f : list) {
                super.insert(new FileNode((File) f), getChildCount());
            }
        }

        @Override
        public boolean isLeaf() {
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
        public TreeNode getChildAt(int index) {
            if (!loaded && getAllowsChildren()) {
                load();
            }
            return super.getChildAt(index);
        }

        @Override
        public String toString() {
            File f = (File) getUserObject();
            String name = fileSystemView.getSystemDisplayName(f);
            return name == null || name.length() == 0 ? f.getPath() : name;
        }
    }
}
