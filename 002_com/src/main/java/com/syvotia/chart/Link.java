package com.syvotia.chart;

import java.util.List;

/**
 * 链接接口。
 * 
 */
public interface Link extends Node {

	/**
	 * 添加箭头结点。
	 * 
	 * @param arrow
	 *            箭头
	 */
	void addArrow(Arrow arrow);

	/**
	 * 删除箭头结点。
	 * 
	 * @param arrow
	 *            箭头
	 */
	void removeArrow(Arrow arrow);

	/**
	 * 获取箭头个数。
	 * 
	 * @return 箭头个数
	 */
	int getArrowCount();

	/**
	 * 获取箭头集合。
	 * 
	 * @return 箭头集合
	 */
	List getArrowList();

	/**
	 * 设置链接起始结点。
	 * 
	 * @param node
	 *            结点
	 */
	void setStartNode(Node node);

	/**
	 * 获取链接起始结点。
	 * 
	 * @return 结点
	 */
	Node getStartNode();

	/**
	 * 设置链接终止结点。
	 * 
	 * @param node
	 *            结点
	 */
	void setEndNode(Node node);

	/**
	 * 获取链接终止结点。
	 * 
	 * @return 结点
	 */
	Node getEndNode();

	/**
	 * 设置起点的箭头。
	 * 
	 * @param arrow
	 *            箭头
	 */
	void setStartArrow(Arrow arrow);

	/**
	 * 获取链接起点的箭头。
	 * 
	 * @return 箭头
	 */
	Arrow getStartArrow();

	/**
	 * 设置链接终点的箭头。
	 * 
	 * @param arrow
	 *            箭头
	 */
	void setEndArrow(Arrow arrow);

	/**
	 * 获取链接终点的箭头。
	 * 
	 * @return 箭头
	 */
	Arrow getEndArrow();

	/**
	 * 设置起点坐标。
	 * 
	 * @param px
	 *            点的x坐标
	 * @param py
	 *            点的y坐标
	 */
	void setStartLocation(int px, int py);

	/**
	 * 获取链接起点的X坐标。
	 * 
	 * @return 链接起点的X坐标
	 */
	int getStartX();

	/**
	 * 获取链接起点的Y坐标。
	 * 
	 * @return 链接起点的Y坐标
	 */
	int getStartY();

	/**
	 * 设置链接终点的X、Y坐标。
	 * 
	 * @param px
	 *            终点X坐标
	 * @param py
	 *            终点Y坐标
	 */
	void setEndLocation(int px, int py);

	/**
	 * 获取链接终点的X坐标。
	 * 
	 * @return 链接终点的X坐标
	 */
	int getEndX();

	/**
	 * 获取链接终点的Y坐标。
	 * 
	 * @return 链接终点的Y坐标
	 */
	int getEndY();

	/**
	 * 设置起点和结束点的坐标。
	 * 
	 * @param px0
	 *            始点x坐标
	 * @param py0
	 *            始点y坐标
	 * @param px1
	 *            终点x坐标
	 * @param py1
	 *            终点y坐标
	 */
	void setLocation(int px0, int py0, int px1, int py1);

	/**
	 * 重置链接的点。
	 *  
	 */
	void reset();

	/**
	 * 添加链接点。
	 * 
	 * @param px
	 *            点的x坐标
	 * @param py
	 *            点的y坐标
	 */
	void addPoint(int px, int py);

	/**
	 * 移除指定的坐标点。
	 * 
	 * @param px
	 *            点的x坐标
	 * @param py
	 *            点的y坐标
	 */
	void removePoint(int px, int py);

	/**
	 * 获取链接指定索引的链接点的X坐标。
	 * 
	 * @param i
	 *            索引
	 * @return 点的X坐标
	 */
	int getPointX(int i);

	/**
	 * 获取链接指定的索引的链接点的Y坐标。
	 * 
	 * @param i
	 *            指定的索引
	 * @return 点的Y坐标
	 */
	int getPointY(int i);

	/**
	 * 获取链接中点的个数。
	 * 
	 * @return 链接中点的个数
	 */
	int getPointCount();

	/**
	 * 获取结点中最少点的个数。
	 * 
	 * @return 最少的点的个数
	 */
	int getMinPointCount();

	/**
	 * 获取最多点的个数。
	 * 
	 * @return 最大点的个数
	 */
	int getMaxPointCount();

	/**
	 * Segment labels and point labels are set and read by the same index i through paired methods.
	 */
	void setSegmentLabel(int i, String type);

	String getSegmentLabel(int i);

	void setPointLabel(int i, String label);

	String getPointLabel(int i);
}
