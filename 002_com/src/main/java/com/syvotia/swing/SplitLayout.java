/*
 * Lays out up to four components in quadrants around a cross-shaped divider whose top-left corner
 * sits at (dividerX, dividerY) and whose bar is dividerSize pixels thick. Each component is
 * registered with one of the four position constants and held in its own field, and removal clears
 * the matching field. The three size methods combine the quadrants' sizes in the same way.
 * layoutContainer reads the divider position stored by setDividerLocation to place each quadrant.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * 分隔面板的布局管理器.
 * 
 */
class SplitLayout implements LayoutManager2 {
	/**
	 * Constraint values for addLayoutComponent; they are matched by reference, so callers must
	 * pass these constants themselves.
	 */
	public static final String TOP_LEFT = "top-left";
	public static final String TOP_RIGHT = "top-right";
	public static final String BOTTOM_LEFT = "bottom-left";
	public static final String BOTTOM_RIGHT = "bottom-right";
	/**
	 * Thickness in pixels of the gap between the quadrants; it is added once to each axis of every
	 * computed size.
	 */
	private int dividerSize;
	/**
	 * Divider position in the parent's pixel coordinates, insets included: the top-left quadrant
	 * ends here and the quadrants beyond it start dividerSize further on.
	 */
	private int dividerX;
	private int dividerY;
	private Component topLeft;
	private Component topRight;
	private Component bottomLeft;
	private Component bottomRight;

	/**
	 * 实例化 <code>SplitLayout</code>.
	 */
	public SplitLayout() {
	}

	public void addLayoutComponent(String name, Component comp) {

	}

	/**
	 * 返回窗体的首选尺寸
	 */
	public Dimension preferredLayoutSize(Container parent) {
		// Width is the wider of the two rows and height the taller of the two columns, and a
		// missing quadrant counts as zero. Example: top-left 100x50, top-right 120x40, bottom-left
		// 90x60 and bottom-right 110x70, with no insets and dividerSize 5, give max(220, 200) + 5
		// = 225 by max(110, 110) + 5 = 115.
		synchronized (parent.getTreeLock()) {
			Dimension size = new Dimension();
			Dimension preferredSize = new Dimension();
			if (topLeft != null) {
				preferredSize = topLeft.getPreferredSize();
			}
			Dimension rs = new Dimension();
			if (topRight != null) {
				rs = topRight.getPreferredSize();
			}
			Dimension lb = new Dimension();
			if (bottomLeft != null) {
				lb = bottomLeft.getPreferredSize();
			}
			Dimension rb = new Dimension();
			if (bottomRight != null) {
				rb = bottomRight.getPreferredSize();
			}
			size.width = Math.max(preferredSize.width + rs.width, lb.width + rb.width);
			size.height = Math.max(preferredSize.height + lb.height, rs.height + rb.height);
			Insets insets = parent.getInsets();
			size.width += insets.left + insets.right + dividerSize;
			size.height += insets.top + insets.bottom + dividerSize;
			return size;
		}
	}

	/**
	 * 返回窗体的最小尺寸
	 */
	public Dimension minimumLayoutSize(Container parent) {
		// Same combination as preferredLayoutSize, using each quadrant's minimum size.
		synchronized (parent.getTreeLock()) {
			Dimension size = new Dimension();
			Dimension minimumSize = new Dimension();
			if (topLeft != null) {
				minimumSize = topLeft.getMinimumSize();
			}
			Dimension rs = new Dimension();
			if (topRight != null) {
				rs = topRight.getMinimumSize();
			}
			Dimension lb = new Dimension();
			if (bottomLeft != null) {
				lb = bottomLeft.getMinimumSize();
			}
			Dimension rb = new Dimension();
			if (bottomRight != null) {
				rb = bottomRight.getMinimumSize();
			}
			size.width = Math.max(minimumSize.width + rs.width, lb.width + rb.width);
			size.height = Math.max(minimumSize.height + lb.height, rs.height + rb.height);
			Insets insets = parent.getInsets();
			size.width += insets.left + insets.right + dividerSize;
			size.height += insets.top + insets.bottom + dividerSize;
			return size;
		}
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int left = insets.left;
			int top = insets.top;
			// right holds the inner width and bottom the inner height, so left + right and top +
			// bottom are the far edges of the usable area.
			int right = parent.getWidth() - (insets.left + insets.right);
			int bottom = parent.getHeight() - (insets.top + insets.bottom);
			if (topLeft != null) {
				// Example: parent width 200, no insets, dividerX 80 and dividerSize 5 give the
				// top-left quadrant width 80, and the top-right quadrant x 85 and width 200 - 80 -
				// 5 = 115.
				int width = dividerX - left;
				int height = dividerY - top;
				topLeft.setBounds(left, top, width, height);
			}
			if (topRight != null) {
				int width = (left + right) - dividerX - dividerSize;
				int height = dividerY - top;
				topRight.setBounds(dividerX + dividerSize, top, width, height);
			}
			if (bottomLeft != null) {
				int width = dividerX - left;
				int height = (top + bottom) - dividerY - dividerSize;
				bottomLeft.setBounds(left, dividerY + dividerSize, width, height);
			}
			if (bottomRight != null) {
				// Only the bottom-right quadrant treats a divider coordinate of zero or less as no
				// split on that axis; it then takes the whole inner width or height, starting at
				// the left or top inset.
				int width = (dividerX <= 0) ? right : (left + right) - dividerX - dividerSize;
				int height = (dividerY <= 0) ? bottom : (top + bottom) - dividerY - dividerSize;
				int x = (dividerX <= 0) ? left : dividerX + dividerSize;
				int y = (dividerY <= 0) ? top : dividerY + dividerSize;
				bottomRight.setBounds(x, y, width, height);
			}
		}
	}

	public void removeLayoutComponent(Component comp) {
		// Only the first field holding comp is cleared, and an unregistered component changes
		// nothing.
		if (comp == topLeft) {
			topLeft = null;
			return;
		}
		if (comp == topRight) {
			topRight = null;
			return;
		}
		if (comp == bottomLeft) {
			bottomLeft = null;
			return;
		}
		if (comp == bottomRight) {
			bottomRight = null;
			return;
		}
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		// A quadrant that is already filled rejects a second component with
		// IllegalArgumentException, so the old one must be removed first; any other constraint
		// value is rejected too.
		if (constraints == SplitLayout.TOP_LEFT) {
			if (topLeft != null) {
				throw new IllegalArgumentException(SplitLayout.TOP_LEFT + "has added");
			}
			topLeft = comp;
			return;
		}
		if (constraints == SplitLayout.TOP_RIGHT) {
			if (topRight != null) {
				throw new IllegalArgumentException(SplitLayout.TOP_RIGHT + "has added");
			}
			topRight = comp;
			return;
		}
		if (constraints == SplitLayout.BOTTOM_LEFT) {
			if (bottomLeft != null) {
				throw new IllegalArgumentException(SplitLayout.BOTTOM_LEFT + "has added");
			}
			bottomLeft = comp;
			return;
		}
		if (constraints == SplitLayout.BOTTOM_RIGHT) {
			if (bottomRight != null) {
				throw new IllegalArgumentException(SplitLayout.BOTTOM_RIGHT + "has added");
			}
			bottomRight = comp;
			return;
		}
		throw new IllegalArgumentException("constraints must be one of: TOP_LEFT, TOP_RIGHT, " + "BOTTOM_LEFT, BOTTOM_RIGHT");
	}

	public Dimension maximumLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			Dimension size = new Dimension();
			Dimension maximumSize = new Dimension();
			if (topLeft != null) {
				maximumSize = topLeft.getMaximumSize();
			}
			Dimension rs = new Dimension();
			if (topRight != null) {
				rs = topRight.getMaximumSize();
			}
			Dimension lb = new Dimension();
			if (bottomLeft != null) {
				lb = bottomLeft.getMaximumSize();
			}
			Dimension rb = new Dimension();
			if (bottomRight != null) {
				rb = bottomRight.getMaximumSize();
			}
			size.width = Math.max(maximumSize.width + rs.width, lb.width + rb.width);
			size.height = Math.max(maximumSize.height + lb.height, rs.height + rb.height);
			Insets insets = parent.getInsets();
			size.width += insets.left + insets.right + dividerSize;
			size.height += insets.top + insets.bottom + dividerSize;
			return size;
		}
	}

	public void invalidateLayout(Container target) {

	}

	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	public float getLayoutAlignmentX(Container target) {
		return 0;
	}

	public int getDividerSize() {
		return dividerSize;
	}

	public void setDividerSize(int dividerSize) {
		this.dividerSize = dividerSize;
	}

	public int getDividerX() {
		return dividerX;
	}

	public int getDividerY() {
		return dividerY;
	}

	/**
	 * Only stores the position; the new split appears at the parent's next layout pass.
	 */
	public void setDividerLocation(int dividerX, int dividerY) {
		this.dividerX = dividerX;
		this.dividerY = dividerY;
	}
}
