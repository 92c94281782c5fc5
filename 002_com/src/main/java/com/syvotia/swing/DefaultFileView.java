/*
 * Supplies names, type descriptions and icons for files from a FileSystemView, and caches the
 * icons per File. The view is either fixed at construction or fetched on every call by
 * reflectively invoking a named public no-argument method on a target object, so it follows
 * whatever that object currently returns. Thumbnails are lazily loading images with this view
 * registered as their listener. When one reports "loaded", the view maps its URL back to a File
 * and, if a JListView was installed, posts a repaint of that file's cell through the list's
 * FileTableModel.
 */
package com.syvotia.swing;

import com.syvotia.swing.model.FileTableModel;
import com.syvotia.swing.plaf.basic.BasicDirChooserUI;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 * A file view whose icons, names and type descriptions 
 * are obtained from the {@code FileSystemView}. 
 * To override this behaviour, override one of the {@code FileView}
 * methods.
 * @see FileSystemView
 */
public class DefaultFileView extends FileView implements PropertyChangeListener {

    /**
     * Small system icons per File. A null result is stored too but reads back as null, so it is
     * requested again on the next call.
     */
    private Map iconCache;
    private Map largeIconCache;
    /**
     * Thumbnail icons per File, each wrapping a LazyImageIcon that loads its image later.
     */
    private Map thumbnailCache;
    private FileSystemView fileSystemView;
    /**
     * In the reflective mode these two are set and fileSystemView stays null; getFileSystemView
     * uses them in preference to it.
     */
    private Object target;
    private Method getFileSystemViewMethod;
    /**
     * Set by install and cleared by uninstall; it is used only to repaint cells after a thumbnail
     * has loaded.
     */
    private JListView listView;

    /**
     * Creates an instance by the default {@code FileSystemView}
     * @see FileSystemView#getFileSystemView() 
     * 
     */
    public DefaultFileView() {
        this(null);
    }

    /**
     * Creates an instance
     * @param fsv is a file system view, if fsv is null, will be create 
     * by {@link FileSystemView#getFileSystemView() }
     */
    public DefaultFileView(FileSystemView fsv) {
        if (fsv == null) {
            fsv = FileSystemView.getFileSystemView();
        }
        this.fileSystemView = fsv;
        initCaches();
    }

    public DefaultFileView(Object target, String getFileSystemViewName) {
        this.target = target;
        try {
            // getMethod finds only public methods that take no arguments. A null target also fails
            // here with a NullPointerException, which is caught and reported as an
            // IllegalArgumentException.
            getFileSystemViewMethod = target.getClass().getMethod(getFileSystemViewName);
        } catch (Exception ex) {
            Logger.getLogger(BasicDirChooserUI.class.getName()).log(Level.SEVERE, null, ex);
            throw new IllegalArgumentException("method " + getFileSystemViewName + " is not exists in object:" + target);
        }
        initCaches();
    }

    private void initCaches() {
        iconCache = new HashMap();
        largeIconCache = new HashMap();
        thumbnailCache = new HashMap();
    }

    public FileSystemView getFileSystemView() {
        // Fixed mode: if either field is missing, the view given or defaulted at construction is
        // returned.
        if (target == null || getFileSystemViewMethod == null) {
            return fileSystemView;
        }
        try {
            // The method is invoked on every call, so a target that swaps its view is followed
            // without rebuilding this object; the caches are not cleared when that happens.
            return (FileSystemView) getFileSystemViewMethod.invoke(target);
        } catch (Exception ex) {
            Logger.getLogger(BasicDirChooserUI.class.getName()).log(Level.SEVERE, null, ex);
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Call this when cached icons may be stale; the next lookups then query the FileSystemView
     * again.
     */
    public void clearCache() {
        iconCache.clear();
        largeIconCache.clear();
        thumbnailCache.clear();
    }

    @Override
    public String getName(File f) {
        return getFileSystemView().getSystemDisplayName(f);
    }

    @Override
    public Icon getIcon(File f) {
        if (f == null) {
            return null;
        }
        Icon icon = (Icon) iconCache.get(f);
        if (icon == null) {
            icon = getFileSystemView().getSystemIcon(f);
            iconCache.put(f, icon);
        }
        // The look-and-feel fallback is applied after caching and is not cached itself.
        if (icon == null) {
            if (f.isDirectory()) {
                icon = UIManager.getIcon("FileView.directoryIcon");
            } else {
                icon = UIManager.getIcon("FileView.fileIcon");
            }
        }
        return icon;
    }

    @Override
    public String getTypeDescription(File f) {
        return getFileSystemView().getSystemTypeDescription(f);
    }

    @Override
    public Boolean isTraversable(File f) {
        return getFileSystemView().isTraversable(f);
    }

    /**
     * Returns the file system's 32 by 32 icon of the file (where the system has none, its
     * look-and-feel icon), or null if it is not available.
     */
    public Icon getLargeIcon(File f) {
        Icon icon = (Icon) largeIconCache.get(f);
        // A null icon is not cached and is asked for again on the next call.
        if (icon == null) {
            icon = getFileSystemView().getSystemIcon(f, 32, 32);
            if (icon != null) {
                largeIconCache.put(f, icon);
            }
        }
        return icon;
    }

    public Icon getThumbnailIcon(File f) {
        Icon icon = (Icon) thumbnailCache.get(f);
        if (icon == null) {
            try {
                Icon baseIcon = null;
                // Directories get no base icon; files use their small system icon as the base
                // shown with the thumbnail.
                if (!f.isDirectory()) {
                    baseIcon = getIcon(f);
                }
                // Loading is deferred. Registering this view as listener lets propertyChange
                // repaint the cell once the image arrives.
                LazyImageIcon lazyIcon = new LazyImageIcon(f.toURL(), true);
                lazyIcon.addPropertyChangeListener(this);
                icon = new ThumbnailIcon(lazyIcon, baseIcon);
                thumbnailCache.put(f, icon);
            } catch (MalformedURLException ex) {
                if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                    SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                }
            }
        }
        return icon;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        final String name = evt.getPropertyName();
        if (name.equals("loaded")) {
            LazyImageIcon icon = (LazyImageIcon) evt.getSource();
            final URL url = icon.getLocation();
            final File file = SwingUtils.toFile(url);
            // URLs that do not map back to a local file are ignored.
            if (file == null) {
                return;
            }

            // repaint this file's cell in the list view once its image is loaded
            if (listView != null) {
                // The list's table model may be wrapped, so the FileTableModel is searched for by
                // class inside that chain; without one, no repaint happens.
                FileTableModel model = (FileTableModel) TableModelUtils.findTableModelByClass(listView.getTableModel(), FileTableModel.class);
                if (model != null) {
                    // The repaint runs as a task posted to the model rather than inside this
                    // listener. It looks up the file's row when it runs, because the rows may have
                    // changed by then.
                    model.postTask(new Runnable() {

                        public void run() {
                            // -1 means the file is no longer listed, so nothing is repainted.
                            int index = listView.indexOfValue(file);
                            if (index != -1) {
                                Rectangle bounds = listView.getCellBounds(index, index);
                                listView.repaint(bounds);
                            }
                        }
                    });
                }
            }
        }
    }

    public void install(JListView listView) {
        this.listView = listView;
    }

    public void uninstall(JListView listView) {
        this.listView = null;
    }
}
