/*
 * Wraps a non-empty list of child nodes as one node whose bounds start as the smallest rectangle
 * enclosing them. Moving the group shifts every child by the same offset.
 */
package com.syvotia.chart;

import java.util.List;

/**
 * 多个节点组成的一个组节点。
 *
 */
public class GroupNode extends AbstractNode {
    /**
     * 使用一些节点构造一个组节点
     * @param nodes 节点列表
     * @see #addNode(List)
     * @throws IllegalArgumentException 如果没有节点参数或是空的
     */
    public GroupNode(List nodes) {
        // fitToChildren reads node 0, so at least one child is required.
        if (nodes == null || nodes.isEmpty()) {
            throw new IllegalArgumentException("nodes is empty");
        }
        addNode(nodes);
        fitToChildren();
    }
    public Node findNodeAt(int x, int y) {
        // Hit testing stops at the group: a visible group answers for any point inside it, never
        // returning a child.
        if (isVisible() && contains(x, y)) {
            return this;
        }
        return null;
    }
    public void setBounds(int x, int y, int width, int height) {
        // The width and height passed here are ignored; only the position changes.
        applyBounds(x, y, width, height, true);
    }
    private void applyBounds(int x, int y, int width, int height, boolean applyChildren) {
        if (applyChildren) {
            // Offset from the old position, applied to each child; a null entry fails the
            // instanceof test and is skipped.
            int changeX = x - getX();
            int changeY = y - getY();
            int nodeCount = getNodeCount();
            for (int i = 0; i < nodeCount; i++) {
                Node node = getNode(i);
                if (node instanceof Node) {
                    node.setLocation(node.getX() + changeX, node.getY() + changeY);
                }
            }
            super.setBounds(x, y, getWidth(), getHeight());
        }else {
            // Used by fitToChildren to set the group's size without moving children that already
            // lie inside it.
            super.setBounds(x, y, width, height);
        }
    }
    // 将组的边界设置为包含所有子节点的最小矩形
    private void fitToChildren() {
        Node node = getNode(0);
        int left = node.getX();
        int top = node.getY();
        int right = left + node.getWidth();
        int bottom = top + node.getHeight();
        int nodeCount = getNodeCount();
        for (int i = 1; i < nodeCount; i++) {
            node = getNode(i);
            left = Math.min(left, node.getX());
            top = Math.min(top, node.getY());
            right = Math.max(right, node.getX() + node.getWidth());
            bottom = Math.max(bottom, node.getY() + node.getHeight());
        }
        // Example: children at (0,0,10,10) and (20,5,10,10) give left 0, top 0, right 30, bottom
        // 15, so the group becomes (0,0,30,15).
        applyBounds(left, top, right-left, bottom-top, false);
    }
}
