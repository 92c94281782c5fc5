/*
 * Lays out each component at its preferred size in one of nine anchor spots of its container: four
 * corners, four edge middles or the center. Each component's Location is kept in an identity map
 * filled by addLayoutComponent or setComponentLocation and read by layoutContainer. Several
 * components may share a Location, in which case they are placed on top of each other. The size
 * queries add up the widths and heights of all components plus the container insets, so the
 * container is asked to be large enough for every component laid out side by side in both
 * directions.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * <p>
 * <code>AnchorLayout</code>是一个简单的布局管理器，它允许将组件放置在九个固定的位置上，每个位置定位需指定为一个{@link Location}。
 * <p>
 * <code>Location</code>可以是以下其中之一：
 * <ul>
 * <li>{@link Location#NE Location.NE}: 右上角
 * <li>{@link Location#NW Location.NW}: 左上角
 * <li>{@link Location#SE Location.SE}: 右下角
 * <li>{@link Location#SW Location.SW}: 左下角
 * <li>{@link Location#N Location.N}: 上边界的中部
 * <li>{@link Location#S Location.S}: 下边界的中部
 * <li>{@link Location#E Location.E}: 右边界的中部
 * <li>{@link Location#W Location.W}: 左边界的中部
 * <li>{@link Location#C Location.C}: 中心
 * </ul>
 * <p>
 * <code>AnchorLayout</code>与<code>BorderLayout</code>的区别是，
 * <code>AnchorLayout</code>允许向指定的方向添加一个以上的组件，并且组件保持其首选大小。
 */
public class AnchorLayout implements LayoutManager2 {

    /**
     * 指定组件应被放置的位置。
     * 可以是以下的四个角或是一侧的中部：
     * <ul>
     * <li>{@link Location#NE Location.NE}:右上角
     * <li>{@link Location#NW Location.NW}: 左上角
     * <li>{@link Location#SE Location.SE}: 右下角
     * <li>{@link Location#SW Location.SW}: 左下角
     * <li>{@link Location#N Location.N}:上边界的中部
     * <li>{@link Location#S Location.S}:下边界的中部
     * <li>{@link Location#E Location.E}:右边界的中部
     * <li>{@link Location#W Location.W}:左边界的中部
     * <li>{@link Location#C Location.C}:中心
     * </ul>
     */
    public enum Location {

        /** 右上角 */
        NE,
        /** 左上角 */
        NW,
        /** 右下角 */
        SE,
        /** 左下角 */
        SW,
        /** 上边界的中部 */
        N,
        /** 下边界的中部 */
        S,
        /** 右边界的中部 */
        E,
        /** 左边界的中部 */
        W,
        /** 中心 */
        C;
    }
    /**
     * IdentityHashMap compares components by reference, so two components that are equal by
     * equals() still get separate entries; iteration order is not defined.
     */
    private Map<Component, Location> locations = new IdentityHashMap<>();

    private static void checkConstraints(Object constraints) {
        // Any value that is not a Location, null included, is rejected with
        // IllegalArgumentException.
        if (constraints == null
                || !(constraints instanceof Location)) {
            throw new IllegalArgumentException(
                    "constraints must be one of Location");
        }
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // The constraint is checked before the null test, so a null component with a bad
        // constraint still throws.
        checkConstraints(constraints);
        if (comp == null) {
            return;
        }
        Location ap = (Location) constraints;
        // Adding a component again replaces its Location instead of adding a second entry.
        locations.put(comp, ap);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();

            Dimension maxDim = new Dimension();
            // Maximum sizes are summed in both directions; for example, 100x20 and 50x30 give
            // 150x50 before insets.
            for (Component comp : locations.keySet()) {
                Dimension dim = comp.getMaximumSize();
                maxDim.width += dim.width;
                maxDim.height += dim.height;
            }
            maxDim.width += insets.left + insets.right;
            maxDim.height += insets.top + insets.bottom;
            return maxDim;
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        // Zero means aligned to the left, and getLayoutAlignmentY likewise aligns to the top.
        return 0f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0f;
    }

    @Override
    public void invalidateLayout(Container target) {
        /* do nothing */
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
        // Passes the name string as the constraint, so the same Location check applies.
        addLayoutComponent(comp, name);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        // Removing a component that was never added leaves the map unchanged.
        locations.remove(comp);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();

            Dimension prefDim = new Dimension();
            // Same sum as the maximum size but with preferred sizes, which is also the size each
            // component gets in layoutContainer.
            for (Component comp : locations.keySet()) {
                Dimension dim = comp.getPreferredSize();
                prefDim.width += dim.width;
                prefDim.height += dim.height;
            }

            prefDim.width += insets.left + insets.right;
            prefDim.height += insets.top + insets.bottom;
            return prefDim;
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();

            Dimension minDim = new Dimension();
            // Minimum sizes are summed the same way as preferred and maximum sizes.
            for (Component comp : locations.keySet()) {
                Dimension dim = comp.getMinimumSize();
                minDim.width += dim.width;
                minDim.height += dim.height;
            }

            minDim.width += insets.left + insets.right;
            minDim.height += insets.top + insets.bottom;
            return minDim;
        }
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            if (locations.isEmpty()) {
                return;
            }
            Insets insets = parent.getInsets();
            int left = insets.left;
            int top = insets.top;
            // The free area inside the insets; the placements are not clamped, so a component
            // larger than this area gets a negative offset and extends past the edge.
            int width = parent.getWidth() - (insets.left + insets.right);
            int height = parent.getHeight() - (insets.top + insets.bottom);

            for (Map.Entry<Component, Location> e : locations.entrySet()) {
                Component comp = e.getKey();
                Location pos = e.getValue();
                Dimension dim = comp.getPreferredSize();

                if (pos == Location.NE) {
                    // Right-aligned placements subtract the component width from the right inner
                    // edge.
                    comp.setBounds(
                            left + width - dim.width,
                            top,
                            dim.width,
                            dim.height);
                } else if (pos == Location.NW) {
                    comp.setBounds(
                            left,
                            top,
                            dim.width,
                            dim.height);
                } else if (pos == Location.SE) {
                    comp.setBounds(
                            left + width - dim.width,
                            top + height - dim.height,
                            dim.width,
                            dim.height);
                } else if (pos == Location.SW) {
                    comp.setBounds(
                            left,
                            top + height - dim.height,
                            dim.width,
                            dim.height);
                } else if (pos == Location.N) {
                    // Centering uses integer halves; for example, an inner width of 301 and a
                    // component width of 100 give left + 150 - 50, which is left + 100.
                    comp.setBounds(
                            left + (width / 2) - (dim.width / 2),
                            top,
                            dim.width,
                            dim.height);
                } else if (pos == Location.S) {
                    comp.setBounds(
                            left + (width / 2) - (dim.width / 2),
                            top + height - dim.height,
                            dim.width,
                            dim.height);
                } else if (pos == Location.E) {
                    comp.setBounds(
                            left + width - dim.width,
                            top + (height / 2) - (dim.height / 2),
                            dim.width,
                            dim.height);
                } else if (pos == Location.W) {
                    comp.setBounds(
                            left,
                            top + (height / 2) - (dim.height / 2),
                            dim.width,
                            dim.height);
                } else if (pos == Location.C) {
                    // The center spot combines both halvings, so components with this Location
                    // stack on the same point.
                    comp.setBounds(
                            left + (width / 2) - (dim.width / 2),
                            top + (height / 2) - (dim.height / 2),
                            dim.width,
                            dim.height);
                }
            }
        }
    }

    /**
     * 返回指定约束的组件。
     * @param constraints 待获取约束<code>Location</code>
     * @return 指定约束的组件，如果没有该类型的组件位于容器内则为<code>null</code>.
     */
    public Component getLayoutComponent(Object constraints) {
        checkConstraints(constraints);
        // With several components at one Location, whichever the identity map yields first is
        // returned.
        for (Component comp : locations.keySet()) {
            Location pos = locations.get(comp);
            // Enum constants are singletons, so reference comparison is enough; no match returns
            // null.
            if (pos == constraints) {
                return comp;
            }
        }
        return null;
    }

    /**
     * 返回在该容器内指定组件的<code>Location</code>。
     * @param comp 待获取其<code>Location</code>的组件
     * @return 如果给定的组件存在于容器中, 返回相应组件的<code>Location</code>;否则为<code>null</code>.
     */
    public Location getComponentLocation(Component comp) {
        // Lookup is by reference, so an unregistered component gives null.
        return locations.get(comp);
    }

    /**
     * 为容器中的一个组件设置<code>Location</code>约束。
     * @param comp 将被设置<code>Location</code>的组件
     * @param location 为组件指定的<code>Location</code>
     */
    public void setComponentLocation(Component comp, Location location) {
        // Like addLayoutComponent, this checks the Location before the null test and replaces any
        // earlier Location for the component.
        checkConstraints(location);
        if (comp == null) {
            return;
        }
        locations.put(comp, location);
    }
}
