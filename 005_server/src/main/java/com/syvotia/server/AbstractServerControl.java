/*
 * Base for ServerControl implementations: keeps the current status and port info, hands Configable
 * configs the subclass's server object, and notifies registered listeners whenever a subclass
 * changes status through changeServerStatus.
 */
package com.syvotia.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractServerControl implements ServerControl {

    protected ServerStatus serverStatus;
    protected DefaultServerInfo serverInfo = new DefaultServerInfo();
    /**
     * Copy-on-write, so notification iterates a snapshot and listeners may register or unregister
     * during it.
     */
    private List<ServerListener> listeners = new CopyOnWriteArrayList<ServerListener>();

    protected abstract Object getServer();

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public ServerStatus getServerStatus() {
        return serverStatus;
    }

    /**
     * Null or non-Configable configs are silently ignored.
     */
    public void config(ServerConfig config) throws ServerException {
        if (config instanceof Configable) {
            Configable c = (Configable) config;
            c.config(getServer());
        }
    }

    public void addServerListener(ServerListener l) {
        if (l != null) {
            listeners.add(l);
        }
    }

    public void removeServerListener(ServerListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    protected void fireServerStatusChanged() {
        ServerEvent event = new ServerEvent(this);
        for (ServerListener l : listeners) {
            l.serverStatusChanged(event);
        }
    }

    protected void changeServerStatus(ServerStatus status) {
        // Assigned before firing so listeners see the new status.
        this.serverStatus = status;
        fireServerStatusChanged();
    }
}
