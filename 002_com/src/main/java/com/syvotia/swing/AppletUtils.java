/*
 * Static helpers used by an applet. They build URLs and resolve them against a base, derive file
 * names and formats, read key=value data and license text from URLs, and set the default locale
 * from applet parameters. The URL builders and resolvers catch their own MalformedURLException and
 * encoding failures, log them through SwingUtils' logger and return null, so callers must check
 * for null. addLicense takes a map such as the one readMapFromUrl returns and passes its
 * "licenseData" entry to LicenseManager. The only shared state is the lazily created timestamp
 * formatter used by generateFileName.
 */
package com.syvotia.swing;

import com.syvotia.license.LicenseManager;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

class AppletUtils {

    /**
     * The private constructor blocks instantiation, because every member is static.
     */
    private AppletUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static URL addParameter(URL baseUrl, Map<String, String> params) {
        try {
            String s = baseUrl.toExternalForm();
            StringBuilder sb = new StringBuilder(s);
            // If the base URL already has a query, the first new pair follows '&'; otherwise it
            // follows '?'.
            String prefix = baseUrl.getQuery() == null ? "?" : "&";
            // 'first' becomes true once the leading separator has been written, and every later
            // pair is joined with '&'. An empty map therefore gives a URL equal to the base.
            boolean first = false;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (first) {
                    sb.append("&");
                } else {
                    sb.append(prefix);
                    first = true;
                }
                String key = entry.getKey();
                String value = entry.getValue();
                key = URLEncoder.encode(key, "UTF-8");
                value = URLEncoder.encode(value, "UTF-8");
                sb.append(key).append("=").append(value);
            }
            s = sb.toString();
            return new URL(s);
        } catch (UnsupportedEncodingException ex) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, ex);
            }
        } catch (MalformedURLException ex) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, ex);
            }
        }
        // This is reached only after a logged failure, so callers receive null.
        return null;
    }

    /**
     * This is the single-pair form and follows the same separator and encoding rules as the map
     * version.
     */
    public static URL addParameter(URL baseUrl, String paramName, String paramValue) {
        try {
            String s = baseUrl.toExternalForm();
            StringBuilder sb = new StringBuilder(s);
            String prefix = baseUrl.getQuery() == null ? "?" : "&";
            sb.append(prefix);
            paramName = URLEncoder.encode(paramName, "UTF-8");
            paramValue = URLEncoder.encode(paramValue, "UTF-8");
            sb.append(paramName).append("=").append(paramValue);
            s = sb.toString();
            return new URL(s);
        } catch (UnsupportedEncodingException ex) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, ex);
            }
        } catch (MalformedURLException ex) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, ex);
            }
        }
        return null;
    }

    /**
     * Only strings starting with "http:", "ftp:" or "file:" (case-sensitive) are parsed as they
     * stand. Anything else is resolved against baseUrl. The result is null for null or empty
     * input, or when no URL can be built.
     */
    public static URL convertToAbsolute(URL baseUrl, String fileUrl) {
        if (isEmpty(fileUrl)) {
            return null;
        }
        if (fileUrl.startsWith("http:") || fileUrl.startsWith("ftp:")
                || fileUrl.startsWith("file:")) {
            try {
                return new URL(fileUrl);
            } catch (MalformedURLException ex1) {
                if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                    SwingUtils.getLogger().log(Level.FINER, null, ex1);
                }
                return null;
            }
        } else {
            URL noqryurl = resolveRelativeUrl(baseUrl, fileUrl);
            return noqryurl;
        }
    }

    /**
     * The new URL takes srcUrl's protocol, host and port plus a new path, so srcUrl's query is not
     * carried over. A relative path replaces the last segment: /app/page.html with img/a.png gives
     * /app/img/a.png. A path that already starts with '/' is used as given, so /x.png stays
     * /x.png.
     */
    private static URL resolveRelativeUrl(URL srcUrl, String relativeUrl) {
        if (srcUrl == null || relativeUrl == null) {
            return null;
        }
        String str = srcUrl.getPath();
        URL noqryurl = null;
        int divPos = str.lastIndexOf('/');
        try {
            // slashAdded records whether the input was relative to the current directory rather
            // than to the root.
            boolean slashAdded = false;
            if (!relativeUrl.startsWith("/")) {
                relativeUrl = "/" + relativeUrl;
                slashAdded = true;
            }
            if (divPos != -1) {
                String path = str.substring(0, divPos);
                String finalpath = path;
                if (slashAdded) {
                    finalpath = path + relativeUrl;
                } else {
                    finalpath = relativeUrl;
                }
                noqryurl = new URL(srcUrl.getProtocol(), srcUrl.getHost(), srcUrl.getPort(), finalpath);
            } else {
                // If the path has no '/', as with an empty path, the slash-prefixed relative path
                // becomes the whole path.
                noqryurl = new URL(srcUrl.getProtocol(), srcUrl.getHost(), srcUrl.getPort(), relativeUrl);
            }
        } catch (MalformedURLException ex) {
            if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                SwingUtils.getLogger().log(Level.FINER, null, ex);
            }
        }
        return noqryurl;
    }

    /**
     * This appends file below the whole base path and keeps the base query. For example, base path
     * /dir with query x=1 and file a.txt gives /dir/a.txt?x=1. A '/' is inserted only when neither
     * side already supplies one.
     */
    public static URL getURLforBase(URL baseUrl, String file) {
        if (baseUrl == null || file == null) {
            return null;
        }
        URL ret = null;
        try {
            String query = baseUrl.getQuery();
            String path = baseUrl.getPath();
            String finalpath = null;
            if (path.endsWith("/") || file.startsWith("/")) {
                finalpath = path + file;
            } else {
                finalpath = path + "/" + file;
            }
            if (query != null) {
                finalpath = finalpath + "?" + query;
            }
            ret = new URL(baseUrl.getProtocol(), baseUrl.getHost(),
                    baseUrl.getPort(), finalpath);
        } catch (MalformedURLException ex) {
            if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                SwingUtils.getLogger().log(Level.FINER, null, ex);
            }
        }
        return ret;
    }

    /**
     * An explicit name wins. Otherwise the last path segment is used, so /files/report.xls gives
     * report.xls, and a path ending in '/' gives an empty string.
     */
    public static String getFileName(URL fileUrl, String originalFileName) {
        if (originalFileName != null) {
            return originalFileName;
        }
        if (fileUrl != null) {
            String path = fileUrl.getPath();
            int lastslash = path.lastIndexOf('/');
            String filename = path.substring(lastslash + 1);
            return filename;
        }
        return null;
    }

    /**
     * An explicit format wins. Otherwise the format is the file name's extension as
     * DefaultFileFilter reports it.
     */
    public static String getFileFormat(String fileName, String originalFormat) {
        if (originalFormat != null) {
            return originalFormat;
        }
        if (fileName != null) {
            return DefaultFileFilter.getExtensionName(fileName);
        }
        return null;
    }

    /**
     * Any extension is stripped from the name and fileFormat is appended. When
     * generateRandomFileName is set, a 14-digit timestamp running from year to second goes between
     * the name and the format.
     */
    public static String generateFileName(String originalFileName, String fileFormat,
                                          boolean generateRandomFileName) {
        //如果需要自动生成文件名,形如xxx-20110615200055.txt
        originalFileName = DefaultFileFilter.getNameWithoutExtension(originalFileName);
        if (generateRandomFileName) {
            Date now = new Date();
            // The formatter is created on first use and reused by later calls.
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            }
            String nowStr = dateFormat.format(now);
            String finalFileName = originalFileName + "-" + nowStr + "." + fileFormat;
            return finalFileName;
        } else {
            return originalFileName + "." + fileFormat;
        }
    }
    private static DateFormat dateFormat;

    /**
     * Reads the whole stream as text in the platform default charset, trims surrounding whitespace
     * and passes the result to LicenseManager. A null URL does nothing. Unlike addLicense, I/O and
     * license errors propagate to the caller.
     */
    public static void readLicense(URL licenseUrl) throws Exception {
        if (licenseUrl == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(licenseUrl.openStream()));
        char[] buf = new char[8192];
        int x = br.read(buf);
        while (x != -1) {
            sb.append(buf, 0, x);
            x = br.read(buf);
        }
        String s = sb.toString().trim();
        LicenseManager.getInstance().addLicenseData(s);
    }

    /**
     * Language and country together give a language-plus-country locale, and language alone gives
     * a language-only one. A country without a language is ignored. Setting the JVM default
     * affects every later locale-sensitive call, and a failure here is only logged at FINER.
     */
    public static void configLocale(Applet app) {
        String language = app.getParameter("user.language");
        String country = app.getParameter("user.country");
        Locale desiredLocale = null;
        if (language != null && country != null) {
            desiredLocale = new Locale(language, country);
        } else if (language != null) {
            desiredLocale = new Locale(language);
        }
        if (desiredLocale != null) {
            try {
                Locale.setDefault(desiredLocale);
            } catch (Exception e) {
                if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                    SwingUtils.getLogger().log(Level.FINER, null, e);
                }
            }
        }
    }

    /**
     * Parses one key=value pair per line, and a later duplicate key overwrites an earlier one.
     * Only the value whose key equals decodeKey is URL-decoded as UTF-8. On an IOException the
     * partial map is discarded and null is returned, so null means failure and an empty map means
     * no pairs were found.
     */
    public static Map<String, String> readMapFromUrl(URL controlUrl, String decodeKey) {
        BufferedReader reader = null;
        Map<String, String> map = null;
        try {
            map = new HashMap<String, String>();

            reader = new BufferedReader(new InputStreamReader(controlUrl.openStream()));
            String line = reader.readLine();
            while (line != null) {
                // split drops trailing empty strings, so "k=" gives one element and is skipped.
                // With more than one '=', only the text before the second '=' becomes the value.
                String[] kv = line.split("=");
                if (kv.length >= 2) {
                    String key = kv[0];
                    String value = kv[1];
                    if (key.equals(decodeKey)) {
                        value = URLDecoder.decode(value, "UTF-8");
                    }
                    map.put(key, value);
                }
                line = reader.readLine();
            }

        } catch (IOException ex) {
            map = null;
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, ex);
            }
        } finally {
            // The reader is closed on both the success path and the failure path. A failure while
            // closing is only logged.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex1) {
                    if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                        SwingUtils.getLogger().log(Level.FINER, null, ex1);
                    }
                }
            }
        }
        return map;
    }

    /**
     * Only the "licenseData" entry is used. A null or empty map, or a map without that entry, does
     * nothing. License errors are logged at FINER and swallowed, so the caller continues.
     */
    public static void addLicense(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        String licenseDataStr = map.get("licenseData");
        if (licenseDataStr != null) {
            try {
                LicenseManager.getInstance().addLicenseData(licenseDataStr);
            } catch (Exception e) {
                if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                    SwingUtils.getLogger().log(Level.FINER, "addLicenseData failed", e);
                }
            }
        }
    }
}
