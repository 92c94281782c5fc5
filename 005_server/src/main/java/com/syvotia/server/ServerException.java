/*
 * Checked exception that carries either a message or an underlying cause.
 */
package com.syvotia.server;

/**
 * 服务器启动/停止/配置/部署失败时抛出.
 */
public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }

    public ServerException(Throwable cause) {
        super(cause);
    }
}
