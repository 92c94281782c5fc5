/*
 * Stacks every child of a container on the same rectangle, the area inside the insets, and hides
 * each child as it is added, so callers show one by making it visible. Size queries take the
 * largest width and the largest height among all children independently, visible or not, add the
 * insets, and run under the AWT tree lock. It keeps no state, so one instance can serve several
 * containers.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * CardLayout2布局管理器直接实现LayoutManager2接口，所以需要在布局管理器中添加一些不需要用的方法.<br>
 * 添加的组件先被隐藏，所有组件都铺满父容器的内部区域<br>
 */
public class CardLayout2 implements LayoutManager2 {
	public CardLayout2() {
	}

	public void addLayoutComponent(String name, Component comp) {
		// Container.add calls this, so a newly added card starts hidden whatever its earlier
		// visibility.
		comp.setVisible(false);
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		comp.setVisible(false);
	}

	public void removeLayoutComponent(Component comp) {
		// Nothing to do.
	}

	/**
	 * 获得包含在父布局中的所有组件的最大首选高宽
	 */
	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {

			Insets insets = parent.getInsets();

			int w = 0;
			int h = 0;

			// Hidden cards count too, so the size stays the same when a different card is shown.
			// Cards of 200x50 and 120x90 give 200x90 plus the insets.
			for (int i = 0, c = parent.getComponentCount(); i < c; i++) {
				Component comp = parent.getComponent(i);

				Dimension d = comp.getPreferredSize();
				w = Math.max(w, d.width);
				h = Math.max(h, d.height);
			}

			return new Dimension(insets.left + insets.right + w, insets.top
					+ insets.bottom + h);
		}
	}

	/**
	 * 获得包含在父布局中的所有组件的最大最小高宽
	 */
	public Dimension minimumLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {

			Insets insets = parent.getInsets();

			int w = 0;
			int h = 0;

			for (int i = 0, c = parent.getComponentCount(); i < c; i++) {
				Component comp = parent.getComponent(i);

				Dimension d = comp.getMinimumSize();
				w = Math.max(w, d.width);
				h = Math.max(h, d.height);
			}

			return new Dimension(insets.left + insets.right + w, insets.top
					+ insets.bottom + h);
		}
	}

	/**
	 * 获得包含在父布局中的所有组件的最大最大高宽
	 */
	public Dimension maximumLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {

			Insets insets = parent.getInsets();

			int w = 0;
			int h = 0;

			for (int i = 0, c = parent.getComponentCount(); i < c; i++) {
				Component comp = parent.getComponent(i);

				Dimension d = comp.getMaximumSize();
				w = Math.max(w, d.width);
				h = Math.max(h, d.height);
			}

			return new Dimension(insets.left + insets.right + w, insets.top
					+ insets.bottom + h);
		}
	}

	/**
	 * 改变父布局中所有组件的高宽度
	 * @param parent 父布局对象
	 */
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {

			Insets insets = parent.getInsets();

			int x = insets.left;
			int y = insets.top;
			int widht = parent.getWidth() - (insets.left + insets.right);
			int height = parent.getHeight() - (insets.top + insets.bottom);

			// Every child, visible or not, gets these same bounds, so switching cards needs no new
			// layout.
			for (int i = 0, c = parent.getComponentCount(); i < c; i++) {
				Component comp = parent.getComponent(i);
				comp.setBounds(x, y, widht, height);
			}
		}
	}

	/**
	 * 布局容器无效,不需要做任何操作
	 */
	public void invalidateLayout(Container constraints) {
	}

	/**
	 * Fixed centre alignment, independent of the children.
	 */
	public float getLayoutAlignmentX(Container parent) {

		return 0.5F;
	}

	public float getLayoutAlignmentY(Container parent) {

		return 0.5F;
	}
}
