/*
 * Opens a local file by converting it to a URL and passing it to Utils.showDocument. A conversion
 * failure is logged at SEVERE and otherwise ignored.
 */
package com.syvotia.swing;

import java.io.File;
import java.net.MalformedURLException;
import java.util.logging.Level;

class DesktopUtils {

    private DesktopUtils() {
    }

    public static void open(File file) {
        try {
            Utils.showDocument(file.toURL());
        } catch (MalformedURLException ex) {
            if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
                SwingUtils.getLogger().log(Level.SEVERE, null, ex);
            }
        }
    }
}
