/*
 * Models a connection drawn as a polyline whose points are handle nodes. handles2 keeps the start
 * handle first, the end handle last and any bend points in between, and every point accessor reads
 * a handle's centre. setLocation moves the end handles that changed and calls configureLinkShape,
 * which subclasses fill in to rebuild the path; adding or removing a bend point also reshapes it.
 * doLayout snaps each end to the centre of its attached node, and setStartNode and setEndNode keep
 * those nodes' link lists in step. Painting draws the shape, the extra arrows and the segment
 * labels above each segment. The arrow methods, setLocation, addPoint and removePoint synchronize
 * on getLock().
 */
package com.syvotia.chart;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 二点之间的复杂路由形态。
 *
 */
public abstract class AbstractLink extends AbstractNode implements Link {

	/**
	 * 建立连接的箭头集合
	 */
	private List arrows;

	/**
	 * 起点与终点的锚点
	 */
	private Handle startHandle, endHandle;

	/**
	 * 折点集合
	 */
	private List handles2 = new ArrayList(2);

	/**
	 * 起始节点
	 */
	private Node startNode;

	/**
	 * 结束节点
	 */
	private Node endNode;

	/**
	 * 起始箭头
	 */
	private Arrow startArrow;

	/**
	 * 结束箭头
	 */
	private Arrow endArrow;

	/**
	 * 标识每一条直线段的标签
	 */
	private Map<Integer, String> segmentLabels = new HashMap<>();

	/**
	 * 拐点标签
	 */
	private Map<Integer, String> pointLabels = new HashMap<>();

	/**
	 * 抽象的连线节点。默认的起点、终点设置。
	 */
	protected AbstractLink() {
		// Both end handles are created at (0,0) and registered both in handles2 and through
		// addHandle, so getPointCount is 2 right after construction; later points are inserted
		// before the end handle.
		setFillable(false);
		setCellable(false);
		setEditable(false);
		startHandle = createHandle(0, 0);
		endHandle = createHandle(0, 0);
		handles2.add(startHandle);
		handles2.add(endHandle);
		addHandle(startHandle);
		addHandle(endHandle);
	}

	/**
	 * 默认不产生锚点
	 */
	@Override
	protected List createHandles() {
		// Returns a new empty list; this link's only handles are the point handles added through
		// addHandle.
		return new ArrayList();
	}
	
	/**
	 * A single text node reused to measure and draw every segment label. Its text and location are
	 * overwritten on each use, so it keeps nothing from one paint to the next.
	 */
	private TextNode labelNode = new TextNode();

	@Override
	protected void drawShape(Graphics2D g, Shape s) {
		super.drawShape(g, s);
		if (arrows != null) {
			ListIterator iterator;
			Arrow arrow;
			// Arrows are painted from last to first, so the arrow added first is painted last and
			// ends up on top.
			for (iterator = arrows.listIterator(arrows.size()); iterator.hasPrevious();) {
				arrow = (Arrow) iterator.previous();
				if (arrow.isVisible())
					arrow.paint(g);
			}
		}
		
		int x1, y1, x2, y2;
		// 绘制线段上的标签
		for (int i = 0, n = getPointCount() - 1; i < n; i++) {
			String str = getSegmentLabel(i);
			x1 = getPointX(i);
			y1 = getPointY(i);
			x2 = getPointX(i + 1);
			y2 = getPointY(i + 1);
			// Segment i runs from point i to point i+1. For example, points (10,40) and (110,40)
			// with a 30x12 label give w=100, x = 10+(100-30)/2 = 45 and y = 40-12 = 28, so the
			// text is centred just above the segment.
			if (str != null) {
				labelNode.setText(str);
				Dimension psize = labelNode.getPreferredSize();
				int w = Math.abs(x2 - x1);
				int h = Math.abs(y2 - y1);
				x1 = x1 < x2 ? x1 : x2; // 确定左上角位置
				y1 = y1 < y2 ? y1 : y2;
				x1 += (w - psize.width) / 2; // 将文本移动到中间位置
				y1 -= psize.height; // 将文本移动到线上方
				labelNode.setLocation(x1, y1);
				labelNode.drawShape(g, null);
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Rectangle getPaintBounds(Rectangle r) {
		Rectangle bounds = super.getPaintBounds(r);
		// 为容纳线段标签，上下各扩展一个文本高度
		labelNode.setText("XYZ");
		// The height of a sample string stands in for the height of any label. For example, a text
		// height of 15 moves y up by 15 and adds 30 (15 << 1) to the height.
		Dimension psize = labelNode.getPreferredSize();
		bounds.y -= psize.height;
		bounds.height += psize.height << 1;
		return bounds;
	}

	/**
	 * 根据拐点的变化，更新连线
	 */
	protected void configureLinkShape() {
		// There is nothing to rebuild until a paint shape exists.
		if (getPaintShape() != null)
			configureLinkShape(getPaintShape());
	}

	/**
	 * 根据拐点的变化，形成线条
	 */
	protected void configureLinkShape(Shape s) {
		// Uses the current centres of the start and end handles as the endpoints.
		configureLinkShape(s, getStartX(), getStartY(), getEndX(), getEndY());
	}

	/**
	 * 根据拐点的变化，形成连线
	 */
	protected void configureLinkShape(Shape s, int x1, int y1, int x2, int y2) {
	}
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void doLayout() {
		// An attached node overrides the stored endpoint, so that end jumps to the node's centre;
		// a free end keeps its handle's current centre.
		int x1 = getStartX(), y1 = getStartY();
		int x2 = getEndX(), y2 = getEndY();
		if (startNode != null) {
			x1 = startNode.getCenterX();
			y1 = startNode.getCenterY();
		}
		if (endNode != null) {
			x2 = endNode.getCenterX();
			y2 = endNode.getCenterY();
		}
		setLocation(x1, y1, x2, y2);
	}
	
	/**
	 * 将新的图表设置到所有箭头上
	 */
	@Override
	final void onChartChanged(Chart chart) {
		// Arrows are separate nodes, so each one in the list must be handed the new chart itself.
		if (arrows != null) {
			int size = arrows.size();
			Node node;
			for (int i = 0; i < size; i++) {
				node = (Node) arrows.get(i);
				node.setChart(chart);
			}
		}
	}

	/**
	 * 重绘箭头所在的区域
	 */
	private void repaintArrow(Arrow arrow, boolean dirty) {
		// The arrow gets this link's chart before its paint bounds are measured, so the repainted
		// area is worked out in the right chart.
		arrow.setChart(getChart());
		Rectangle bounds = arrow.getPaintBounds(null);
		repaint(bounds);
	}

	/**
	 * Null and duplicate arrows are ignored. A newly added arrow is revalidated and its area
	 * repainted.
	 */
	public void addArrow(Arrow arrow) {
		if (arrow == null)
			return;
		synchronized (getLock()) {
			// The arrow list is created lazily, on first use.
			ensureLinks();
			if (!arrows.contains(arrow))
				if (arrows.add(arrow)) {
					arrow.revalidate();
					repaintArrow(arrow, true);
				}
		}
	}

	/**
	 * Repaints only when the arrow was actually in the list.
	 */
	public void removeArrow(Arrow arrow) {
		if (arrow == null)
			return;
		synchronized (getLock()) {
			if (arrows != null)
				if (arrows.remove(arrow)) {
					repaintArrow(arrow, true);
				}
		}
	}

	public int getArrowCount() {
		if (arrows == null)
			return 0;
		return arrows.size();
	}

	private transient List arrowListView;

	/**
	 * The unmodifiable view is built once and wraps the live list, so later addArrow and
	 * removeArrow calls show through it. Calling this method creates the arrow list if it does not
	 * exist yet.
	 */
	public List getArrowList() {
		if (arrowListView == null) {
			synchronized (getLock()) {
				ensureLinks();
				arrowListView = Collections.unmodifiableList(arrows);
			}
		}
		return arrowListView;
	}

	private void ensureLinks() {
		if (arrows == null)
			arrows = new LinkedList();
	}

	/**
	 * The field is assigned before removeLink and addLink run, so those calls already see the new
	 * value. Setting the same node again touches neither node's link list.
	 */
	public void setStartNode(Node startNode) {
		Node startNode2 = this.startNode;
		this.startNode = startNode;
		if (startNode2 != startNode) {
			if (startNode2 != null)
				startNode2.removeLink(this);
			if (startNode != null)
				startNode.addLink(this);
		}
	}

	public Node getStartNode() {
		return this.startNode;
	}

	public void setEndNode(Node endNode) {
		Node endNode2 = this.endNode;
		this.endNode = endNode;
		if (endNode2 != endNode) {
			if (endNode2 != null)
				endNode2.removeLink(this);
			if (endNode != null)
				endNode.addLink(this);
		}
	}

	public Node getEndNode() {
		return this.endNode;
	}

	/**
	 * Only a changed reference triggers a repaint.
	 */
	public void setStartArrow(Arrow startArrow) {
		Arrow arrow = this.startArrow;
		this.startArrow = startArrow;
		if (arrow != startArrow)
			repaint();
	}

	public Arrow getStartArrow() {
		return startArrow;
	}

	public void setEndArrow(Arrow endArrow) {
		Arrow arrow = this.endArrow;
		this.endArrow = endArrow;
		if (arrow != endArrow)
			repaint();
	}

	public Arrow getEndArrow() {
		return endArrow;
	}

	/**
	 * Keeps the current end point and moves only the start.
	 */
	public void setStartLocation(int x, int y) {
		setLocation(x, y, getEndX(), getEndY());
	}

	/**
	 * Endpoints are not stored separately; they are always read from the centres of the end
	 * handles.
	 */
	public int getStartX() {
		return startHandle.getCenterX();
	}

	public int getStartY() {
		return startHandle.getCenterY();
	}

	public void setEndLocation(int x, int y) {
		setLocation(getStartX(), getStartY(), x, y);
	}

	public int getEndX() {
		return endHandle.getCenterX();
	}

	public int getEndY() {
		return endHandle.getCenterY();
	}

	/**
	 * Only handles whose centre actually changes are moved, and the shape is rebuilt only if at
	 * least one end differs. For example, setLocation(5,5,ex,ey) with the end unchanged moves just
	 * the start handle.
	 */
	public void setLocation(int x1, int y1, int x2, int y2) {
		synchronized (getLock()) {
			int sx = getStartX(), sy = getStartY();
			int ex = getEndX(), ey = getEndY();
			boolean same = sx == x1 && sy == y1 && ex == x2 && ey == y2;
			if (!same) {
				if (sx != x1 || sy != y1)
					startHandle.setCenterLocation(x1, y1);
				if (ex != x2 || ey != y2)
					endHandle.setCenterLocation(x2, y2);
				configureLinkShape(getPaintShape(), x1, y1, x2, y2);
			}
		}
	}

	/**
	 * Removes every bend point but keeps the start and end handles, clears the path when it is a
	 * GeneralPath, then rebuilds and repaints. Removal goes through the iterator so the loop over
	 * handles2 stays valid.
	 */
	public void reset() {
		if (getPaintShape() instanceof GeneralPath)
			((GeneralPath) getPaintShape()).reset();
		Handle startHandle = this.startHandle;
		Handle endHandle = this.endHandle;
		ListIterator iterator = handles2.listIterator();
		Handle handle;
		while (iterator.hasNext()) {
			handle = (Handle) iterator.next();
			if (handle != startHandle && handle != endHandle) {
				iterator.remove();
				removeHandle(handle);
			}
		}
		configureLinkShape();
		repaint();
	}

	/**
	 * Replaces all bend points. reset drops the old ones, then each (x[i], y[i]) is inserted just
	 * before the end handle, so the array order becomes the order along the link. y must be at
	 * least as long as x; extra y values are ignored.
	 */
	public void setPoints(int[] x, int[] y) {
		reset();
		synchronized (getLock()) {
			Handle handle;
			for (int i = 0; i < x.length; i++) {
				handle = createHandle(x[i], y[i]);
				// Inserting at size()-1 puts the new point directly before the end handle; for
				// example, with [start, end] it goes to index 1.
				handles2.add(handles2.size() - 1, handle);
				addHandle(handle, handles2.size() - 1);
			}
			configureLinkShape();
		}
	}

	/**
	 * Appends one bend point as the last point before the end handle.
	 */
	public void addPoint(int x, int y) {
		synchronized (getLock()) {
			Handle handle = createHandle(x, y);
			handles2.add(handles2.size() - 1, handle);
			addHandle(handle, handles2.size() - 1);
			configureLinkShape();
		}
	}

	/**
	 * Finds the first point whose centre equals (x,y) exactly. If nothing matches, or the match is
	 * the start or end handle, the link is left unchanged.
	 */
	public void removePoint(int x, int y) {
		synchronized (getLock()) {
			Handle handle = null;
			int indexOfHandle = -1;
			Handle handle2;
			for (int i = 0; i < handles2.size(); i++) {
				handle2 = (Handle) handles2.get(i);
				if (handle2.getCenterX() == x && handle2.getCenterY() == y) {
					indexOfHandle = i;
					break;
				}
			}
			if (indexOfHandle != -1)
				handle = (Handle) handles2.get(indexOfHandle);
			if (handle != null && handle != startHandle
					&& handle != endHandle) {
				handles2.remove(handle);
				removeHandle(handle);
				configureLinkShape();
			}
		}
	}

	/**
	 * Index 0 is the start point and getPointCount()-1 the end point; an index out of range makes
	 * the list throw.
	 */
	public int getPointX(int i) {
		return ((Handle) handles2.get(i)).getCenterX();
	}

	public int getPointY(int i) {
		return ((Handle) handles2.get(i)).getCenterY();
	}

	public int getPointCount() {
		return handles2.size();
	}

	public int getMinPointCount() {
		return 2;
	}

	public int getMaxPointCount() {
		return 2;
	}

	/**
	 * 创建一个位于指定位置的点锚点
	 */
	private Handle createHandle(int x, int y) {
		// Each point handle belongs to this link, is centred on (x,y) and shows a crosshair
		// cursor.
		PointHandle handle = new PointHandle(this);
		handle.setCenterLocation(x, y);
		handle.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		return handle;
	}

	/**
	 * Labels are keyed by segment index and are not shifted when points are added or removed.
	 * Storing null hides a label, because drawShape skips null text.
	 */
	public void setSegmentLabel(int i, String label) {
		segmentLabels.put(i, label);
		repaint();
	}

	public String getSegmentLabel(int i) {
		return segmentLabels.get(i);
	}

	public void setPointLabel(int i, String label) {
		pointLabels.put(i, label);
		repaint();
	}

	public String getPointLabel(int i) {
		return pointLabels.get(i);
	}

	@Override
	public String toString() {
		return getClass().getName() + "[x1=" + getStartX() + ",y1="
				+ getStartY() + ",x2=" + getEndX() + ",y2=" + getEndY() + "]";
	}

}
