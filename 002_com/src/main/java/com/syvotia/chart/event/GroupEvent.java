/*
 * Event carrying the group node an operation concerns and the list of nodes involved; both are
 * stored as passed and returned unchanged.
 */
package com.syvotia.chart.event;

import com.syvotia.chart.GroupNode;

import java.util.EventObject;
import java.util.List;

public class GroupEvent extends EventObject {

	private GroupNode groupNode;
	/** 涉及到的节点列表 */
	private List nodeList;

	public GroupEvent(Object source, GroupNode node, List nodelist) {
		super(source);
		groupNode = node;
		nodeList = nodelist;
	}

	public GroupNode getGroupNode() {
		return groupNode;
	}

	public List getNodeList() {
		return nodeList;
	}

}
