/*
 * Looks up the console messages ServerRun logs, by key, from one resource bundle loaded when the
 * class initializes.
 */
package com.syvotia.server;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

public class Resources {

    public static final String KEY_SERVER_STARTING_TEXT = "serverStartingText";
    public static final String KEY_SERVER_STARTED_TEXT = "serverStartedText";
    public static final String KEY_SERVER_CONFIGURATED_TEXT = "serverConfiguratedText";
    public static final String KEY_APP_DEPLOYED_TEXT = "appDeployedText";
    public static final String KEY_LAUNCH_BROWSER_TEXT = "launchBrowserText";
    public static final String KEY_SERVER_FAILED_TEXT = "serverFailedText";
    public static final String KEY_SERVER_STOPPING_TEXT = "serverStoppingText";
    public static final String KEY_SERVER_STOPPED_TEXT = "serverStoppedText";
    private static final String BUNDLE = "com.syvotia.server.resources.Bundle";
    /**
     * Loaded during class initialization, so a missing bundle makes the first use of Resources
     * fail with ExceptionInInitializerError.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE);
    
    private Resources() {
    }

    public static String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException ex) {
            ServerUtils.getLogger().log(Level.SEVERE, null, ex);
            return null;
        }
    }
}
