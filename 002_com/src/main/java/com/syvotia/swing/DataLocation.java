/*
 * Wraps either a list of files or a list of URLs behind one type, so callers can pass a File, a
 * URL or an array of either and ask for a primary location in whichever form they need. Each
 * constructor sets only one of the two lists and takes its first element as the primary entry. The
 * getPrimary methods convert the other kind on demand through SwingUtils, and from() picks the
 * constructor by the runtime type of its argument.
 */
package com.syvotia.swing;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

/**
 * 数据位置包装类<br>
 *
 * 用于将各类数据位置对象封装起来，便于统一处理。<br>
 *
 * 数据位置对象可包括: URL, URL[], File, File[]<br>
 *  
 */
public final class DataLocation
{
    /**
     * Set only by the File constructors, and isFileList reports whether it is non-null.
     */
    private File[] fileList;
    private URL[] urlList;
    /**
     * Taken from the first element of the array passed in, and left null when that array is empty.
     */
    private File primaryFile;
    private URL primaryUrl;

    public DataLocation(File file) {
        this(new File[]{file});
    }

    public DataLocation(File[] files) {
        if (files == null)
            throw new NullPointerException();

        this.fileList = files;
        if (files != null && files.length > 0){
            this.primaryFile = files[0];
        }
    }

    public DataLocation(URL url) {
        this(new URL[]{url});
    }

    public DataLocation(URL[] urls) {
        if (urls == null)
            throw new NullPointerException();

        this.urlList = urls;
        if (urls != null && urls.length > 0){
            this.primaryUrl = urls[0];
        }
    }

    public final boolean isFileList(){
        return (fileList != null);
    }

    public final boolean isUrlList(){
        return (urlList != null);
    }

    public final URL[] getUrls(){
        return this.urlList;
    }

    public final File[] getFiles(){
        return this.fileList;
    }

    /**
     * Returns the primary file, converting the first URL if none was given.
     */
    public final File getPrimaryFile(boolean convertAsNeeded){
        File file = primaryFile;
        // Conversion is tried only when no file was given and the caller asks for it, so a
        // URL-based location yields its first URL as a file.
        if (file == null && convertAsNeeded){
            if (urlList != null && urlList.length > 0){
                URL url = urlList[0];
                if (url != null){
                    file = SwingUtils.toFile(url);
                }
            }
        }
        return file;
    }

    /**
     * Returns the primary URL, converting the first file if none was given.
     */
    public final URL getPrimaryUrl(boolean convertAsNeeded){
        URL url = primaryUrl;
        if (url == null && convertAsNeeded){
            if (fileList != null && fileList.length > 0){
                File file = fileList[0];
                if (file != null){
                    try {
                        url = SwingUtils.toURL2(file);
                    } catch (MalformedURLException ex) {
                        // A file that cannot be turned into a URL is logged, and the method then
                        // returns null.
                        SwingUtils.getLogger().log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
        return url;
    }

    public static DataLocation from(Object o){

        if (o instanceof DataLocation){

            return (DataLocation)o;

        } else if (o instanceof URL){

            return new DataLocation((URL)o);

        } else if (o instanceof File){

            return new DataLocation((File)o);

        } else if (o instanceof URL[]){

            return new DataLocation((URL[])o);

        }else if (o instanceof File[]){

            return new DataLocation((File[])o);
        }

        // Any other type, including null, gives null rather than an exception.
        return null;
    }

}
