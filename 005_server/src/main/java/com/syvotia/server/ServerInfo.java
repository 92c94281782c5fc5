/*
 * Read-only view of a server's HTTP and admin HTTP port numbers.
 */
package com.syvotia.server;

public interface ServerInfo {

    int getAdminHttpPort();

    int getHttpPort();
}
