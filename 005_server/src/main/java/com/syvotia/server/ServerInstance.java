/*
 * Everything ServerRun needs: the app, both configs and the control.
 */
package com.syvotia.server;

public interface ServerInstance {

    ServerApp getServerApp();

    ServerConfig getServerConfig();

    BasicConfig getStartConfig();

    ServerControl getServerControl();
}
