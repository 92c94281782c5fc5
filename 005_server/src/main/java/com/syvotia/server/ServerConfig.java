package com.syvotia.server;

/**
 * ServerConfig负责定义服务器的配置.
 * 
 */
public interface ServerConfig {
}
