/*
 * Filters files for a Swing file chooser by extension, matching lowercased extensions against a
 * sorted set built in the constructors. Directories are always accepted so the chooser can still
 * browse into them. The static helpers split names at the last dot, and accept relies on them.
 */
package com.syvotia.swing;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.filechooser.FileFilter;

public class DefaultFileFilter extends FileFilter {

    private Set extensions;
    private String description;
    private String cachedDescription;

    /**
     * Both arguments are required, and the extension is stored lowercase so that matching ignores
     * case.
     */
    public DefaultFileFilter(String extension, String description) {
        if (extension == null || description == null) {
            throw new NullPointerException();
        }
        this.extensions = new TreeSet();
        this.extensions.add(extension.toLowerCase());
        this.description = description;
    }

    public DefaultFileFilter(String[] extensions, String description) {
        if (extensions == null || description == null) {
            throw new NullPointerException();
        }

        // The TreeSet sorts the extensions and merges entries that differ only in case; every
        // element must be non-null.
        Set set = new TreeSet();
        for (int i=0; i<extensions.length; i++) {
            set.add(extensions[i].toLowerCase());
        }

        this.extensions = set;
        this.description = description;
    }

    @Override
    public boolean accept(File f)    {
        if (f == null) return false;
        if (f.exists() && f.isDirectory()) return true;
        // getExtensionName lowercases its result, so Report.TXT matches txt.
        String extension = getExtensionName(f);
        if (extension == null) return false;

        return extensions.contains(extension);
    }

    @Override
    public String getDescription() {
        // Built once and then cached; with description Images and extensions png and jpg it reads
        // Images (*.jpg, *.png), in sorted order.
        if (cachedDescription == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(description);
            sb.append(" (");
            Iterator iter = extensions.iterator();
            while (iter.hasNext()) {
                sb.append("*.");
                sb.append(iter.next());
                if (iter.hasNext()) sb.append(", ");
            }
            sb.append(")");
            cachedDescription = sb.toString();
        }
        return cachedDescription;
    }

    /**
     * Returns the alphabetically first extension, since the set keeps its entries sorted.
     */
    public String getPreferredExtensionName() {
        return (String)extensions.iterator().next();
    }

    public String[] getExtensionNames() {
        return (String[])extensions.toArray(new String[extensions.size()]);
    }

    public static String getExtensionName(File f)    {
        return getExtensionName(f.getName());
    }

    public static String getExtensionName(URL url)    {
        return getExtensionName(url.getPath());
    }

    /**
     * Returns the lowercased text after the last dot, for example gz for archive.tar.gz, or null
     * when there is no dot.
     */
    public static String getExtensionName(String filename)    {
        int i = filename.lastIndexOf(".");
        if (i != -1) {
            String extension = filename.substring(i + 1);
            return extension.toLowerCase();
        }
        return null;
    }

    /**
     * Cuts at the last dot, so archive.tar.gz gives archive.tar; a name without a dot comes back
     * unchanged.
     */
    public static String getNameWithoutExtension(String filename)    {
        int i = filename.lastIndexOf(".");
        if (i != -1) {
            String pathWithoutExtension = filename.substring(0, i);
            return pathWithoutExtension;
        }
        return filename;
    }

}
