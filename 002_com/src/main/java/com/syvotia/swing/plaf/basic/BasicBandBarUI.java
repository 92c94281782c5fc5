/*
 * Swing delegate for JBandBar that installs a custom layout, an optional bordered logo label, and
 * a property listener that keeps that label in step with the bar's logoIcon property. installUI
 * runs defaults, components, then listeners, and uninstallUI undoes them in reverse, removing the
 * listener before the label and layout. The layout stacks children vertically at full width. When
 * a logo icon is set, it instead puts the first and last children side by side on a top row and
 * stacks the rest beneath them. Each delegate holds per-bar state, so createUI returns a fresh
 * instance.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.JBandBar;
import com.syvotia.swing.plaf.BandBarUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/**
 *
 * 基本BandBar的实现
 *
 */
public class BasicBandBarUI extends BandBarUI {


    /**
     * Set in installUI and cleared in uninstallUI. The property listener reaches it through the
     * outer instance, so it must be set before listeners are installed.
     */
    private JBandBar bandBar;
    /**
     * Non-null only while a logo icon is in use. installComponents, uninstallComponents and the
     * property listener create, replace or drop it.
     */
    private JLabel logoLabel;
    private PropertyChangeListener propertyListener;

    public static ComponentUI createUI(JComponent bandBar) {
        return new BasicBandBarUI();
    }

    public void installUI(JComponent c) {
        bandBar = (JBandBar)c;
        installDefaults(bandBar);
        installComponents(bandBar);
        installListeners(bandBar);
    }

    public void uninstallUI(JComponent c) {
        uninstallListeners(bandBar);
        uninstallComponents(bandBar);
        uninstallDefaults(bandBar);
        bandBar = null;
    }

    protected void installDefaults(JBandBar bandBar) {
    }
    protected void uninstallDefaults(JBandBar bandBar) {
    }

    protected void installComponents(JBandBar bandBar){
        // BandBarLayout chooses its arrangement by whether the bar has a logo icon, not by whether
        // this label exists.
        bandBar.setLayout(new BandBarLayout());
        Icon logoIcon = bandBar.getLogoIcon();
        // With no logo icon, no label is created, and logoLabel stays null until the property
        // listener sees a non-null icon.
        if(logoIcon != null){
            logoLabel = createLogoLabel();
            logoLabel.setIcon(logoIcon);
            bandBar.add(logoLabel);
        }
    }

    protected void uninstallComponents(JBandBar bandBar){
        // Guards bars that were installed without a logo. The layout is then reset to null, which
        // returns the bar to absolute positioning.
        if(logoLabel != null){
            bandBar.remove(logoLabel);
        }
        logoLabel = null;
        bandBar.setLayout(null);
    }

    protected void installListeners(JBandBar bandBar){
        // Kept in a field so that uninstallListeners can remove the very same listener instance.
        propertyListener = new PropertyChangeHander();
        bandBar.addPropertyChangeListener(propertyListener);
    }
    protected void uninstallListeners(JBandBar bandBar){
        bandBar.removePropertyChangeListener(propertyListener);
        propertyListener = null;
    }


    /**
     * Delegates straight to the bar's own band count.
     */
    public int getBandRunCount(JBandBar bandBar) {
        return bandBar.getBandCount();
    }


    /**
     * Labels are UIJLabel instances, a UIResource, which marks them as installed by this delegate
     * rather than by application code.
     */
    private JLabel createLogoLabel(){
        return new UIJLabel();
    }


    /**
     * Holds no state: every size and position is recomputed from the parent's current children and
     * logo icon on each call, which is why the add, remove and invalidate hooks are empty. It
     * casts the parent to JBandBar, so it works only on that container.
     */
    private static class  BandBarLayout implements LayoutManager2{

        public BandBarLayout() {
        }

        public void addLayoutComponent(String name, Component comp) {

        }

        public void addLayoutComponent(Component comp, Object constraints) {

        }

        public void removeLayoutComponent(Component comp) {

        }

        public Dimension preferredLayoutSize(Container parent) {
            // Sizing runs under the AWT tree lock so that the child list cannot change during the
            // calculation.
            synchronized (parent.getTreeLock()) {
                Dimension actualSize = new Dimension(0, 0);
                Insets insets= parent.getInsets();

                int componentCount = parent.getComponentCount();
                JBandBar bandBar = (JBandBar)parent;
                //如果没有设定LogoIcon, 默认垂直排列
                if(bandBar.getLogoIcon() == null){
                    for (int i = 0; i < componentCount; i++) {
                        Component component = parent.getComponent(i);
                        Dimension componentSize= component.getPreferredSize();
                        actualSize.height += componentSize.height;
                        actualSize.width = Math.max(actualSize.width, componentSize.width);
                    }

                }else{
                    /*
                    * 如果设定LogoIcon
                    * 第一个组件与最后一个组件并排在第一行
                    * 其余组件垂直排列在下面
                    */
                    Dimension componentSize = parent.getComponent(0).getPreferredSize();
                    Dimension componentSize1;
                    // Only the logo label is present, so it counts once in the first row.
                    if(componentCount == 1){
                        componentSize1 = new Dimension(0, 0);
                    }else{
                        componentSize1 = parent.getComponent(componentCount-1).getPreferredSize();
                    }
                    // Top row: the height is the taller of the first and last child, and the width
                    // is their sum. For example, a first child of 100x20 and a last child of 30x24
                    // give 130x24. Middle children of 120x40 and 80x30 then add 70 to the height
                    // and leave the width at 130, for 130x94 before insets.
                    actualSize.height = Math.max(componentSize.height, componentSize1.height);
                    actualSize.width = componentSize.width + componentSize1.width;

                    // Middle children run from index 1 to count-2, so with one or two children
                    // this loop does not run.
                    for (int i = 1; i < componentCount-1; i++) {
                        Component component = parent.getComponent(i);
                        Dimension componentDimension= component.getPreferredSize();
                        actualSize.height += componentDimension.height;
                        actualSize.width = Math.max(actualSize.width, componentDimension.width);
                    }

                }

                //加上插入量
                actualSize.width += insets.left + insets.right;
                actualSize.height += insets.top + insets.bottom;

                return actualSize;

            }
        }

        /**
         * Same arithmetic as preferredLayoutSize, using each child's minimum size.
         */
        public Dimension minimumLayoutSize(Container parent) {
            synchronized (parent.getTreeLock()) {
                Dimension actualSize = new Dimension(0, 0);
                Insets insets= parent.getInsets();

                int componentCount = parent.getComponentCount();
                JBandBar bandBar = (JBandBar)parent;
                //如果没有设定LogoIcon, 默认垂直排列
                if(bandBar.getLogoIcon() == null){
                    for (int i = 0; i < componentCount; i++) {
                        Component component = parent.getComponent(i);
                        Dimension componentSize= component.getMinimumSize();
                        actualSize.height += componentSize.height;
                        actualSize.width = Math.max(actualSize.width, componentSize.width);
                    }

                }else{
                    /*
                     * 如果设定LogoIcon
                     * 第一个组件与最后一个组件并排在第一行
                     * 其余组件垂直排列在下面
                     */
                    Dimension componentSize = parent.getComponent(0).getMinimumSize();
                    Dimension componentSize1;
                    if(componentCount == 1){
                        componentSize1 = new Dimension(0, 0);
                    }else{
                        componentSize1 = parent.getComponent(componentCount-1).getMinimumSize();
                    }
                    actualSize.height = Math.max(componentSize.height, componentSize1.height);
                    actualSize.width = componentSize.width + componentSize1.width;

                    for (int i = 1; i < componentCount-1; i++) {
                        Component component = parent.getComponent(i);
                        Dimension componentDimension= component.getMinimumSize();
                        actualSize.height += componentDimension.height;
                        actualSize.width = Math.max(actualSize.width, componentDimension.width);
                    }

                }

                //加上插入量
                actualSize.width += insets.left + insets.right;
                actualSize.height += insets.top + insets.bottom;

                return actualSize;

            }
        }

        /**
         * Same arithmetic again, using each child's maximum size.
         */
        public Dimension maximumLayoutSize(Container parent) {
            synchronized (parent.getTreeLock()) {
                Dimension actualSize = new Dimension(0, 0);
                Insets insets= parent.getInsets();

                int componentCount = parent.getComponentCount();
                JBandBar bandBar = (JBandBar)parent;
                //如果没有设定LogoIcon, 默认垂直排列
                if(bandBar.getLogoIcon() == null){
                    for (int i = 0; i < componentCount; i++) {
                        Component component = parent.getComponent(i);
                        Dimension componentSize= component.getMaximumSize();
                        actualSize.height += componentSize.height;
                        actualSize.width = Math.max(actualSize.width, componentSize.width);
                    }

                }else{
                    /*
                     * 如果设定LogoIcon
                     * 第一个组件与最后一个组件并排在第一行
                     * 其余组件垂直排列在下面
                     */
                    Dimension componentSize = parent.getComponent(0).getMaximumSize();
                    Dimension componentSize1;
                    if(componentCount == 1){
                        componentSize1 = new Dimension(0, 0);
                    }else{
                        componentSize1 = parent.getComponent(componentCount-1).getMaximumSize();
                    }
                    actualSize.height = Math.max(componentSize.height, componentSize1.height);
                    actualSize.width = componentSize.width + componentSize1.width;

                    for (int i = 1; i < componentCount-1; i++) {
                        Component component = parent.getComponent(i);
                        Dimension componentDimension= component.getMaximumSize();
                        actualSize.height += componentDimension.height;
                        actualSize.width = Math.max(actualSize.width, componentDimension.width);
                    }

                }

                //加上插入量
                actualSize.width += insets.left + insets.right;
                actualSize.height += insets.top + insets.bottom;

                return actualSize;

            }

        }

        public void layoutContainer(Container parent) {
            synchronized (parent.getTreeLock()) {
                Insets insets = parent.getInsets();
                int componentCount = parent.getComponentCount();

                int x = insets.left;
                int y = insets.top;
                // Interior width and height after subtracting the insets. Every stacked child is
                // stretched to width w.
                int w = parent.getWidth() - (insets.left+insets.right);
                int h = parent.getHeight() - (insets.top+insets.bottom);
                JBandBar bandBar = (JBandBar)parent;
                //如果没有设定LogoIcon, 默认垂直排列
                if(bandBar.getLogoIcon() == null){
                    // Each child gets its preferred height and the full interior width, placed one
                    // under another from the top inset. The available height h is not consulted
                    // here.
                    for (int i = 0; i < componentCount; i++) {
                        Component component = parent.getComponent(i);
                        Dimension componentSize= component.getPreferredSize();
                        component.setBounds(x, y, w, componentSize.height);
                        y += componentSize.height;
                    }

                }else{
                    /*
                    * 如果设定LogoIcon
                    * 第一个组件与最后一个组件并排在第一行
                    * 其余组件垂直排列在下面
                    */
                    Dimension componentSize = parent.getComponent(0).getPreferredSize();
                   //如果只有一个组件
                    if(componentCount == 1){
                        // A single child fills the whole interior. This is the only place where
                        // the container's height h is used.
                        parent.getComponent(0).setBounds(x, y, w, h);
                    }else{
                        //有多个组件
                        Dimension componentSize1 = parent.getComponent(componentCount-1).getPreferredSize();
                        //调整两组件高度, 使两组件高度相同
                        componentSize.height = Math.max(componentSize.height, componentSize1.height);
                        // Example: with an interior width of 200, a first child of 100x20 and a
                        // last child of 30x24, both get height 24. The first child is stretched to
                        // 170 wide at the left, and the last keeps its 30 width at x+170, so it
                        // sits flush right.
                        componentSize1.height = componentSize.height;
                        //设定第一个组件大小
                        parent.getComponent(0).setBounds(x, y, w-componentSize1.width, componentSize.height);
                        //设定最后一个组件大小
                        parent.getComponent(componentCount-1).setBounds(x+w-componentSize1.width, y, componentSize1.width, componentSize1.height);

                    }
                    //设定中间的组件大小
                    y += componentSize.height;
                    // Rows below the top row start at its height. With only one child, y still
                    // advances, but this loop is empty.
                    for (int i = 1; i < componentCount-1; i++) {
                        Component component = parent.getComponent(i);
                        Dimension componentDimension= component.getPreferredSize();
                        component.setBounds(x, y, w, componentDimension.height);
                        y += componentDimension.height;
                    }

                }
            }

        }

        public void invalidateLayout(Container target) {

        }

        /**
         * Both alignments report centered.
         */
        public float getLayoutAlignmentX(Container target) {

            return 0.5f;
        }

        public float getLayoutAlignmentY(Container target) {

            return 0.5f;
        }
    }

    private class PropertyChangeHander implements PropertyChangeListener{
        /**
         * Alias for the enclosing delegate; the handler reads and updates bandBar and logoLabel
         * through it.
         */
        private BasicBandBarUI bandBarUI = BasicBandBarUI.this;

        public void propertyChange(PropertyChangeEvent e) {
            String propertyName = e.getPropertyName();

            // Only the logoIcon property is handled; other property changes are ignored.
            if(propertyName.equals("logoIcon")){
                Icon newIcon = (Icon)e.getNewValue();
                // A null icon removes and forgets the label. A non-null icon either updates the
                // existing label or creates, fills and adds a new one.
                if(newIcon == null){
                    if(bandBarUI.logoLabel != null){
                        bandBarUI.bandBar.remove(bandBarUI.logoLabel);
                        bandBarUI.logoLabel = null;
                    }
                }else{
                    if(bandBarUI.logoLabel != null){
                        bandBarUI.logoLabel.setIcon(newIcon);
                    }else{
                        bandBarUI.logoLabel = bandBarUI.createLogoLabel();
                        bandBarUI.logoLabel.setIcon(newIcon);
                        bandBarUI.bandBar.add(bandBarUI.logoLabel);
                    }

                }
            }
        }
    }

    /**
     * Gives each logo label an etched border.
     */
    private class UIJLabel extends JLabel implements UIResource{
        public UIJLabel(){
            super();
            this.setBorder(new EtchedBorder());
        }
    }
}
