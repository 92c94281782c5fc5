package com.syvotia.chart;

import java.util.List;

/**
 * 链接是连接节点的线。
 */
public interface Link extends Node {
    /**
     * 添加箭头到链接中
     */
    void addArrow(Arrow arrow);
    /**
     * 从链接中移除指定箭头
     */
    void removeArrow(Arrow arrow);
    /**
     * 获取箭头的数量
     */
    int getArrowCount();
    /**
     * 获取箭头的列表
     */
    List getArrowList();
    /**
     * 设置起始节点
     * @param node 起始节点
     * @see #getStartNode()
     * @see #getEndNode()
     * @see #setEndNode(Node)
     */
    void setStartNode(Node node);
    /**
     * 获取起始节点
     * @see #setStartNode(Node)
     */
    Node getStartNode();
    /**
     * 设置结束节点
     * @param node 结束节点
     * @see #getStartNode()
     * @see #getEndNode()
     * @see #setStartNode(Node)
     */
    void setEndNode(Node node);
    /**
     * 获取结束节点
     * @see #setEndNode(Node)
     */
    Node getEndNode();
    /**
     * 设置开始箭头。
     * @see #getStartArrow()
     * @see #getEndArrow()
     * @see #setEndArrow(Arrow)
     */
    void setStartArrow(Arrow arrow);
    /**
     * 获取开始箭头
     */
    Arrow getStartArrow();
    /**
     * 设置结束箭头。
     * @see #getStartArrow()
     * @see #getEndArrow()
     * @see #setStartArrow(Arrow)
     */
    void setEndArrow(Arrow arrow);
    /**
     * 获取结束箭头
     */
    Arrow getEndArrow();
    /**
     * 设置链接开始的节点位置
     */
    void setStartLocation(int x, int y);
    /**
     * 获取链接开始X坐标
     */
    int getStartX();
    /**
     * 获取链接开始Y坐标
     */
    int getStartY();
    /**
     * 设置链接结束的节点位置
     */
    void setEndLocation(int x, int y);
    /**
     * 获取链接结束X坐标
     */
    int getEndX();
    /**
     * 获取链接结束Y坐标
     */
    int getEndY();
    /**
     * 设置链接开始和结束位置
     */
    void setLocation(int startX, int startY, int endX, int endY);
    /**
     * 重置此链接
     */
    void reset();
    /**
     * 添加参考点到链接节点
     */
    void addPoint(int x, int y);
    /**
     * 删除参考点
     */
    void removePoint(int x, int y);
    /**
     * 获取参考点数量
     */
    int getPointCount();
    /**
     * 获取X索引点坐标在链接节点
     */
    int getPointX(int index);
    /**
     * 获取Y索引点坐标在链接节点
     */
    int getPointY(int index);
    /**
     * 获取最小的参考点数量
     */
    int getMinPointCount();
    /**
     * 获取最大的参考点数量
     */
    int getMaxPointCount();
}
