package com.syvotia.server;

import java.util.EventObject;

/**
 * 描述服务器事件
 */
public class ServerEvent extends EventObject {

    /**
     * 创建一个新的事件实例.
     * @param source 事件源, 不能为null.
     */
    public ServerEvent(Object source) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
    }
}
