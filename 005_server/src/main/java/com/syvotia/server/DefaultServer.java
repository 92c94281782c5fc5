/*
 * Assembles a start-ready server instance under the working directory: creates the server and
 * website/logs directories, builds a port-80 start config pointing at them, wraps website/web as
 * the app, and obtains a ServerControl for the chosen type from ServerFactory. Depending on that
 * type, the app travels inside the start config or is exposed through getServerApp for deployment
 * after start.
 */
package com.syvotia.server;

import java.io.File;

public class DefaultServer implements ServerInstance {

    private ServerApp serverApp;
    private ServerConfig serverConfig;
    private BasicConfig startConfig;
    private ServerControl serverControl;
    private ServerType serverType;
    private File serverDir;
    private File logsDir;

    public DefaultServer() {
        this(ServerType.TOMCAT6_EMBED);
    }

    public DefaultServer(ServerType serverType) {
        this.serverType = serverType;

        String userdir = System.getProperty("user.dir");
        File userDir = new File(userdir);

        File serverDir = new File(userDir, "server");
        File websiteRootDir = new File(userDir, "website");
        File webappDir = new File(websiteRootDir, "web");
        File logsDir = new File(websiteRootDir, "logs");
        //大不了会多创建一个目录, 所以忽略结果
        serverDir.mkdir();
        //大不了会多创建一个目录, 所以忽略结果
        logsDir.mkdirs();//如果不存在logs目录, 则自动创建该目录, 同时会创建其父目录

        // Must precede createStartConfig, which reads these fields; otherwise the start config
        // would get null directories.
        this.serverDir = serverDir;
        this.logsDir = logsDir;

        ServerApp serverApp = new ServerApp(webappDir, "/");
        
        startConfig = createStartConfig();
        // These types get the app through the start config. Other types get it through
        // getServerApp(), so ServerRun deploys it after start.
        if (serverType == ServerType.JETTY7_EMBED || serverType == ServerType.TOMCAT6_EMBED || serverType == ServerType.TOMCAT7_EMBED) {
            startConfig.setServerApp(serverApp);
        } else {
            this.serverApp = serverApp;
        }
        // An unmapped type or unloadable implementation class makes ServerFactory throw, so the
        // constructor fails after the directories already exist.
        serverControl = ServerFactory.newServerControl(serverType);
    }

    
    
    public ServerType getServerType() {
        return serverType;
    }

    public ServerApp getServerApp() {
        return serverApp;
    }

    @Override
    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    @Override
    public BasicConfig getStartConfig() {
        return startConfig;
    }

    @Override
    public ServerControl getServerControl() {
        return serverControl;
    }

    private BasicConfig createStartConfig() {
        BasicConfig sc = new BasicConfig();
        // ServerRun's second argument overrides this; launchBrowser omits the port from the URL
        // while it stays 80.
        sc.setHttpPort(80);
        sc.setLogsDir(logsDir);
        sc.setServerDir(serverDir);
        return sc;
    }


 
}
