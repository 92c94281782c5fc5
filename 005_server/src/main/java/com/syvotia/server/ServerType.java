package com.syvotia.server;

/**
 * Server Type
 * @see ServerFactory
 */
public enum ServerType {

    /**
     * Glassfish Version 3.i embedded版
     */
    GLASSFISHV3_EMBED,
    /**
     * Jetty Version 7.i embedded版
     */
    JETTY7_EMBED,
    /**
     * Tomcat6.i embedded版
     */
    TOMCAT6_EMBED,
    /**
     * Tomcat7.i embedded版
     */
    TOMCAT7_EMBED
}
