/*
 * Groups existing nodes under one node whose bounds are the union of the children's boxes. Hit
 * testing treats the group as a single unit, and moving the group moves every child by the same
 * offset.
 */
package com.syvotia.chart;

import java.util.List;

/**
 * 图形结点组合。
 * <p>
 * 将多个图形结点组合为图形结点组。
 * 
 */
public class GroupNode extends AbstractNode {

	/**
	 * 构造函数。
	 * <p>
	 * 用指定的结点构造组合结点
	 * 
	 * @param nodes
	 *            图结点集合
	 */
	public GroupNode(List nodes) {
		// At least one node is needed because ensureLinks reads child 0 to seed the bounds.
		if (nodes == null || nodes.isEmpty()) {
			throw new IllegalArgumentException("nodes is empty");
		}
		addNode(nodes);
		ensureLinks();
	}

	@Override
	public Node findNodeAt(int px, int py) {
		// Returns the group itself, never a child; findChildNodeAt is the way to reach the
		// children.
		if (isVisible() && contains(px, py)) {
			return this;
		}
		return null;
	}

	public Node findChildNodeAt(int px, int py) {
		return super.findNodeAt(px, py);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		setBoundsInternal(x, y, width, height, true);
	}

	private void setBoundsInternal(int x, int y, int width, int height, boolean shift) {
		// A move shifts each Node child by the change in position and keeps the current size, so
		// the width and height passed to setBounds are not used.
		if (shift) {
			int dx = x - getX();
			int dy = y - getY();
			for (int i = 0, n = getNodeCount(); i < n; i++) {
				Object obj = getNode(i);
				if (obj instanceof Node) {
					Node node = (Node) obj;
					node.setLocation(node.getX() + dx, node.getY() + dy);
				}
			}
			super.setBounds(x, y, getWidth(), getHeight());
		} else {
			super.setBounds(x, y, width, height);
		}
	}

	/**
	 * 以所有子结点的外接矩形作为本结点的边界。
	 */
	private void ensureLinks() {
		// Example: children at (0,0,10,10) and (20,5,10,10) give x0=0, y0=0, x1=30, y1=15, so the
		// bounds become (0,0,30,15).
		Node node = (Node) getNode(0);
		int x0 = node.getX();
		int y0 = node.getY();
		int x1 = x0 + node.getWidth();
		int y1 = y0 + node.getHeight();
		for (int i = 1, n = getNodeCount(); i < n; i++) {
			node = (Node) getNode(i);
			x0 = Math.min(x0, node.getX());
			y0 = Math.min(y0, node.getY());
			x1 = Math.max(x1, node.getX() + node.getWidth());
			y1 = Math.max(y1, node.getY() + node.getHeight());
		}
		// shift is false so the children stay where they are while the group takes their union.
		setBoundsInternal(x0, y0, x1 - x0, y1 - y0, false);
	}
}
