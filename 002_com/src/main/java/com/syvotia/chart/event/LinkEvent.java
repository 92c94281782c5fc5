package com.syvotia.chart.event;

import com.syvotia.chart.Link;
import com.syvotia.chart.Node;

import java.util.EventObject;

/**
 * 连接器（端点连接）操作的事件类
 */
public class LinkEvent extends EventObject {
	/**
	 * 事件操作引发的连接线
	 */
	private Link link;
	/**
	 * The start and end nodes are fixed at construction. Only the link can be replaced later,
	 * through setLink.
	 */
	private Node startNode, endNode;

	/**
	 * 创建连接操作事件对象
	 * 
	 * @param source
	 *            事件源对象
	 * @param link
	 *            事件操作引发的连接线
	 * @param startNode
	 *            连接的起始节点
	 * @param endNode
	 *            连接的终止节点
	 */
	public LinkEvent(Object source, Link link, Node startNode, Node endNode) {
		super(source);
		this.link = link;
		this.startNode = startNode;
		this.endNode = endNode;
	}

	/**
	 * 获取事件操作引发的连接线
	 * 
	 * @return 事件操作引发的连接线
	 */
	public Link getLink() {
		return link;
	}

	public void setLink(Link link) {
		this.link = link;
	}

	/**
	 * 获取起始节点
	 * 
	 * @return 起始节点
	 */
	public Node getStartNode() {
		return startNode;
	}

	/**
	 * 获取终止节点
	 * 
	 * @return 终止节点
	 */
	public Node getEndNode() {
		return endNode;
	}

}
