/*
 * Installs itself as the cell renderer of a JComboBox, JList or JTree and keeps the renderer it
 * replaced as a delegate. Every cell is rendered by the delegate first, then given the text, icon
 * and tool tip of a ValueAction value. It also listens for renderer property changes, so a
 * renderer set later becomes the new delegate instead of replacing this wrapper. uninstall removes
 * the listener and puts the delegate back. For any other component type nothing is installed and
 * savedRenderer stays null.
 */
package com.syvotia.swing.util;

import com.syvotia.swing.ValueAction;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.UIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class WrapCellRenderer implements PropertyChangeListener,
        ListCellRenderer, UIResource, TreeCellRenderer {

    /**
     * The delegate. It is typed Object because it holds a ListCellRenderer for combos and lists
     * and a TreeCellRenderer for trees.
     */
    private Object savedRenderer;
    private Component component;

    public WrapCellRenderer(Component comp) {
        this.component = comp;
        if (component != comp) {
            throw new IllegalArgumentException("comp is not same");
        }
        if (comp instanceof JComboBox) {
            JComboBox comboBox = (JComboBox) comp;
            // The listener is added before setRenderer, so the install fires an event whose new
            // value is this. propertyChange ignores that event, which keeps the saved renderer
            // intact.
            comboBox.addPropertyChangeListener(this);
            savedRenderer = comboBox.getRenderer();
            comboBox.setRenderer(this);
        } else if (comp instanceof JList) {
            JList list = (JList) comp;
            list.addPropertyChangeListener(this);
            savedRenderer = list.getCellRenderer();
            list.setCellRenderer(this);
        } else if (comp instanceof JTree) {
            JTree tree = (JTree) comp;
            tree.addPropertyChangeListener(this);
            savedRenderer = tree.getCellRenderer();
            tree.setCellRenderer(this);
        }
    }
       
    /**
     * This restores the current delegate, which may be a renderer set after installation rather
     * than the one first replaced.
     */
    public void uninstall() {
        if (component instanceof JComboBox) {
            JComboBox combo = (JComboBox) component;
            combo.removePropertyChangeListener(this);
            combo.setRenderer((ListCellRenderer) savedRenderer);
        } else if (component instanceof JList) {
            JList list = (JList) component;
            list.removePropertyChangeListener(this);
            list.setCellRenderer((ListCellRenderer) savedRenderer);
        } else if (component instanceof JTree) {
            JTree tree = (JTree) component;
            tree.removePropertyChangeListener(this);
            tree.setCellRenderer((TreeCellRenderer) savedRenderer);
        }
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        ListCellRenderer s_renderer = (ListCellRenderer) savedRenderer;
        // The delegate's component is reused, so its selection and focus styling stays in place.
        Component comp = s_renderer.getListCellRendererComponent(list, value, index,
                isSelected, cellHasFocus);

        if (value instanceof ValueAction) {
            ValueAction action = (ValueAction) value;
            // Only JLabel components are changed; any other component is returned as the delegate
            // built it.
            if (comp instanceof JLabel) {
                JLabel label = (JLabel) comp;
                label.setText(action.getText());
                label.setIcon(action.getIcon());
                label.setToolTipText(action.getToolTipText());
            }
        }
        return comp;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        TreeCellRenderer t_renderer = (TreeCellRenderer) savedRenderer;

        Object userObject = null;
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            userObject = node.getUserObject();
        }
        // we only change DefaultTreeCellRenderer or its subtype
        if ((userObject instanceof ValueAction) 
                && (t_renderer instanceof DefaultTreeCellRenderer)) {
            // DefaultTreeCellRenderer draws from its own open, closed and leaf icons. The action's
            // icons are swapped in for this one call and restored right after, so other nodes
            // sharing the same renderer keep their usual icons. A null action icon leaves that
            // cell without an icon.
            DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) t_renderer;
            ValueAction action = (ValueAction) userObject;
            Icon savedClosed = renderer.getClosedIcon();
            Icon savedOpen = renderer.getOpenIcon();
            Icon savedLeaf = renderer.getLeafIcon();
            renderer.setClosedIcon(action.getClosedIcon());
            renderer.setOpenIcon(action.getOpenIcon());
            renderer.setLeafIcon(action.getLeafIcon());

            // DefaultTreeCellRenderer is itself a JLabel, which is why this cast is made.
            JLabel label = (JLabel) t_renderer.getTreeCellRendererComponent(
                tree, value, selected, expanded, leaf, row, hasFocus);
            renderer.setClosedIcon(savedClosed);
            renderer.setOpenIcon(savedOpen);
            renderer.setLeafIcon(savedLeaf);
            // If the text is null, the delegate's text, usually the node's string form, is kept.
            if (action.getText() != null) {
                label.setText(action.getText());
            }
            return label;
        } else {
            return t_renderer.getTreeCellRendererComponent(
                tree, value, selected, expanded, leaf, row, hasFocus);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String property = evt.getPropertyName();
        // JComboBox reports its renderer as "renderer", while JList and JTree use "cellRenderer".
        if (property.equals("renderer") || property.equals("cellRenderer")) {
            // Ignoring this wrapper's own install stops it from becoming its own delegate, which
            // would make rendering call itself without end.
            if (evt.getNewValue() != this) {
                savedRenderer = evt.getNewValue();
            }
        }
    }
}
