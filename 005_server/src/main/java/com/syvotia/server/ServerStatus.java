package com.syvotia.server;

/**
 * 服务器运行状态.
 */
public enum ServerStatus {
    /** 服务器启动中 */
    STARTING,
    /** 服务器运行中 */
    RUNNING,
    /** 服务器已停止 */
    STOPPED,
}
