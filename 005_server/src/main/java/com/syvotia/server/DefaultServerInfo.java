/*
 * Mutable ServerInfo whose two ports are 0 until set; the package-private constructor limits
 * creation to com.syvotia.server, as in AbstractServerControl.
 */
package com.syvotia.server;

public class DefaultServerInfo implements ServerInfo {

    private int httpPort;
    private int adminHttpPort;

    DefaultServerInfo() {
    }

    public int getAdminHttpPort() {
        return adminHttpPort;
    }

    public void setAdminHttpPort(int adminHttpPort) {
        this.adminHttpPort = adminHttpPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }
}
