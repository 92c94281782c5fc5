package com.syvotia.server;

import java.util.logging.Logger;

/**
 * Shared logger named "com.syvotia.server" for this package.
 */
public class ServerUtils {

    private static Logger LOG = Logger.getLogger("com.syvotia.server");

    public static Logger getLogger() {
        return LOG;
    }
    
    private ServerUtils() {
    }
}
