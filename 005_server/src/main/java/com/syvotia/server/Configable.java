package com.syvotia.server;

/**
 * Lets a ServerConfig tune the concrete server object after start.
 */
public interface Configable {

    /**
     * 当server启动完毕以后, 如果ServerConfig实现了Configable接口, 则回调config方法对server进行额外的配置.
     * 
     * @param server 当前server
     * @throws ServerException 
     */
    void config(Object server) throws ServerException;
    
}
