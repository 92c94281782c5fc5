/*
 * Builds a scroll bar that draws nothing of its own. The base bar's parts are hidden, and its
 * whole area is taken by a split pane that holds a tabbed pane and a viewport wrapping a second,
 * proxy scroll bar. The proxy shares this bar's model, so dragging it moves whatever the model
 * drives. The orientation, model and increment setters here are forwarded to the proxy. Until an
 * increment is set explicitly, the proxy asks the enclosing scroll pane's view for its unit and
 * block steps. The tab strip stays collapsed to zero size with no divider until tabbing is
 * enabled.
 */
package com.syvotia.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * 扩展 ScrollBar 添加页签功能
 */
public class XScrollBar extends JScrollBar {

    /**
     * The bar the user actually sees and drags; it lives inside the viewport built by
     * createScrollBarViewport.
     */
    private JScrollBar proxyScrollBar;
    private JTabbedPane tabbedPane;
    private JSplitPane splitPane;
    /**
     * False by default, so the tabbed pane starts at size zero and the divider is hidden.
     */
    private boolean tabbedEnabled;

    public XScrollBar() {
        this(VERTICAL);
    }

    public XScrollBar(int orientation) {
        super(orientation);

        final JScrollBar bar = this;
        proxyScrollBar = new JScrollBar() {
            // Become true once a caller sets an increment explicitly; from then on the stored
            // JScrollBar value wins over the view's Scrollable answers.
            private boolean unitIncrementSet;
            private boolean blockIncrementSet;

            private JViewport getScrollPaneViewport() {
                // Searches upward from the proxy, through its viewport, the split pane and the
                // outer bar, to the first enclosing JScrollPane; returns null while the bar is not
                // inside one.
                JScrollPane sp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
                if (sp != null) {
                    return sp.getViewport();
                }
                return null;
            }

            @Override
            public void setUnitIncrement(int unitIncrement) {
                unitIncrementSet = true;
                super.setUnitIncrement(unitIncrement);
            }

            @Override
            public int getUnitIncrement(int direction) {
                JViewport vp = getScrollPaneViewport();
                // Falls back to the stored increment when one was set, when there is no scroll
                // pane, or when the view cannot report its own step.
                if (unitIncrementSet || vp == null || !(vp.getView() instanceof Scrollable)) {
                    return super.getUnitIncrement(direction);
                }

                Scrollable view = (Scrollable) vp.getView();
                Rectangle vr = vp.getViewRect();
                return view.getScrollableUnitIncrement(vr, getOrientation(), direction);
            }

            @Override
            public void setBlockIncrement(int blockIncrement) {
                blockIncrementSet = true;
                super.setBlockIncrement(blockIncrement);
            }

            @Override
            public int getBlockIncrement(int direction) {
                JViewport vp = getScrollPaneViewport();
                if (blockIncrementSet || vp == null) {
                    return super.getBlockIncrement(direction);
                }

                if (vp.getView() instanceof Scrollable) {
                    Scrollable view = (Scrollable) vp.getView();
                    Rectangle vr = vp.getViewRect();
                    return view.getScrollableBlockIncrement(vr, getOrientation(), direction);
                } else {
                    // A view that is not Scrollable pages by one full visible extent; for example,
                    // a viewport 300 pixels tall gives a vertical block step of 300.
                    if (getOrientation() == VERTICAL) {
                        return vp.getExtentSize().height;
                    } else {
                        return vp.getExtentSize().width;
                    }
                }
            }
        };
        // Sharing the model is what links the two bars: the proxy's value changes are this bar's
        // value changes.
        proxyScrollBar.setOrientation(bar.getOrientation());
        proxyScrollBar.setModel(bar.getModel());

        orientation = getOrientation();
        // Tabs go at the right for a vertical bar and at the bottom for a horizontal one; scroll
        // layout keeps them in a single run.
        tabbedPane = new JTabbedPane(orientation == VERTICAL ? JTabbedPane.RIGHT : JTabbedPane.BOTTOM, JTabbedPane.SCROLL_TAB_LAYOUT);
        applyTabbedPaneSize(tabbedPane);
        // Hides the children the look and feel installed, such as arrow buttons, so only the split
        // pane shows.
        for (Component com : getComponents()) {
            com.setVisible(false);
        }
        setLayout(new BorderLayout());
        orientation = getOrientation();
        // A vertical bar splits top to bottom with the tabs above the proxy; a horizontal bar
        // splits left to right with the tabs first.
        splitPane = new JSplitPane(orientation == VERTICAL ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT, tabbedPane, createScrollBarViewport(proxyScrollBar));
        applyDividerSize(splitPane);
        splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * 将滚动条放入一个视口中
     */
    private JViewport createScrollBarViewport(JScrollBar sb) {
        JViewport _viewport = new JViewport();
        _viewport.setView(sb);
        return _viewport;
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        proxyScrollBar.setOrientation(orientation);
    }

    private boolean isHorizontal() {
        return getOrientation() == HORIZONTAL;
    }

    @Override
    public Dimension getMinimumSize() {
        // Minimum equals preferred, so layouts never squeeze the bar below the proxy's thickness
        // plus padding.
        return getPreferredSize();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension psize = super.getPreferredSize();
        // Pads the cross-axis thickness by 10 pixels under Nimbus and 3 otherwise. For example, a
        // vertical proxy 17 wide outside Nimbus gives max(20, base width).
        boolean nimbus = UIManager.getLookAndFeel().getID().equals("Nimbus");
        int pp = nimbus ? 10 : 3;
        Dimension msize = proxyScrollBar.getPreferredSize();
        if (isHorizontal()) {
            psize.height = Math.max(msize.height + pp, psize.height);
        } else {
            psize.width = Math.max(msize.width + pp, psize.width);
        }
        return psize;
    }

    /**
     * Left empty so the base bar paints no track or thumb behind the split pane; the empty
     * paintBorder below likewise suppresses its border.
     */
    @Override
    protected void paintComponent(Graphics g) {

    }

    @Override
    protected void paintBorder(Graphics g) {

    }

    /**
     * When enabled, sets a preferred size of 200 wide for a horizontal bar or 100 tall for a
     * vertical one, keeping the tabbed pane's own preference on the other axis. When disabled,
     * preferred and minimum become 0 by 0 so the split pane can hide the tabs completely.
     */
    private void applyTabbedPaneSize(JTabbedPane _tp) {
        if (tabbedEnabled) {
            Dimension psize = _tp.getPreferredSize();
            if (isHorizontal()) {
                _tp.setPreferredSize(new Dimension(200, psize.height));
            } else {
                _tp.setPreferredSize(new Dimension(psize.width, 100));
            }
            _tp.setMinimumSize(_tp.getMinimumSize());
        } else {
            _tp.setPreferredSize(new Dimension(0, 0));
            _tp.setMinimumSize(new Dimension(0, 0));
        }
    }

    /**
     * Uses a 5 pixel divider when tabbed, with the remembered divider location set to the tabbed
     * pane's preferred length along the split; otherwise the divider is 0 pixels so it cannot be
     * grabbed. Reads the tabbed pane's size, so applyTabbedPaneSize must run first.
     */
    private void applyDividerSize(JSplitPane _sp) {
        if (tabbedEnabled) {
            _sp.setDividerSize(5);
            Dimension psize = tabbedPane.getPreferredSize();
            _sp.setLastDividerLocation(isHorizontal() ? psize.width : psize.height);
        } else {
            _sp.setDividerSize(0);
        }
    }

    public boolean isTabbedEnabled() {
        return tabbedEnabled;
    }

    public void setTabbedEnabled(boolean enabled) {
        boolean oldValue = this.tabbedEnabled;
        this.tabbedEnabled = enabled;
        // Sizes are reapplied and the event fired only on a real change, so repeated calls with
        // the same value do nothing.
        if (oldValue != tabbedEnabled) {
            applyTabbedPaneSize(tabbedPane);
            applyDividerSize(splitPane);
            firePropertyChange("tabbedEnabled", oldValue, tabbedEnabled);
        }
    }

    public JSplitPane getSplitPane() {
        return splitPane;
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    /**
     * Forwarding marks the proxy's block increment as set, which stops it asking the Scrollable
     * view from then on; setUnitIncrement below does the same for unit steps.
     */
    @Override
    public void setBlockIncrement(int blockIncrement) {
        super.setBlockIncrement(blockIncrement);
        proxyScrollBar.setBlockIncrement(blockIncrement);
    }

    @Override
    public void setUnitIncrement(int unitIncrement) {
        super.setUnitIncrement(unitIncrement);
        proxyScrollBar.setUnitIncrement(unitIncrement);
    }

    /**
     * Keeps both bars on one model; without this the visible proxy would keep driving the old
     * model.
     */
    @Override
    public void setModel(BoundedRangeModel newModel) {
        super.setModel(newModel);
        proxyScrollBar.setModel(newModel);
    }
}
