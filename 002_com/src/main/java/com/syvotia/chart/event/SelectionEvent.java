/*
 * Event carrying the node that a selection operation raised, together with the source inherited
 * from EventObject.
 */
package com.syvotia.chart.event;

import com.syvotia.chart.Node;

import java.util.EventObject;

/**
 * 图表选择操作的事件类
 */
public class SelectionEvent extends EventObject {
	/**
	 * 事件操作引发的节点
	 */
	private Node node;

	public SelectionEvent(Object source, Node node) {
		super(source);
		this.node = node;
	}

	/**
	 * 获取事件操作引发的节点
	 * 
	 * @return 事件操作引发的节点
	 */
	public Node getNode() {
		return node;
	}
}
