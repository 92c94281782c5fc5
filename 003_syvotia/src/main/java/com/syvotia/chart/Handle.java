package com.syvotia.chart;

/**
 * 句柄是一个特殊的节点是被放置到另一个节点内的。这就是所谓的全部句柄拥有者
 */
public interface Handle extends Node {
    /**
     * 返回句柄拥有者
     * @return 句柄拥有者
     */
    Node getOwnerNode();
}
