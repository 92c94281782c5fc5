/*
 * Lays out a container's visible children in a single row or column, giving each its preferred
 * size along the axis plus a weighted share of any leftover space. Weights come from Double
 * constraints passed to addLayoutComponent and can later be changed with setWeight, but only for
 * components already registered. Components that are unregistered or have a null weight count as
 * weight 0. The size queries sum child sizes along the axis, take the largest across it, and then
 * add the insets. Each method that walks the children holds the container's tree lock.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Presents a PartLayout which is similar to BoxLayout but with more expected behaviour on this Layout.
 * However, you can also use the BoxLayout instead.
 */
class PartLayout implements LayoutManager2
{
    /**
     * Specifies that components should be laid out left to right
     */
    public static final int X_AXIS = 0;

    /**
     * Specifies that components should be laid
     * out top to bottom
     */
    public static final int Y_AXIS = 1;

    /**
     * Validated in the constructor; it selects which branch every size and layout method takes.
     */
    private int axis;
    /**
     * Maps each registered component to its Double weight or to null; presence of a key is what
     * setWeight checks.
     */
    private Map componentWeights = new HashMap();

    /**
     * Creates a layout manager
     * that will lay out components along the
     * given axis.
     *
     * @param axis  the axis to lay out components along.
     */
    public PartLayout(int axis) {
        // Rejects any other value, such as 2, with an IllegalArgumentException.
        if ((axis != X_AXIS) && (axis != Y_AXIS)) {
            throw new IllegalArgumentException(
                "Must be X_AXIS or Y_AXIS");
        }
        this.axis = axis;
    }

    /**
     * Sets the weight for a component
     * @param comp the target component
     * @param weight the component's weight
     */
    public void setWeight(Component comp, double weight) {
        // Does nothing for components not already registered through addLayoutComponent(Component,
        // Object), so a weight cannot be introduced this way.
        if (componentWeights.containsKey(comp)) {
            componentWeights.put(comp, new Double(weight));
        }
    }

    public double getWeight(Component comp) {
        Double d = (Double)componentWeights.get(comp);
        // A missing or null entry yields 0, meaning the component receives no extra space in
        // layoutContainer.
        return d == null ? 0D : d.doubleValue();
    }


    /**
     * Name-based adds register nothing, so such components keep weight 0 and setWeight ignores
     * them.
     */
    public void addLayoutComponent(String name, Component comp) {

    }

    /**
     * adds a Component to the layout
     * @param comp the component to be added
     * @param constraints the componen's weight, must be Double instance
     */
    public void addLayoutComponent(Component comp, Object constraints) {
        // Any non-Double constraint, including null or a Float, is stored as a null entry; the
        // component still counts as registered, so setWeight can give it a weight later.
        if (constraints instanceof Double) {
            componentWeights.put(comp, constraints);
        } else {
            componentWeights.put(comp, null);
        }
    }

    public void removeLayoutComponent(Component comp) {
        componentWeights.remove(comp);
    }

    /**
     * For X_AXIS with visible preferred sizes 50x20 and 70x30 and insets of 2 on each side, the
     * result is width 50+70+4=124 and height 30+4=34; invisible children are skipped.
     */
    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            Insets insets = target.getInsets();
            int ncomponents = target.getComponentCount();

            for (int i = 0; i < ncomponents; i++) {
                Component comp = target.getComponent(i);

                if (comp.isVisible()) {
                    Dimension d2 = comp.getPreferredSize();
                    if (axis == X_AXIS) {
                        dim.width += d2.width;
                        dim.height = Math.max(dim.height, d2.height);
                    } else {
                        dim.width = Math.max(dim.width, d2.width);
                        dim.height += d2.height;
                    }
                }
            }

            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;

            return dim;
        }
    }

    /**
     * Same accumulation as preferredLayoutSize, using each visible child's minimum size.
     */
    public Dimension minimumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            Insets insets = target.getInsets();
            int ncomponents = target.getComponentCount();
            for (int i = 0; i < ncomponents; i++) {
                Component comp = target.getComponent(i);
                if (comp.isVisible()) {
                    Dimension d2 = comp.getMinimumSize();
                    if (axis == X_AXIS) {
                        dim.width += d2.width;
                        dim.height = Math.max(dim.height, d2.height);
                    } else {
                        dim.width = Math.max(dim.width, d2.width);
                        dim.height += d2.height;
                    }
                }
            }
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
            return dim;
        }
    }

    /**
     * Same accumulation again, using each visible child's maximum size.
     */
    public Dimension maximumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            Insets insets = target.getInsets();
            int ncomponents = target.getComponentCount();
            for (int i = 0; i < ncomponents; i++) {
                Component comp = target.getComponent(i);
                if (comp.isVisible()) {
                    Dimension d2 = comp.getMaximumSize();
                    if (axis == X_AXIS) {
                        dim.width += d2.width;
                        dim.height = Math.max(dim.height, d2.height);
                    } else {
                        dim.width = Math.max(dim.width, d2.width);
                        dim.height += d2.height;
                    }
                }
            }
            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
            return dim;
        }
    }

    /**
     * Gives each child its preferred size along the axis, adds weight times the leftover space,
     * stretches it to the full cross-axis extent, and places the children one after another
     * starting at the top-left inset.
     */
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int ncomponents = target.getComponentCount();
            int x = insets.left;
            int y = insets.top;

            // Space inside the insets; it can be zero or negative when the container is smaller
            // than its insets.
            int w = target.getWidth() - (insets.left + insets.right);
            int h = target.getHeight() - (insets.top + insets.bottom);

            // Both arrays are indexed by child position; invisible children keep size 0 and weight
            // 0, so they take no room.
            int[] sizes = new int[ncomponents];
            double[] wsizes = new double[ncomponents];
            int tsize = 0;
            if (axis == X_AXIS) {
                for (int i = 0; i < ncomponents; i++) {
                    Component comp = target.getComponent(i);
                    if (comp.isVisible()) {
                        wsizes[i] = getWeight(comp);
                        Dimension d2 = comp.getPreferredSize();
                        sizes[i] = d2.width;
                        tsize += d2.width;
                    }
                }
                // Extra space is handed out only when the available width exceeds the total
                // preferred width. Weights are not normalized: with w=300, preferred widths 100
                // and 50 and weights 0.5 and 0.25, the extra is 150, giving sizes 175 and 87 after
                // truncation, and the remaining 38 pixels stay empty.
                if (w > tsize) {
                    int w_extra = w - tsize;
                    for (int i = 0; i < ncomponents; i++) {
                        sizes[i] = (int)(sizes[i] + w_extra * wsizes[i]);
                    }
                }

                // Every child gets bounds, even invisible ones, whose size of 0 leaves x
                // unchanged.
                for (int i = 0; i < ncomponents; i++) {
                    Component comp = target.getComponent(i);
                    comp.setBounds(x, y, sizes[i], h);
                    x += sizes[i];
                }
            }
            else {
                // Vertical case mirrors the horizontal one, with heights along the axis and the
                // full width w across it.
                for (int i = 0; i < ncomponents; i++) {
                    Component comp = target.getComponent(i);
                    if (comp.isVisible()) {
                        wsizes[i] = getWeight(comp);

                        Dimension d2 = comp.getPreferredSize();
                        sizes[i] = d2.height;
                        tsize += d2.height;
                    }
                }

                // Same weighted distribution as the horizontal branch, applied to leftover height.
                if (h > tsize) {
                    int h_extra = h - tsize;
                    for (int i = 0; i < ncomponents; i++) {
                        sizes[i] = (int)(sizes[i] + h_extra * wsizes[i]);
                    }
                }

                // Children are stacked downward, each spanning the full inner width.
                for (int i = 0; i < ncomponents; i++) {
                    Component comp = target.getComponent(i);
                    comp.setBounds(x, y, w, sizes[i]);
                    y += sizes[i];
                }
            }
        }
    }

    /**
     * Nothing is cached between calls, so there is nothing to invalidate.
     */
    public void invalidateLayout(Container target) {
    }

    /**
     * The reported alignment is centered; layoutContainer itself does not use it.
     */
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }
}
