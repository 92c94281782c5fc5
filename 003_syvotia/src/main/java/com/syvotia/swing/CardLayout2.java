/*
 * Places every child in the same rectangle, which fills the container inside its insets, and hides
 * each component as it is added, so children stay hidden until something calls setVisible(true) on
 * them. Preferred, minimum and maximum sizes are computed the same way: take the largest width and
 * the largest height among all children's matching sizes, then add the insets. No per-component
 * state is kept, so adding, removing and invalidating need no bookkeeping.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * 所有子控件都布局在同一位置，占据容器的全部可用空间。
 * 加入的组件默认设置为不显示。
 */
public class CardLayout2 implements LayoutManager2 {
    /**
     * Runs for add(name, comp). The name is ignored and the component is only hidden.
     */
    public void addLayoutComponent(String name, Component comp) {
    	//设置为不显示
        comp.setVisible(false);
    }

    /**
     * The constraints object is ignored. Position and size come only from layoutContainer.
     */
    public void addLayoutComponent(Component comp, Object constraints) {
        // 组件在布局方法中布局
    	//设置为不显示
        comp.setVisible(false);
    }

    /**
     * Nothing is stored per component, so there is nothing to drop here.
     */
    public void removeLayoutComponent(Component comp) {
    	//do nothing
    }

    /**
     * Width and height are maximised independently and hidden children count too. For example,
     * children of 100x20 and 50x80 give 100x80, and insets of 5 on every side make 110x90.
     */
    public Dimension preferredLayoutSize(Container target) {
        // Holding the AWT tree lock keeps the child list stable while it is iterated.
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int w = 0;
            int h = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component comp = target.getComponent(i);
                Dimension size = comp.getPreferredSize();
                w = Math.max(w, size.width);
                h = Math.max(h, size.height);
            }
            w += insets.left + insets.right;
            h += insets.top + insets.bottom;
            return new Dimension(w, h);
        }
    }

    /**
     * Same rule as the preferred size, but applied to each child's minimum size.
     */
    public Dimension minimumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int w = 0;
            int h = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component comp = target.getComponent(i);
                Dimension size = comp.getMinimumSize();
                w = Math.max(w, size.width);
                h = Math.max(h, size.height);
            }
            w += insets.left + insets.right;
            h += insets.top + insets.bottom;
            return new Dimension(w, h);
        }
    }

    /**
     * Same rule again, applied to each child's maximum size.
     */
    public Dimension maximumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int w = 0;
            int h = 0;
            for (int i = 0; i < target.getComponentCount(); i++) {
                Component comp = target.getComponent(i);
                Dimension size = comp.getMaximumSize();
                w = Math.max(w, size.width);
                h = Math.max(h, size.height);
            }
            w += insets.left + insets.right;
            h += insets.top + insets.bottom;
            return new Dimension(w, h);
        }
    }

    /**
     * No cached sizes exist, so invalidation has nothing to clear.
     */
    public void invalidateLayout(Container target) {
    }

    /**
     * 所有控件布局在同一位置
     */
    public void layoutContainer(Container target) {
        // Every child gets identical bounds. For a 300x200 container with insets of 10 on every
        // side, each child is set to (10, 10, 280, 180).
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int x = insets.left;
            int y = insets.top;
            int w = target.getWidth() - (insets.left + insets.right);
            int h = target.getHeight() - (insets.top + insets.bottom);

            for (int i = 0; i < target.getComponentCount(); i++) {
                Component comp = target.getComponent(i);
                comp.setBounds(x, y, w, h);
            }
        }
    }

    /**
     * The layout reports itself as centred on both axes.
     */
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }
}
