package com.syvotia.server;

import java.util.EventListener;

/**
 * 服务器监听器.
 */
public interface ServerListener extends EventListener {

    /**
     * server状态变化.
     * @param ev 事件, 不会为null.
     */
    void serverStatusChanged(ServerEvent ev);
}
