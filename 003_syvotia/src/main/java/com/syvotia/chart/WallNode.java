/*
 * Combines three child grids, back, side and bottom, which the constructor makes through
 * overridable factories. doLayout gives the side a full-height column of its preferred width at
 * the left, the bottom a full-width strip of its preferred height, and the back the rest.
 * drawShape paints the back as it is and paints the side and bottom under shears.
 */
package com.syvotia.chart;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * 墙面元件，由后壁、侧壁和底面三个网格组成。
 */
public class WallNode extends GridNode {
	
	private GridNode backNode;
	
	private GridNode sideNode;
	
	private GridNode bottomNode;
	
	public WallNode() {
		//创建内容 
		backNode = createBackNode();
		sideNode = createSideNode();
		bottomNode = createBottomNode();
		addNode(backNode);
		addNode(sideNode);
		addNode(bottomNode);
	}
	
	@Override
	public void setGridSize(int width, int height) {
		super.setGridSize(width, height);
	}
	
	protected GridNode createBackNode() {
		return new GridNode();
	}
	
	protected GridNode createSideNode() {
		GridNode node = new GridNode();
		node.setPreferredSize(new Dimension(32, 32));
		return node;
	}

	protected GridNode createBottomNode() {
		GridNode node = new GridNode();
		node.setPreferredSize(new Dimension(32, 32));
		return node;
	}
	
	/**
	 * 获得后壁栅格对象。
	 * @return 后壁
	 */
	public GridNode getBackNode() {
		return backNode;
	}
	
	/**
	 * 获得侧壁栅格对象。
	 * @return 侧壁
	 */
	public GridNode getSideNode() {
		return sideNode;
	}
	
	/**
	 * 获得底面栅格对象。
	 * @return 地板
	 */
	public GridNode getBottomNode() {
		return bottomNode;
	}
	
	@Override
	protected void drawShape(Graphics2D g, Shape s) {
		backNode.paint(g);
		AffineTransform saved = g.getTransform();
		// shear(1.5, 1.0) maps (x, y) to (x + 1.5y, x + y), so the side's point (10, 0) lands at
		// (10, 10).
		g.shear(1.5, 1.0);
		sideNode.paint(g);
		// Restored before the bottom's shear so the two shears do not compound.
		g.setTransform(saved);
		g.shear(1.0, 1.5);
		bottomNode.paint(g);
		g.setTransform(saved);
	}

	@Override
	public void doLayout() {
		Insets insets = getMargin();
		int left = getX() + insets.left,
				top = getY() + insets.top,
				width = getWidth() - (insets.left + insets.right),
				height = getHeight() - (insets.top + insets.bottom);
		
		Dimension sv = sideNode.getPreferredSize();
		Dimension bv = bottomNode.getPreferredSize();
		sideNode.setBounds(left, top, sv.width, height);
		// At origin with no margin, size 200x100 and 32x32 preferred sizes, the side is (0, 0, 32,
		// 100), the bottom (0, 68, 200, 32) and the back (32, 0, 168, 68).
		bottomNode.setBounds(left, top + height - bv.height, width, bv.height);
		
		left += sv.width;
		width -= sv.width;
		height -= bv.height;
		backNode.setBounds(left, top, width, height);
	}
	
}
