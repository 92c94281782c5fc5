/*
 * Mutable bag of start settings passed to ServerControl.start: HTTP and admin ports, log, server
 * and config locations, an app to deploy at start, a random-port flag and a preferred port.
 * DefaultServer fills in port 80 and its directories, and ServerRun may then replace the port.
 */
package com.syvotia.server;

import java.io.File;

public class BasicConfig implements ServerConfig {

    /**
     * Both ports are -1 until set; DefaultServer sets httpPort to 80 but leaves adminHttpPort at
     * -1.
     */
    private int httpPort = -1;
    private int adminHttpPort = -1;
    private File logsDir;
    private File serverDir;
    private File configFile;
    /**
     * DefaultServer sets this only for JETTY7_EMBED, TOMCAT6_EMBED and TOMCAT7_EMBED; otherwise it
     * stays null.
     */
    private ServerApp serverApp;
    /**
     * True unless turned off; prefsHttpPort starts at 0.
     */
    private boolean httpPortRandomEnabled = true;
    private int prefsHttpPort;

    public BasicConfig() {
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public int getHttpPort() {
        return this.httpPort;
    }

    public int getAdminHttpPort() {
        return adminHttpPort;
    }

    public void setAdminHttpPort(int adminHttpPort) {
        this.adminHttpPort = adminHttpPort;
    }

    public File getLogsDir() {
        return this.logsDir;
    }

    public void setLogsDir(File logsDir) {
        this.logsDir = logsDir;
    }

    public File getServerDir() {
        return this.serverDir;
    }

    public void setServerDir(File serverDir) {
        this.serverDir = serverDir;
    }

    public File getConfigFile() {
        return configFile;
    }

    public void setConfigFile(File configFile) {
        this.configFile = configFile;
    }

    public ServerApp getServerApp() {
        return serverApp;
    }

    public void setServerApp(ServerApp serverApp) {
        this.serverApp = serverApp;
    }

    public boolean isHttpPortRandomEnabled() {
        return httpPortRandomEnabled;
    }

    public void setHttpPortRandomEnabled(boolean httpPortRandomEnabled) {
        this.httpPortRandomEnabled = httpPortRandomEnabled;
    }

    public int getPrefsHttpPort() {
        return prefsHttpPort;
    }

    public void setPrefsHttpPort(int prefsHttpPort) {
        this.prefsHttpPort = prefsHttpPort;
    }
}
