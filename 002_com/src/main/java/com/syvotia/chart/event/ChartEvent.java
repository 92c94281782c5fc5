package com.syvotia.chart.event;

import com.syvotia.chart.Node;

import java.util.EventObject;

/**
 * 图表事件对象基类
 */
public class ChartEvent extends EventObject {
	/**
	 * 事件引发的节点
	 */
	private Node node;

	/**
	 * 创建图表事件对象
	 * 
	 * @param source
	 *            事件源对象
	 * @param node
	 *            事件引发的节点
	 */
	public ChartEvent(Object source, Node node) {
		// EventObject rejects a null source with IllegalArgumentException; the node is kept as
		// given.
		super(source);
		this.node = node;
	}

	/**
	 * 获取事件引发的节点
	 * 
	 * @return 事件引发的节点
	 */
	public Node getNode() {
		return node;
	}
}
