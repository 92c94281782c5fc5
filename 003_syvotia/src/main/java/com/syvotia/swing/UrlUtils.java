/*
 * Helpers that build URLs and file names from a base URL and caller strings, plus one that reads
 * license text from a URL. resolveUrl keeps http, ftp and file strings as absolute URLs and
 * resolves anything else against the root URL's directory through resolveSibling. appendPath joins
 * a path onto a URL's own path. A malformed result prints a stack trace and comes back as null,
 * and timestamped names share one lazily created formatter.
 */
package com.syvotia.swing;

import com.syvotia.license.LicenseManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class UrlUtils {
    private static final String DATE_PATTERN = "yyyyMMddHHmmss";
    /**
     * Created on first use by currentTimestamp and reused afterwards.
     */
    private static DateFormat dateFormat;

    private UrlUtils() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static URL resolveUrl(URL rootUrl, String pageUrl) {
        if (!isEmpty(pageUrl)) {
            // Any string without one of these prefixes is treated as relative to rootUrl.
            if (!pageUrl.startsWith("http:") && !pageUrl.startsWith("ftp:") && !pageUrl.startsWith("file:")) {
                return resolveSibling(rootUrl, pageUrl);
            } else {
                try {
                    return new URL(pageUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    public static URL resolveSibling(URL siblingUrl, String target) {
        if (siblingUrl != null && target != null) {
            String path = siblingUrl.getPath();
            // The path up to the index returned by lastIndexOf(47) serves as the base directory;
            // -1 means the path has no such character.
            int pathIdx = path.lastIndexOf(47);
            URL result = null;

            try {
                boolean prefixed = false;
                // A target without a leading slash is relative and is appended to the sibling's
                // directory, while one with a leading slash replaces the whole path. For example,
                // sibling /docs/a.html with b.html gives /docs/b.html, and with /x.html gives
                // /x.html.
                if (!target.startsWith("/")) {
                    target = "/" + target;
                    prefixed = true;
                }

                if (pathIdx != -1) {
                    String newpath = path.substring(0, pathIdx);
                    if (prefixed) {
                        newpath = newpath + target;
                    } else {
                        newpath = target;
                    }

                    // Only protocol, host, port and the new path are kept, so the sibling's query
                    // and fragment are dropped.
                    result = new URL(siblingUrl.getProtocol(), siblingUrl.getHost(), siblingUrl.getPort(), newpath);
                } else {
                    result = new URL(siblingUrl.getProtocol(), siblingUrl.getHost(), siblingUrl.getPort(), target);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            return result;
        } else {
            return null;
        }
    }

    public static URL appendPath(URL url, String path) {
        if (url != null && path != null) {
            try {
                String basePath = url.getPath();
                String newPath = null;
                // A slash is inserted only when neither side supplies one; for example, /a plus b
                // gives /a/b, and /a/ plus b also gives /a/b.
                if (!basePath.endsWith("/") && !path.startsWith("/")) {
                    newPath = basePath + "/" + path;
                } else {
                    newPath = basePath + path;
                }

                return new URL(url.getProtocol(), url.getHost(), url.getPort(), newPath);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public static String getFileName(URL url, String fileName) {
        // An explicit name wins; otherwise the text after the index found by lastIndexOf(47) is
        // used, or the whole path when that index is -1.
        if (fileName != null) {
            return fileName;
        } else if (url != null) {
            String path = url.getPath();
            int pathIdx = path.lastIndexOf(47);
            return path.substring(pathIdx + 1);
        } else {
            return null;
        }
    }

    public static String chooseExtension(String fileName, String ext) {
        if (ext != null) {
            return ext;
        } else {
            // With no explicit extension, it is taken from the file name; if both are null the
            // result is null.
            return fileName != null ? DefaultFileFilter.getExtensionName(fileName) : null;
        }
    }

    public static String buildTimestampedName(String fileName, String extName) {
        String nameWithoutExtension = DefaultFileFilter.getNameWithoutExtension(fileName);
        String timestamp = currentTimestamp();
        StringBuffer buffer = new StringBuffer();
        // The result is the name without its extension, a dash, a 14-digit timestamp, a dot and
        // the extension; for example, report.xls with extension xls gives report-<timestamp>.xls.
        return buffer.append(nameWithoutExtension).append("-").append(timestamp).append(".").append(extName).toString();
    }

    private static String currentTimestamp() {
        Date date = new Date();
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        }

        return dateFormat.format(date);
    }

    public static void loadLicense(URL url) throws Exception {
        if (url != null) {
            StringBuffer sb = new StringBuffer();
            // Bytes are decoded with the platform default charset and read in 8192-char chunks.
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
            char[] cb = new char[8192];

            for (int read = reader.read(cb); read != -1; read = reader.read(cb)) {
                sb.append(cb, 0, read);
            }

            // The whole text, trimmed, goes to the license manager in one call, and a null url
            // does nothing.
            String licenseData = sb.toString().trim();
            LicenseManager.getInstance().addLicenseData(licenseData);
        }
    }
}
