package com.syvotia.server;

/**
 * 用于控制服务器的启动/停止等动作
 */
public interface ServerControl {

    /**
     * 启动一个新的server实例, 在该方法执行过程中将会调用以下方法:
     * <pre>
     * 1) serverStatusChanged(ServerEvent ev)
     * </pre>
     *
     * @param config 用于启动server初始化配置信息.
     * @throws ServerException 如果server启动失败, 则抛出该异常.
     */
    void start(BasicConfig config) throws ServerException;

    /**
     * 停止当前server运行, 在该方法执行过程中将会调用以下方法:
     * <pre>
     * 1) serverStatusChanged(ServerEvent ev)
     * </pre>
     * @throws ServerException 如果server停止失败, 则抛出该异常.
     */
    void stop() throws ServerException;

    /**
     * 返回一些公开的server信息, 主要包括相关端口信息等.
     * @return 一些公开的server信息.
     */
    ServerInfo getServerInfo();

    /**
     * 返回server状态.
     * @return server状态.
     */
    ServerStatus getServerStatus();

    /**
     * 配置server相关, 比如设置相关属性等.
     * @param config 用于配置server.
     */
    void config(ServerConfig config) throws ServerException;

    /**
     * 将一个应用(WAR/EAR)或一个目录(DocumentRoot)部署(deploy)到该Server中, 如果应用名
     * (app.getName())已被使用, 则抛出ServerException. 在该方法执行过程中将会调用以
     * 下方法:
     * <pre>
     * 1) serverStatusChanged(ServerEvent ev)
     * </pre>
     * @param app 应用(WAR/EAR)或目录(DocumentRoot).
     * @throws ServerException
     */
    void deploy(ServerApp app) throws ServerException;

    /**
     * 取消部署一个应用(WAR/EAR)或一个目录(DocumentRoot), 如果应用名(appName)不存在, 则抛出
     * ServerException. 在该方法执行过程中将会调用以下方法:
     * <pre>
     * 1) serverStatusChanged(ServerEvent ev)
     * </pre>
     * @param appName 已部署应用的应用名.
     * @throws ServerException
     */
    void undeploy(String appName) throws ServerException;

    /**
     * 取消所有应用的部署. 在该方法执行过程中将会调用以下方法:
     * <pre>
     * 1) serverStatusChanged(ServerEvent ev)
     * </pre>
     * @throws ServerException
     */
    void undeployAll() throws ServerException;
}
