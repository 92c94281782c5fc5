/*
 * Places a container's children in one row (X_AXIS) or one column (Y_AXIS), each filling the full
 * inner size across the axis. Weights come from the constraints object given when a child is
 * added, and each weight is applied as a fraction of the whole leftover length. The minimum,
 * preferred and maximum sizes all follow the rule documented on preferredLayoutSize, each using
 * its own child size. Every sizing and layout pass holds the container's tree lock.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

class WeightedBoxLayout implements LayoutManager2 {
    public static final int X_AXIS = 0;
    public static final int Y_AXIS = 1;
    /**
     * Maps each added component to its Double weight or to null; a null or missing entry reads as
     * weight 0.
     */
    private Map componentWeights = new HashMap();
    private int axis;

    public WeightedBoxLayout(int axis) {
        // Only the two axis constants are accepted; any other int fails at once.
        if (axis != X_AXIS && axis != Y_AXIS) {
            throw new IllegalArgumentException("Must be X_AXIS or Y_AXIS");
        } else {
            this.axis = axis;
        }
    }

    public void setWeight(Component comp, double weight) {
        // Only components already registered through addLayoutComponent(Component, Object) can get
        // a weight; any other component is ignored.
        if (this.componentWeights.containsKey(comp)) {
            this.componentWeights.put(comp, new Double(weight));
        }

    }

    public double getWeight(Component comp) {
        Double result = (Double) this.componentWeights.get(comp);
        return result == null ? 0.0D : result.doubleValue();
    }

    /**
     * The string form of add records nothing, so such components keep weight 0 and setWeight
     * cannot change it.
     */
    public void addLayoutComponent(String name, Component component) {
    }

    public void addLayoutComponent(Component comp, Object o) {
        // Any constraint that is not a Double, including null, registers the component with no
        // weight.
        if (o instanceof Double) {
            this.componentWeights.put(comp, o);
        } else {
            this.componentWeights.put(comp, null);
        }

    }

    public void removeLayoutComponent(Component comp) {
        this.componentWeights.remove(comp);
    }

    /**
     * Hidden components are skipped; sizes add up along the axis, the other side is the largest,
     * then insets are added.
     */
    public Dimension preferredLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            Insets insets = target.getInsets();
            int ncomponents = target.getComponentCount();

            Dimension d;
            for (int i = 0; i < ncomponents; ++i) {
                Component c = target.getComponent(i);
                if (c.isVisible()) {
                    d = c.getPreferredSize();
                    if (this.axis == X_AXIS) {
                        dim.width += d.width;
                        dim.height = Math.max(dim.height, d.height);
                    } else {
                        dim.height += d.height;
                        dim.width = Math.max(dim.width, d.width);
                    }
                }
            }

            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
            return dim;
        }
    }

    /**
     * Same sum-and-maximum rule as preferredLayoutSize, applied to minimum sizes.
     */
    public Dimension minimumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            Insets insets = target.getInsets();
            int ncomponents = target.getComponentCount();

            Dimension d;
            for (int i = 0; i < ncomponents; ++i) {
                Component c = target.getComponent(i);
                if (c.isVisible()) {
                    d = c.getMinimumSize();
                    if (this.axis == X_AXIS) {
                        dim.width += d.width;
                        dim.height = Math.max(dim.height, d.height);
                    } else {
                        dim.height += d.height;
                        dim.width = Math.max(dim.width, d.width);
                    }
                }
            }

            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
            return dim;
        }
    }

    /**
     * Same rule again, applied to maximum sizes.
     */
    public Dimension maximumLayoutSize(Container target) {
        synchronized (target.getTreeLock()) {
            Dimension dim = new Dimension(0, 0);
            Insets insets = target.getInsets();
            int ncomponents = target.getComponentCount();

            Dimension d;
            for (int i = 0; i < ncomponents; ++i) {
                Component c = target.getComponent(i);
                if (c.isVisible()) {
                    d = c.getMaximumSize();
                    if (this.axis == X_AXIS) {
                        dim.width += d.width;
                        dim.height = Math.max(dim.height, d.height);
                    } else {
                        dim.height += d.height;
                        dim.width = Math.max(dim.width, d.width);
                    }
                }
            }

            dim.width += insets.left + insets.right;
            dim.height += insets.top + insets.bottom;
            return dim;
        }
    }

    // Components get their preferred size along the axis; extra space is shared by weight.
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int ncomponents = target.getComponentCount();
            int x = insets.left;
            int y = insets.top;
            // The inner size, which is negative when the insets exceed the container.
            int width = target.getWidth() - (insets.left + insets.right);
            int height = target.getHeight() - (insets.top + insets.bottom);
            int refSize = 0;

            int i;
            int j;
            if (this.axis == X_AXIS) {
                // Hidden components keep length and weight 0 here, yet the placement loop still
                // sets their bounds, with zero width.
                int[] ws = new int[ncomponents];
                double[] weights = new double[ncomponents];

                Component c;
                for (i = 0; i < ncomponents; ++i) {
                    c = target.getComponent(i);
                    if (c.isVisible()) {
                        weights[i] = this.getWeight(c);
                        Dimension delta = c.getPreferredSize();
                        ws[i] = delta.width;
                        refSize += delta.width;
                    }
                }

                // Extra space is given out only when there is some; when space is short, children
                // keep their preferred widths. For example, width 300 with preferred widths 100
                // and 100 and weights 0.25 and 0.75 leaves 100 extra, giving widths 125 and 175;
                // the int cast truncates any fraction.
                if (width > refSize) {
                    double extra = (double) (width - refSize);

                    for (j = 0; j < ncomponents; ++j) {
                        ws[j] = (int) ((double) ws[j] + extra * weights[j]);
                    }
                }

                for (j = 0; j < ncomponents; ++j) {
                    Component comp = target.getComponent(j);
                    // Children are placed in index order from the left inset, each taking the full
                    // inner height.
                    comp.setBounds(x, y, ws[j], height);
                    x += ws[j];
                }
            } else {
                // In the vertical branch, i holds the total preferred height.
                i = 0;
                int[] hs = new int[ncomponents];
                double[] weights = new double[ncomponents];

                Component comp;
                for (j = 0; j < ncomponents; ++j) {
                    comp = target.getComponent(j);
                    if (comp.isVisible()) {
                        weights[j] = this.getWeight(comp);
                        Dimension d = comp.getPreferredSize();
                        hs[j] = d.height;
                        i += d.height;
                    }
                }

                // Same share-out as the horizontal case, applied to heights; weights that sum to 1
                // fill the column up to truncation.
                if (height > i) {
                    double extra = (double) (height - i);

                    int k;
                    for (k = 0; k < ncomponents; ++k) {
                        hs[k] = (int) ((double) hs[k] + extra * weights[k]);
                    }
                }

                for (j = 0; j < ncomponents; ++j) {
                    comp = target.getComponent(j);
                    // Children are stacked from the top inset, each taking the full inner width.
                    comp.setBounds(x, y, width, hs[j]);
                    y += hs[j];
                }
            }

        }
    }

    /**
     * The layout caches no sizes, so there is nothing to clear.
     */
    public void invalidateLayout(Container target) {
    }

    public float getLayoutAlignmentX(Container target) {
        // Both alignments report centered (0.5).
        return 0.5F;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5F;
    }
}
