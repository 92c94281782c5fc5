/*
 * Abstract renderer that serves lists, tables, trees and plain containers through one component
 * returned by the subclass's getComponent. Each entry point first passes its call arguments to the
 * inherited cellArgs object. It then copies orientation, enabled state and font from the host and
 * sets colors and a focus border for that host type. Finally it mirrors the host's opacity and
 * hands the value to setValue. The class also resolves a component type from a per-instance
 * choice, then a per-instance default override, then LABEL.
 */
package com.syvotia.swing.cell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.Renderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public abstract class AbstractCellRenderer
        extends AbstractCellBase
        implements ListCellRenderer, Renderer, TableCellRenderer, TreeCellRenderer {

    /**
     * One-pixel empty inset given to cells without focus; it is static, so every renderer shares
     * the same instance.
     */
    protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
    /**
     * Shared by all renderers and built lazily from the look and feel's tree selection border
     * color.
     */
    private static LineBorder treeFocusBorder;

    /**
     * When true, a focused table cell that the table reports as editable takes the look and feel's
     * focus colors instead of the selection or normal colors.
     */
    protected boolean useFocusColor = true;

    public AbstractCellRenderer() {
    }

    /**
     * Path for a host that is not a list, table or tree: it sets no colors and leaves whatever
     * foreground and background the component already has.
     */
    public Component getCellRendererComponent(
            Container c,
            Object value,
            boolean selected,
            boolean hasFocus) {
        cellArgs.prepareContainerFocus(c, value, selected, hasFocus);
        Component component = getComponent();
        component.setComponentOrientation(c.getComponentOrientation());
        component.setEnabled(c.isEnabled());
        component.setFont(c.getFont());

        if (component instanceof JComponent) {
            JComponent jComponent = (JComponent) component;
            // Clears any border left on the component by an earlier list, table or tree call,
            // since each call configures the component that getComponent returns.
            jComponent.setBorder(null);
        }
        // Opacity is copied only after the other properties, and only from a Swing host.
        syncOpaque(c);
        setValue(value, selected);
        return component;
    }

    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean selected,
            boolean hasFocus) {
        cellArgs.prepareListFocus(list, value, index, selected, hasFocus);
        Component component = getComponent();
        component.setComponentOrientation(list.getComponentOrientation());
        component.setEnabled(list.isEnabled());
        component.setFont(list.getFont());
        if (selected) {
            component.setBackground(list.getSelectionBackground());
            component.setForeground(list.getSelectionForeground());
        } else {
            component.setBackground(list.getBackground());
            component.setForeground(list.getForeground());
        }

        if (component instanceof JComponent) {
            JComponent jComponent = (JComponent) component;
            if (hasFocus) {
                // UIManager returns null when the key is absent, which leaves the cell with no
                // border.
                Border border = UIManager.getBorder("List.focusCellHighlightBorder");
                jComponent.setBorder(border);
            } else {
                jComponent.setBorder(noFocusBorder);
            }
        }
        syncOpaque(list);
        setValue(value, selected);
        return component;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int rowIndex,
            int vColIndex) {

        cellArgs.prepareTableFocus(table, value, isSelected, hasFocus, rowIndex, vColIndex);
        Component component = getComponent();
        component.setComponentOrientation(table.getComponentOrientation());
        component.setEnabled(table.isEnabled());
        component.setFont(table.getFont());

        if (isSelected) {
            component.setBackground(table.getSelectionBackground());
            component.setForeground(table.getSelectionForeground());
        } else {
            component.setBackground(table.getBackground());
            component.setForeground(table.getForeground());
        }

        if (component instanceof JComponent) {
            JComponent jComponent = (JComponent) component;
            if (hasFocus) {
                Border border = UIManager.getBorder("Table.focusCellHighlightBorder");
                jComponent.setBorder(border);
                // The focus colors override the selection colors set above. For example, a
                // focused, selected, non-editable cell keeps the table's selection colors, while a
                // focused editable one takes Table.focusCellForeground and
                // Table.focusCellBackground.
                if (useFocusColor &&
                        table.isCellEditable(rowIndex, vColIndex)) {
                    jComponent.setForeground(UIManager.getColor("Table.focusCellForeground"));
                    jComponent.setBackground(UIManager.getColor("Table.focusCellBackground"));
                }
            } else {
                jComponent.setBorder(noFocusBorder);
            }
        }
        syncOpaque(table);
        setValue(value, isSelected);
        return component;
    }

    /**
     * JTree has no selection color properties of its own, so selected rows take their colors from
     * UIManager, while unselected rows use the tree's own colors.
     */
    @Override
    public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {

        cellArgs.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        Component component = getComponent();
        component.setComponentOrientation(tree.getComponentOrientation());
        component.setEnabled(tree.isEnabled());
        component.setFont(tree.getFont());

        if (sel) {
            component.setBackground(UIManager.getColor("Tree.selectionBackground"));
            component.setForeground(UIManager.getColor("Tree.selectionForeground"));
        } else {
            component.setBackground(tree.getBackground());
            component.setForeground(tree.getForeground());
        }

        if (component instanceof JComponent) {
            JComponent jComponent = (JComponent) component;
            if (hasFocus) {
                Color color = UIManager.getColor("Tree.selectionBorderColor");
                // the border is shared and only rebuilt when the color changes
                if (color != null &&
                        (treeFocusBorder == null
                                || !treeFocusBorder.getLineColor().equals(color))) {
                    treeFocusBorder = new LineBorder(color);
                }
                // If the look and feel has no Tree.selectionBorderColor, the border built earlier
                // is kept, or null is set if none was ever built.
                jComponent.setBorder(treeFocusBorder);
            } else {
                jComponent.setBorder(noFocusBorder);
            }
        }
        syncOpaque(tree);

        // Tree nodes of this type are unwrapped, so setValue receives the node's user object
        // rather than the node itself.
        if (value instanceof DefaultMutableTreeNode) {
            setValue(((DefaultMutableTreeNode) value).getUserObject(), sel);
        } else {
            setValue(value, sel);
        }
        return component;
    }

    /**
     * Applies the current look and feel to the renderer component and its children; a non-Swing
     * component is left as is.
     */
    public void updateUI() {
        Component component = getComponent();
        if (component instanceof JComponent) {
            SwingUtilities.updateComponentTreeUI(component);
        }
    }

    /**
     * Hosts that are not Swing components leave the renderer's opacity unchanged.
     */
    private void syncOpaque(Container c) {
        if (c instanceof JComponent) {
            setOpaque(((JComponent) c).isOpaque());
        }
    }

    public void setOpaque(boolean opaque) {
        Component c = getComponent();
        if (c instanceof JComponent) {
            ((JComponent) c).setOpaque(opaque);
        }
    }

    /**
     * A non-Swing component is reported as opaque.
     */
    public boolean isOpaque() {
        Component c = getComponent();
        if (c instanceof JComponent) {
            return ((JComponent) c).isOpaque();
        }
        return true;
    }

    /**
     * The selection flag is dropped here; subclasses can override this method to render selected
     * values differently.
     */
    public void setValue(Object value, boolean selected) {
        setValue(value);
    }

    /**
     * Called at the start of every entry point, and by updateUI and the opacity methods, so it
     * must return the component that is to be configured and returned.
     */
    public abstract Component getComponent();

    protected abstract void setValue(Object value);

    /**
     * Fallback used when neither componentType nor defaultComponentTypeOverride is set.
     */
    private static final CellRendererComponentType defaultComponentType =
        CellRendererComponentType.LABEL;
    private CellRendererComponentType componentType;
    private CellRendererComponentType defaultComponentTypeOverride;

    /**
     * Resolves in three steps: with componentType set to CHECK_BOX, that is returned; with only
     * the default override set, the override is returned; with neither set, LABEL is returned.
     */
    public CellRendererComponentType getCellRendererComponentType() {
        if (componentType != null) {
            return componentType;
        }
        return getDefaultCellRendererComponentType();
    }

    public void setCellRendererComponentType(CellRendererComponentType cellRendererComponentType) {
        this.componentType = cellRendererComponentType;
    }

    public CellRendererComponentType getDefaultCellRendererComponentType() {
        if (defaultComponentTypeOverride != null) {
            return defaultComponentTypeOverride;
        }
        return defaultComponentType;
    }

    /**
     * Passing null removes the override, so the default falls back to LABEL.
     */
    public void setDefaultCellRendererComponentType(CellRendererComponentType defaultCellRendererComponentType) {
        defaultComponentTypeOverride = defaultCellRendererComponentType;
    }
}
