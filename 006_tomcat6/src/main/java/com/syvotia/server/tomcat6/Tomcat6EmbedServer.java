/*
 * Runs a single web application inside an embedded Tomcat 6 and reports its lifecycle through the
 * inherited status methods. The constructor picks the HTTP protocol class, and start builds a
 * fresh Embedded from the config. If start fails and random ports are enabled, it rebuilds the
 * container on other ports. After a successful start, a shutdown hook is added that calls stop.
 * Deploy and undeploy calls have no effect, because the one application comes from the config
 * given to start.
 */
package com.syvotia.server.tomcat6;

import com.syvotia.server.AbstractServerControl;
import com.syvotia.server.BasicConfig;
import com.syvotia.server.Configable;
import com.syvotia.server.RandomPort;
import com.syvotia.server.ServerApp;
import com.syvotia.server.ServerException;
import com.syvotia.server.ServerStatus;
import com.syvotia.server.ServerUtils;

import java.io.File;
import java.net.InetAddress;
import java.util.logging.Level;

import org.apache.catalina.Context;
import org.apache.catalina.Engine;
import org.apache.catalina.Host;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Embedded;

/**
 * 将 tomcat 作为内嵌 Server 启动.
 */
public class Tomcat6EmbedServer extends AbstractServerControl {

    /**
     * System property read once by the constructor to choose the HTTP connector; the choice is
     * matched case-insensitively against "nio", "apr" and "bio".
     */
    private static final String TOMCAT_CONNECTOR = "tomcat.connector";
    private static final String BIO_PROTOCOL = "org.apache.coyote.http11.Http11Protocol";
    private static final String NIO_PROTOCOL = "org.apache.coyote.http11.Http11NioProtocol";
    private static final String APR_PROTOCOL = "org.apache.coyote.http11.Http11AprProtocol";
    /**
     * Defaults to NIO; it stays NIO when the property is absent or has any other value.
     */
    private String protocol = NIO_PROTOCOL;
    /**
     * Replaced on every start attempt, including each retry, so stop and getServer always act on
     * the most recently built container.
     */
    private Embedded container;

    /**
     * Worked example: -Dtomcat.connector=APR is lowercased to "apr" and selects the APR protocol,
     * while "foo" leaves NIO in place.
     */
    public Tomcat6EmbedServer() {
        String connector = System.getProperty(TOMCAT_CONNECTOR);
        if (connector != null) {
            connector = connector.toLowerCase();
            if (connector.equals("nio"))
                protocol = NIO_PROTOCOL;
            else if (connector.equals("apr"))
                protocol = APR_PROTOCOL;
            else if (connector.equals("bio"))
                protocol = BIO_PROTOCOL;
        }
    }
    
    private Embedded createEmbedded(BasicConfig config, int port) throws ServerException {
        Embedded embedded = new Embedded();

        embedded.setCatalinaHome(config.getServerDir().getPath());
        // A Configable config gets the Embedded before any context, host, engine or connector is
        // added to it.
        if (config instanceof Configable) {
            Configable configable = (Configable) config;
            configable.config(embedded);
        }

        ServerApp serverApp = config.getServerApp();
        // Without an app there is nothing to mount, so start fails here before any status change.
        if (serverApp == null)
            throw new ServerException("could not found ServerApp");
        File webappDir = serverApp.getFile();

        String contextPath = serverApp.getName();
        // An app named "/" is mounted at the root context path "", while a name such as "/shop" is
        // used unchanged.
        if (contextPath.equals("/"))
            contextPath = "";
        Context rootContext = embedded.createContext(contextPath, webappDir.getPath());

        // The host's app base is the "target" directory, resolved against the process working
        // directory.
        Host localHost = embedded.createHost("localHost", new File("target").getAbsolutePath());
        localHost.addChild(rootContext);

        Engine engine = embedded.createEngine();
        engine.setName("localEngine");
        engine.addChild(localHost);
        // The default host must match the child host's name so requests without a matching host
        // still reach the context.
        engine.setDefaultHost(localHost.getName());
        embedded.addEngine(engine);

        // The protocol chosen in the constructor decides the connector type, and with a null
        // address no bind address is set.
        Connector httpConnector = embedded.createConnector((InetAddress) null, port, protocol);
        httpConnector.setURIEncoding("UTF-8");
        embedded.addConnector(httpConnector);
        embedded.setAwait(true);
        
        return embedded;
    }

    @Override
    public void start(BasicConfig config) throws ServerException {
        int port = config.getHttpPort();
        boolean httpPortRandomEnabled = config.isHttpPortRandomEnabled();
        container = createEmbedded(config, port);
        try {
            changeServerStatus(ServerStatus.STARTING);
            container.start();
            // This is the configured port, the same one the container was built with above.
            serverInfo.setHttpPort(config.getHttpPort());
            changeServerStatus(ServerStatus.RUNNING);
        } catch (Exception ex) {
            // Without random ports enabled, the first failure goes straight to the cleanup below.
            if (httpPortRandomEnabled) {
                RandomPort rp = new RandomPort();
                int maxTry = 5;
                int tryTimes = 0;
                while (tryTimes < maxTry) {
                    tryTimes++;
                    port = rp.nextPort();
                    // 先将原来的服务stop
                    try {
                        // The failed container is stopped before it is replaced. Errors are
                        // ignored because it may be only partly started.
                        container.stop();
                    } catch (Exception e1) {
                    }
                    // Each retry builds a new Embedded from the same config on a random port. There
                    // are at most five attempts.
                    container = createEmbedded(config, port);
                    try {
                        container.start();
                        serverInfo.setHttpPort(port);
                        changeServerStatus(ServerStatus.RUNNING);
                        break;
                    } catch (Exception e) {
                        // A failed retry is logged only at FINE, and the loop moves on to the next
                        // port.
                        if (ServerUtils.getLogger().isLoggable(Level.FINE))
                            ServerUtils.getLogger().log(Level.FINE, null, e);
                    }
                }
            }
            // This holds when retries are disabled or all five failed. The thrown exception wraps
            // the first failure, not the last retry's.
            if (serverStatus != ServerStatus.RUNNING) {
                try {
                    container.stop();
                } catch (Exception e1) {
                }
                changeServerStatus(ServerStatus.STOPPED);
                throw new ServerException(ex);
            }
        }

        // This is reached only after a successful start, since every failure path above throws.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                try {
                    Tomcat6EmbedServer.this.stop();
                } catch (ServerException ignore) {
                }
            }
        });
    }

    @Override
    public void stop() throws ServerException {
        // Before start this does nothing. A LifecycleException is rethrown as ServerException and
        // leaves the status unchanged.
        try {
            if (container != null) {
                container.stop();
                changeServerStatus(ServerStatus.STOPPED);
            }
        } catch (LifecycleException ex) {
            throw new ServerException(ex);
        }
    }

    /**
     * The app is fixed when start builds the container, so this method and the two undeploy
     * methods that follow do nothing.
     */
    @Override
    public void deploy(ServerApp app) throws ServerException {
    }

    @Override
    public void undeploy(String name) throws ServerException {
    }

    @Override
    public void undeployAll() throws ServerException {
    }

    /**
     * Returns null before the first start.
     */
    @Override
    protected Object getServer() {
        return container;
    }
}
