/*
 * Creates a new ServerControl for a server type by looking up its implementation class name and
 * instantiating it reflectively through its no-argument constructor on every call.
 */
package com.syvotia.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Server Factory.
 */
public class ServerFactory {

    /**
     * Covers all four ServerType constants.
     */
    private static Map<ServerType, String> servers = createServers();

    private static Map<ServerType, String> createServers() {
        Map<ServerType, String> m = new HashMap<ServerType, String>();
        m.put(ServerType.GLASSFISHV3_EMBED, "com.syvotia.server.glassfishv3.Glassfishv3EmbedServer");
        m.put(ServerType.JETTY7_EMBED, "com.syvotia.server.jetty7.Jetty7EmbedServer");
        m.put(ServerType.TOMCAT6_EMBED, "com.syvotia.server.tomcat6.Tomcat6EmbedServer");
        m.put(ServerType.TOMCAT7_EMBED, "com.syvotia.server.tomcat7.Tomcat7EmbedServer");
        return m;
    }

    private ServerFactory() {
    }

    public static ServerControl newServerControl(ServerType serverType) {
        String clazz = servers.get(serverType);
        if (clazz != null) {
            try {
                //这里设计为懒加载server实现类相关jar包.
                return (ServerControl) Class.forName(clazz).newInstance();
            } catch (Exception ex) {
                // Catches everything, including a missing class, a failing constructor or a class
                // that is not a ServerControl, and rethrows it unchecked.
                throw new IllegalStateException("server newInstance failed: " + serverType, ex);
            }
        }
        // Reached for a null or unmapped type, e.g. "serverType: null".
        throw new IllegalArgumentException("serverType: " + serverType);
    }
}
