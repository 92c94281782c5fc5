package com.syvotia.swing;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * A convenience implementation of FileFilter 
 * that filters out all files except for those type extensions that it knows about.
 * Directories are always accepted.
 *
 * Case is ignored.
 * <p>
 *
 * Example - create a new filter that filters out all files but gif and jpg image files:
 * <pre>
 *     JFileChooser chooser = new JFileChooser();
 *     DefaultFileFilter filter = new DefaultFileFilter(new String[] {"gif", "jpg"}, "JPEG & GIF Images");
 *     chooser.addChoosableFileFilter(filter);
 *     chooser.showOpenDialog(this); 
 * </pre>
 *
 */
public class DefaultFileFilter extends FileFilter {

    /**
     * Lowercased extensions without the dot, in first-seen order; the first one is the preferred
     * extension and the order is the order shown in the description.
     */
    private Set extensions;
    private String description;
    private String fullDescription;

    /**
     * Creates a file filter that accepts files with the given extensions
     * and no description.
     * @param ext a comma separated list of file extensions
     * @throws NullPointerException if <code>ext</code> is null
     */
    public DefaultFileFilter(final String ext) {
        this(ext, null);
    }

    /**
     * Creates a file filter that accepts the given file types.
     * 
     * @param ext a comma separated list of file extensions
     * @param description a textual description for this filter
     * @throws NullPointerException if ext is null
     */
    public DefaultFileFilter(final String ext, final String description) {
        if (ext == null) {
            throw new NullPointerException();
        }
        // LinkedHashSet keeps the given order and drops duplicates, so "gif,GIF,jpg" gives gif,
        // jpg.
        extensions = new LinkedHashSet();
        for (String s : SwingUtils.fromCommaText(ext)) {
            // Stored lowercased because accept compares against the lowercased extension from
            // getExtensionName, which is what makes matching ignore case.
            extensions.add(s.toLowerCase());
        }
        this.description = description;
    }

    /**
     * Creates a file filter from the given array of file extensions.
     * 
     * @param ext an array of file extensions
     * @param description a textual description for this filter
     * @throws NullPointerException if ext is null
     */
    public DefaultFileFilter(final String[] ext, final String description) {
        if (ext == null) {
            throw new NullPointerException();
        }
        Set set = new LinkedHashSet();
        for (int i = 0; i < ext.length; i++) {
            // A null element throws NullPointerException here; duplicates differing only in case
            // collapse to one entry.
            set.add(ext[i].toLowerCase());
        }
        this.extensions = set;
        this.description = description;
    }

    /**
     * Return true if this file should be shown in the directory pane, false if it shouldn't.
     *
     * @see #getExtensionName(File)
     */
    @Override
    public boolean accept(final File f) {
        if (f == null) {
            return false;
        }
        // Directories are accepted before any extension test so the chooser can still navigate
        // into them.
        if (f.isDirectory()) {
            return true;
        }
        final String extensionName = getExtensionName(f);
        // A name with no dot has no extension and is never accepted.
        if (extensionName == null) {
            return false;
        }
        return extensions.contains(extensionName);
    }

    @Override
    public String getDescription() {
        // Built once and cached. For description "Images" and extensions gif, jpg the result is
        // "Images (*.gif, *.jpg)".
        if (fullDescription == null) {
            final StringBuffer buffer = new StringBuffer();
            if (description != null) {
                buffer.append(description);
                buffer.append(" ");
            }
            buffer.append("(");
            for (Iterator iterator = this.extensions.iterator(); iterator.hasNext();) {
                buffer.append("*.");
                buffer.append(iterator.next());
                if (iterator.hasNext()) {
                    buffer.append(", ");
                }
            }
            buffer.append(")");
            fullDescription = buffer.toString();
        }
        return fullDescription;
    }

    /**
     * 
     * @return file extension  name without "."
     */
    public String getPreferredExtensionName() {
        // Returns the first extension in the order given to the constructor; with no extensions
        // the iterator throws NoSuchElementException.
        return (String) this.extensions.iterator().next();
    }

    /**
     * 
     * @return file extension names  without "."
     */
    public String[] getExtensionNames() {
        return (String[]) this.extensions.toArray(new String[this.extensions.size()]);
    }

    /**
     * Gets the extension of a file.
     * if the file has no extension name, will be returns null
     * @param obj is file, url or string, otherwise will be returns null
     * @return extension excluding the dot
     */
    public static String getExtensionName(final Object obj) {
        // Dispatches on the runtime type; null or any other type gives null.
        if (obj instanceof URL) {
            return getExtensionName((URL) obj);
        } else if (obj instanceof File) {
            return getExtensionName((File) obj);
        } else if (obj instanceof String) {
            return getExtensionName((String) obj);
        }
        return null;
    }

    /**
     * Gets the extension of a file.
     * if the file has no extension name, will be returns null
     * @param f is file
     * @return extension excluding the dot
     * @throws NullPointerException if f is null
     */
    public static String getExtensionName(final File f) {
        final String name = f.getName();
        return getExtensionName(name);
    }

    /**
     * Gets the extension of a path and file name.
     * if the path and file name has no extension name, will be returns null
     * @param url is url
     * @return extension excluding the dot
     * @throws NullPointerException if url is null
     */
    public static String getExtensionName(final URL url) {
        // Only the path part is used, so a query such as "?x=1" after "b.png" does not affect the
        // result, which is "png".
        final String path = url.getPath();
        return getExtensionName(path);
    }

    /**
     * Gets the extension of a path and file name.
     * if the path and file name has no extension name, will be returns null
     * @param fileName path and file name
     * @return extension excluding the dot
     * @throws NullPointerException if fileName is null
     */
    public static String getExtensionName(final String fileName) {
        // The last dot wins, so "a.tar.gz" gives "gz". A trailing dot, as in "name.", gives an
        // empty string, not null.
        int index = fileName.lastIndexOf(".");
        if (index != -1) {
            return fileName.substring(index + 1).toLowerCase();
        }
        return null;
    }

    /**
     * 
     * @param fileName file name with extension
     * @return name without extension
     * @throws NullPointerException if fileName is null
     */
    public static String getNameWithoutExtension(String fileName) {
        // The last dot wins, so "a.tar.gz" gives "a.tar"; a name without a dot is returned
        // unchanged.
        int index = fileName.lastIndexOf(".");
        if (index != -1) {
            return fileName.substring(0, index);
        }
        return fileName;
    }
    /**
     * One shared instance is returned by getAcceptAllFileFilter.
     */
    private static AcceptAllFileFilter acceptAllFilter = new AcceptAllFileFilter();

    /**
     * 
     * @return Is a filter implementations that accepts all types  files
     */
    public static FileFilter getAcceptAllFileFilter() {
        return acceptAllFilter;
    }

    /*
     * AcceptAllFileFilter
     */
    static class AcceptAllFileFilter extends FileFilter {

        public AcceptAllFileFilter() {
        }

        @Override
        public boolean accept(File f) {
            return true;
        }

        @Override
        public String getDescription() {
            // Taken from the look-and-feel defaults on each call, so it follows the current look
            // and feel.
            return UIManager.getString("FileChooser.acceptAllFileFilterText");
        }
    }
}
