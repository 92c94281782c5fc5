package com.syvotia.server;

import java.io.File;

/**
 * 一个应用(WAR/EAR)或一个目录(DocumentRoot), 以及它的应用名(上下文名, "/" 为根).
 */
public class ServerApp {

    private File file;
    private String name;

    /**
     * @param file 应用(WAR/EAR)文件或目录(DocumentRoot).
     * @param name 应用名, "/" 表示根上下文.
     */
    public ServerApp(File file, String name) {
        this.file = file;
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }
}
