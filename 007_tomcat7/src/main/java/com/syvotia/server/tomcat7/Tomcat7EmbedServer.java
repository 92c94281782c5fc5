/*
 * Runs an embedded Tomcat 7 that serves one web application at a context path on an HTTP port,
 * with the connector protocol chosen from a system property when the object is built. start builds
 * a container through createEmbedded, starts it, and parks a background thread on the server's
 * await. If that start fails and random ports are enabled, it rebuilds the container on random
 * ports. The container field is shared by getServer, stop and the shutdown hook, so stop acts only
 * after start has assigned it. Status moves through STARTING, RUNNING and STOPPED via
 * changeServerStatus.
 */
package com.syvotia.server.tomcat7;

import com.syvotia.server.AbstractServerControl;
import com.syvotia.server.BasicConfig;
import com.syvotia.server.Configable;
import com.syvotia.server.RandomPort;
import com.syvotia.server.ServerApp;
import com.syvotia.server.ServerException;
import com.syvotia.server.ServerStatus;
import com.syvotia.server.ServerUtils;

import java.io.File;
import java.util.logging.Level;

import javax.servlet.ServletException;

import org.apache.catalina.LifecycleException;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;

/**
 * Tomcat7内嵌服务器
 *
 */
public class Tomcat7EmbedServer extends AbstractServerControl {
    private static final String CATALINA_HOME_PROP = "catalina.home";
    private static final String TOMCAT_CONNECTOR = "tomcat.connector";
    private static final String BIO_PROTOCOL = "org.apache.coyote.http11.Http11Protocol";
    private static final String NIO_PROTOCOL = "org.apache.coyote.http11.Http11NioProtocol";
    private static final String APR_PROTOCOL = "org.apache.coyote.http11.Http11AprProtocol";
    //如果要使用不同的Protocol，可通过系统属性tomcat.connector进行配置
    private String protocol = NIO_PROTOCOL;
    private Tomcat container;

    /**
     * The tomcat.connector value is matched case-insensitively: "nio", "apr" or "bio" picks that
     * protocol, and any other value, or none, keeps NIO.
     */
    public Tomcat7EmbedServer() {
        String connector = System.getProperty(TOMCAT_CONNECTOR);
        if (connector != null) {
            connector = connector.toLowerCase();
            if (connector.equals("nio")) {
                protocol = NIO_PROTOCOL;
            } else if (connector.equals("apr")) {
                protocol = APR_PROTOCOL;
            } else if (connector.equals("bio")) {
                protocol = BIO_PROTOCOL;
            }
        }
    }

    /**
     * Sets catalina.home for the whole JVM and uses the server dir as base dir. A Configable
     * config adjusts the container before the webapp and connector are added. Throws
     * ServerException when there is no ServerApp or addWebapp fails.
     */
    private Tomcat createEmbedded(BasicConfig config, int port) throws ServerException {
        Tomcat _container = new Tomcat();
        String baseDir = config.getServerDir().getPath();
        System.setProperty(CATALINA_HOME_PROP, baseDir);
        _container.setBaseDir(baseDir);
        if (config instanceof Configable) {
            Configable c = (Configable) config;
            c.config(_container);
        }

        ServerApp serverApp = config.getServerApp();
        if (serverApp == null) {
            throw new ServerException("could not found ServerApp");
        }
        File webappDir = serverApp.getFile();
        String contextPath = serverApp.getName();
        // Tomcat's root context path is the empty string, so an app named "/" is mapped to "".
        if (contextPath.equals("/")) {
            contextPath = "";
        }
        try {
            _container.addWebapp(contextPath, webappDir.getPath());
        } catch (Exception ex) {
            throw new ServerException(ex);
        }

        // The connector on the given port, with UTF-8 URI decoding, becomes the default connector
        // and is also added to the service.
        Connector httpConnector = new Connector(protocol);
        httpConnector.setPort(port);
        httpConnector.setURIEncoding("UTF-8");
        _container.setConnector(httpConnector);
        _container.getService().addConnector(httpConnector);
        return _container;
    }

    /**
     * Holds the container from the latest start, or null before any start.
     */
    protected Object getServer() {
        return container;
    }

    @Override
    public void start(BasicConfig config) throws ServerException {
        int port = config.getHttpPort();
        boolean httpPortRandomEnabled = config.isHttpPortRandomEnabled();
        // This call is outside the try, so a ServerException from building the container leaves
        // start without any retry.
        container = createEmbedded(config, port);
        try {

            changeServerStatus(ServerStatus.STARTING);
            container.start();
            serverInfo.setHttpPort(config.getHttpPort());
            changeServerStatus(ServerStatus.RUNNING);
            // await blocks until shutdown, so it runs on its own thread and start can return.
            Thread t = new Thread() {

                @Override
                public void run() {
                    container.getServer().await();
                }
            };
            t.start();
        } catch (Exception ex) {
            // Each attempt stops the previous container, ignoring errors, and builds a fresh one
            // on a port from RandomPort, for at most five attempts. The first success records that
            // port and sets RUNNING, and failed attempts are logged only at FINE.
            if (httpPortRandomEnabled) {
                RandomPort rp = new RandomPort();
                int max_try = 5, try_times = 0;
                while (try_times < max_try) {
                    try_times++;
                    port = rp.nextPort();
                    try {
                        container.stop();
                    } catch (Exception e) {
                    }
                    container = createEmbedded(config, port);
                    try {
                        container.start();
                        // await blocks until shutdown, so wait in a separate thread
                        new Thread() {

                            @Override
                            public void run() {
                                container.getServer().await();
                            }
                        }.start();
                        serverInfo.setHttpPort(port);
                        changeServerStatus(ServerStatus.RUNNING);
                        break;
                    } catch (Exception e) {
                        if (ServerUtils.getLogger().isLoggable(Level.FINE)) {
                            ServerUtils.getLogger().log(Level.FINE, null, e);
                        }
                    }
                }
            }
            // If neither the first start nor a retry reached RUNNING, the last container is
            // stopped quietly and status becomes STOPPED. The first start's exception is then
            // wrapped and thrown, not the retry ones.
            if (serverStatus != ServerStatus.RUNNING) {
                try {
                    container.stop();
                } catch (Exception e) {
                }
                changeServerStatus(ServerStatus.STOPPED);
                throw new ServerException(ex);
            }
        }

        // Reached only after a successful start. The hook calls stop at JVM exit and drops its
        // ServerException. Every successful start registers one more hook.
        Runtime.getRuntime().addShutdownHook(new Thread() {

            @Override
            public void run() {
                try {
                    Tomcat7EmbedServer.this.stop();
                } catch (ServerException ex) {
                }
            }
        });
    }

    @Override
    public void stop() throws ServerException {
        // LifecycleException is rethrown as ServerException. The status changes only when a container exists and
        // stops without error.
        try {
            if (container != null) {
                container.stop();
                changeServerStatus(ServerStatus.STOPPED);
            }
        } catch (LifecycleException ex) {
            throw new ServerException(ex);
        }
    }

    @Override
    public void deploy(ServerApp app) throws ServerException {
        
    }

    @Override
    public void undeploy(String name) throws ServerException {
        
    }

    @Override
    public void undeployAll() throws ServerException {
        
    }
}
