/*
 * Tabbed pane with scrolling tabs along the top. It gives every inserted tab a JTabComponent
 * header, selects the new tab, and listens to itself to keep each header's selected flag in step
 * with the selection. A pluggable ComponentFactory is told before a tab is removed and is asked to
 * add one when the tab strip is double-clicked. Removing the last remaining tab can be switched
 * off.
 */
package com.syvotia.swing;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class XTabbedPane extends JTabbedPane
        implements MouseListener, ChangeListener {

    /**
     * When false, removeTabAt ignores requests while exactly one tab remains.
     */
    private boolean removeLastTabEnabled = true;
    private ComponentFactory componentFactory;

    public XTabbedPane() {
        super(TOP, SCROLL_TAB_LAYOUT);
        addChangeListener(this);
        addMouseListener(this);
    }

    public ComponentFactory getComponentFactory() {
        return componentFactory;
    }

    /**
     * Swapping factories uninstalls the old one before installing the new one, which clears the
     * old factory's reference to this pane.
     */
    public void setComponentFactory(ComponentFactory componentFactory) {
        ComponentFactory oldValue = this.componentFactory;
        this.componentFactory = componentFactory;
        if (oldValue != componentFactory) {
            if (oldValue != null) {
                oldValue.uninstall(this);
            }
            if (componentFactory != null) {
                componentFactory.install(this);
            }
        }
        firePropertyChange("componentFactory", oldValue, componentFactory);
    }

    /**
     * Supplies and retires tab content. addTab is called on a double-click in the tab strip;
     * removeTab is called just before a tab is taken out, while the tab still exists at idx.
     */
    public static abstract class ComponentFactory {

        protected XTabbedPane tabbedPane;

        /**
         * 关联到页签面板
         */
        public void install(XTabbedPane tabbedPane) {
            this.tabbedPane = tabbedPane;
        }

        /**
         * 解除与页签面板的关联
         */
        public void uninstall(XTabbedPane tabbedPane) {
            this.tabbedPane = null;
        }

        public abstract void addTab();

        public abstract void removeTab(int idx, Component com);
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab(title, icon, component, tip, index);

        JTabComponent tabCom = new JTabComponent(this);
        tabCom.setTitle(title);
        tabCom.setIcon(icon);
        tabCom.setToolTipText(tip);
        // The header is set after super.insertTab because the tab must already exist at index;
        // selecting it then fires stateChanged, which marks this header selected.
        setTabComponentAt(index, tabCom);
        setSelectedIndex(index);
    }

    public boolean isRemoveLastTabEnabled() {
        return removeLastTabEnabled;
    }

    public void setRemoveLastTabEnabled(boolean removeLastTabEnabled) {
        this.removeLastTabEnabled = removeLastTabEnabled;
    }

    @Override
    public void removeTabAt(int index) {
        // A refused removal returns before the factory is told, so no cleanup runs for a tab that
        // stays.
        if (!removeLastTabEnabled && getTabCount() == 1) {
            return;
        }

        // remove component
        if (index >= 0 && index < getTabCount()) {
            Component c = getComponentAt(index);
            if (componentFactory != null) {
                componentFactory.removeTab(index, c);
            }
        }

        super.removeTabAt(index);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        int selectedIndex = getSelectedIndex();
        int tabCount = getTabCount();
        // Visits every tab, so the previously and newly selected headers both update in one pass;
        // tabs without a header are skipped.
        for (int i = 0; i < tabCount; i++) {
            JTabComponent tabCom = (JTabComponent) getTabComponentAt(i);
            if (tabCom != null) {
                tabCom.setSelected(selectedIndex == i);
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() >= 2) {
            int xx = e.getX();
            int yy = e.getY();
            // With no tabs there is no strip to hit, so a double-click adds nothing.
            int idx = getTabCount() > 0 ? 0 : -1;
            boolean contain = false;
            if (idx != -1) {
                // Stretches the first tab's bounds across the whole pane along the strip, so a
                // double-click anywhere in that band counts, including the empty part past the
                // last tab. For example, top tabs whose first tab is at (2, 2, 80, 24) on a
                // 500-wide pane are tested against (2, 2, 500, 24).
                Rectangle rect = getUI().getTabBounds(this, idx);
                int placement = getTabPlacement();
                if (placement == TOP || placement == BOTTOM) {
                    rect.width = getWidth();
                } else {
                    rect.height = getHeight();
                }
                contain = rect.contains(xx, yy);
            }
            if (contain) {
                if (componentFactory != null) {
                    componentFactory.addTab();
                }
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }
}
