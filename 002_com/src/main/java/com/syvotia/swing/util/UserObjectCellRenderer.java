/*
 * Extends DefaultCellRenderer so that list entries and tree nodes holding a ValueAction show that
 * action's text, icon and tool tip. The base renderer runs first to set up selection, colors and
 * label state, and this class then overwrites the inherited textLabel and iconLabel. For trees,
 * the value must be a DefaultMutableTreeNode whose user object is a ValueAction; anything else
 * renders unchanged.
 */
package com.syvotia.swing.util;

import com.syvotia.swing.ValueAction;
import com.syvotia.swing.cell.DefaultCellRenderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

public class UserObjectCellRenderer extends DefaultCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // The base call comes first so that the overrides below are not reset by it.
        JComponent comp = (JComponent) super.getListCellRendererComponent(
            list, value, index, isSelected, cellHasFocus);
        if (value instanceof ValueAction) {
            ValueAction action = (ValueAction) value;
            // Text and icon are set even when null, which blanks that part of the cell.
            textLabel.setText(action.getText());
            iconLabel.setIcon(action.getIcon());
            comp.setToolTipText(action.getToolTipText());
        }
        return comp;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, 
            boolean selected, boolean expanded, boolean leaf, int row, 
            boolean hasFocus) {
        Object userObject = null;
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            userObject = node.getUserObject();
        }
        if (userObject instanceof ValueAction) {
            ValueAction action = (ValueAction) userObject;
            Icon icon;
            // The leaf check comes first, so an expanded leaf still gets the leaf icon.
            if (leaf) {
                icon = action.getLeafIcon();
            } else if (expanded) {
                icon = action.getOpenIcon();
            } else {
                icon = action.getClosedIcon();
            }
            JComponent comp = (JComponent) super.getTreeCellRendererComponent(tree, value, 
                selected, expanded, leaf, row, hasFocus);
            // If the text is null, the label keeps the text the base renderer gave it.
            if (action.getText() != null) {
                textLabel.setText(action.getText());
            }
            if (!tree.isEnabled()) {
                // render disabled
                comp.setEnabled(false);
                LookAndFeel laf = UIManager.getLookAndFeel();
                // getDisabledIcon can return null, for example for a null icon. In that case the
                // original icon is used as the disabled icon.
                Icon disabledIcon = laf.getDisabledIcon(tree, icon);
                if (disabledIcon != null) {
                    icon = disabledIcon;
                }
                // Only the disabled icon is set here, so the enabled icon stays as the base
                // renderer left it.
                iconLabel.setDisabledIcon(icon);
            } else {	// render enabled
                comp.setEnabled(true);
                iconLabel.setIcon(icon);
            }
            return comp;
        }

        return super.getTreeCellRendererComponent(tree, value, selected,
                expanded, leaf, row, hasFocus);
    }
}
