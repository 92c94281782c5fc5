/*
 * Command-line launcher: main builds a DefaultServer from the arguments, runCli starts it, applies
 * its extra config, deploys any separately exposed app and opens a browser, and run then parks the
 * caller until interrupted. Failure anywhere in runCli is logged, triggers a stop attempt and sets
 * startFailed, which makes run return instead of waiting.
 */
package com.syvotia.server.cli;

import com.syvotia.server.DefaultServer;
import com.syvotia.server.Resources;
import com.syvotia.server.ServerControl;
import com.syvotia.server.ServerException;
import com.syvotia.server.ServerInstance;
import com.syvotia.server.ServerType;
import com.syvotia.server.ServerUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerRun {

    private ServerInstance serverInstance;
    private boolean nolaunch; //是否不启动浏览器打开首页
    /**
     * Set only by runCli's failure path and read by run.
     */
    private boolean startFailed;

    public ServerRun(ServerInstance serverInstance) {
        this.serverInstance = serverInstance;
    }

    /**
     * Runs the DefaultServer: {@code ServerRun [serverType [httpPort [nolaunch]]]}, for example
     * {@code ServerRun TOMCAT7_EMBED 8080 nolaunch}. Without arguments: Tomcat 6, port 80, browser.
     */
    public static void main(String[] args) {
        // valueOf needs an exact constant name such as JETTY7_EMBED and throws
        // IllegalArgumentException otherwise.
        ServerType serverType = args.length > 0 ? ServerType.valueOf(args[0]) : ServerType.TOMCAT6_EMBED;
        DefaultServer server = new DefaultServer(serverType);
        if (args.length > 1) {
            // A non-numeric port throws NumberFormatException before anything starts.
            server.getStartConfig().setHttpPort(Integer.parseInt(args[1]));
        }
        ServerRun serverRun = new ServerRun(server);
        // Only an exact third argument "nolaunch" suppresses the browser.
        serverRun.setNolaunch(args.length > 2 && args[2].equals("nolaunch"));
        serverRun.run();
    }

    public boolean isNolaunch() {
        return nolaunch;
    }

    public void setNolaunch(boolean nolaunch) {
        this.nolaunch = nolaunch;
    }

    
    /**
     * Blocks the caller until its thread is interrupted, then stops the server. Returns at once
     * if the server could not be started.
     */
    public void run() {
        runCli();
        if (startFailed) {
            return;
        }
        //让程序保持running, 以等待用户关闭终端, 以便关闭server.
        Thread t = new Thread() {
            @Override
            public void run() {
                // Resumes sleeping after every interrupt, so this thread never ends by itself.
                while (true) {
                    try {
                        sleep(Long.MAX_VALUE);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        };
        // Daemon, so it never keeps the JVM alive alone.
        t.setDaemon(true);
        t.start();
        try {
            // Throws InterruptedException when the calling thread, not t, is interrupted; that is
            // the only way this wait ends.
            t.join();
        } catch (InterruptedException ex) {
            //如果等待被中断, 捕获该异常, 然后stop server.

            ServerControl serverControl = serverInstance.getServerControl();
            try {
                // On failure this is logged at SEVERE and run returns normally.
                serverControl.stop();
            } catch (ServerException ex1) {
                Logger.getLogger(ServerRun.class.getName()).log(Level.SEVERE, null, ex1);
            }
        }
    }

    private void runCli() {
        ServerControl serverControl = serverInstance.getServerControl();

            try {
                ServerUtils.getLogger().log(Level.INFO, Resources.getString(Resources.KEY_SERVER_STARTING_TEXT)); //NOI18N
                serverControl.start(serverInstance.getStartConfig());
                ServerUtils.getLogger().log(Level.INFO, Resources.getString(Resources.KEY_SERVER_STARTED_TEXT)); //NOI18N
                try {
                    // The server has already started, so a config failure is logged at FINE only
                    // and startup continues.
                    serverControl.config(serverInstance.getServerConfig());
                } catch (ServerException ex) {
                    if (ServerUtils.getLogger().isLoggable(Level.FINE)) {
                        ServerUtils.getLogger().log(Level.FINE, null, ex);
                    }
                }
                ServerUtils.getLogger().log(Level.INFO, Resources.getString(Resources.KEY_SERVER_CONFIGURATED_TEXT)); //NOI18N
                // For DefaultServer this is non-null only for GLASSFISHV3_EMBED, whose app is not
                // in the start config.
                if (serverInstance.getServerApp() != null) {
                    serverControl.deploy(serverInstance.getServerApp());
                    ServerUtils.getLogger().log(Level.INFO, Resources.getString(Resources.KEY_APP_DEPLOYED_TEXT)); //NOI18N
                }
                String appName = null;
                if (serverInstance.getServerApp() != null) {
                    appName = serverInstance.getServerApp().getName();
                }
                if (!nolaunch) {
                    // Takes the port from the control's ServerInfo, not from the start config.
                    launchBrowser(appName, serverControl.getServerInfo().getHttpPort());
                }
                // Logged even when nolaunch skipped the browser.
                ServerUtils.getLogger().log(Level.INFO, Resources.getString(Resources.KEY_LAUNCH_BROWSER_TEXT)); //NOI18N
        } catch (ServerException ex) {
            // Reached for a ServerException from start or deploy; unchecked exceptions propagate
            // out of run instead.
            startFailed = true;
            ServerUtils.getLogger().log(Level.INFO, Resources.getString(Resources.KEY_SERVER_FAILED_TEXT) + ex.getMessage()); //NOI18N
            if (ServerUtils.getLogger().isLoggable(Level.FINE)) {
                ServerUtils.getLogger().log(Level.FINE, null, ex);
            }
            try {
                // Asks the control to stop even though start may have failed partway; a stop
                // failure is logged at FINE only.
                serverControl.stop();
            } catch (ServerException ex1) {
                if (ServerUtils.getLogger().isLoggable(Level.FINE)) {
                    ServerUtils.getLogger().log(Level.FINE, null, ex1);
                }
            }
        }
    }

    /**
     * For example, port 8080 and app name docs append ":8080/docs" to the localhost base, while
     * port 80 and name "/" append only "/".
     */
    private void launchBrowser(String appName, int port) { //NOI18N
        String url = "http://localhost"; //NOI18N
        if (port != 80) {
            url += ":" + port + "/"; //NOI18N
        } else {
            url += "/"; //NOI18N
        }
        if (appName != null && !appName.equals("/")) { //NOI18N
            url += appName;
        }
        // Without desktop support nothing opens and nothing is logged; browse and URI errors are
        // logged at FINE only.
        if (java.awt.Desktop.isDesktopSupported()) {
            try {
                java.awt.Desktop.getDesktop().browse(new java.net.URI(url));
            } catch (Exception ex) {
                if (ServerUtils.getLogger().isLoggable(Level.FINE)) {
                    ServerUtils.getLogger().log(Level.FINE, null, ex);
                }
            }
        }
    }
}
