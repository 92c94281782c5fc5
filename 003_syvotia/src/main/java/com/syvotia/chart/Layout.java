package com.syvotia.chart;

import java.awt.Dimension;

/**
 * 布局用于图标的所有子节点的位置和大小{@link Node#setBounds(int, int, int, int)}
 *
 */
public interface Layout {
    /**
     * 返回首选大小使用指定作为容器的父容器
     * @param parent 安排子类的容器节点
     */
    Dimension getPreferredSize(Node parent);
    /**
     * 安排容器的组件
     * @param parent 安排子类的容器节点
     * @see Node#doLayout()
     */
    void doLayout(Node parent);
}
