/*
 * Supplies the component that paints a cell of a list, table, tree or plain container. Each
 * get...RendererComponent call first records its arguments in the one reused cellArgs object. It
 * then takes the subclass's getComponent result and copies orientation, enabled state, font,
 * colours and a border from the host. Last, it hands the value to setValue, so a subclass can read
 * the current cell from getCellArgs while it formats. The component type is kept here and passed
 * to updateComponentType, which subclasses override to set up their component.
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

/**
 * An AbstractCellRenderer implements the Renderer, ListCellRenderer,
 * TableCellRenderer and TreeCellRenderer interfaces to provide a reusable
 * cell renderer implementation.
 * @discription 可实现各种类型的单元渲染器
 */
public abstract class AbstractCellRenderer implements ListCellRenderer, TableCellRenderer, TreeCellRenderer, Renderer {
    // Default used to set the border on a component.
    protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
    /**
     * Static, so it is shared by every renderer instance. It is rebuilt only when the
     * look-and-feel's Tree.selectionBorderColor differs from its current line colour, so painting
     * many focused tree cells does not create a border each time.
     */
    private static LineBorder selectionBorder; //树中，点击行时出现的边框

    /**
     * When true, a focused cell that its table reports as editable gets the Table.focusCell
     * colours instead of the selection or normal colours.
     */
    protected boolean useFocusColor = true;

    /**
     * Kept so getCellProvider can return it; the same provider is also handed to cellProvider2.
     */
    private CellProvider cellProvider;

    // Variables encapsulating the state of what is being edited.
    private CellArgs cellArgs = new CellArgs();

    /**
     * Holds only the arguments of the latest get...RendererComponent call, so it describes the
     * cell being painted only until the next call.
     */
    protected CellArgs getCellArgs() {
        return cellArgs;
    }

    // Renderer implementation.
    public Component getCellRendererComponent(Container host, Object value, boolean isSelected, boolean hasFocus) {
        // Prepare cell arguments.
        cellArgs.prepareContainerWithFocus(host, value, isSelected, hasFocus);

        // Get component.
        Component comp = getComponent();

        // Set properties.
        comp.setComponentOrientation(host.getComponentOrientation());
        // Copying the enabled state makes a disabled host paint its cells as disabled.
        comp.setEnabled(host.isEnabled());
        comp.setFont(host.getFont());

        // A plain container cell gets no border, so a focus border set by an earlier list, table
        // or tree call on this component does not carry over.
        if (comp instanceof JComponent) { //clear border
            JComponent jcomp = (JComponent) comp;
            jcomp.setBorder(null);
        }

        // Set value.
        setValue(value, isSelected);

        // Finished.
        return comp;
    }

    // ListCellRenderer implementation.
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Prepare cell arguments.
        cellArgs.prepareListWithFocus(list, value, index, isSelected, cellHasFocus);

        // Get component.
        Component comp = getComponent();

        // Set properties.
        comp.setComponentOrientation(list.getComponentOrientation());
        // The list's enabled state is copied, so a disabled list paints disabled cells.
        comp.setEnabled(list.isEnabled());
        comp.setFont(list.getFont());
        // The selection colours come from the list itself rather than from UIManager.
        if (isSelected) {
            comp.setBackground(list.getSelectionBackground());
            comp.setForeground(list.getSelectionForeground());
        } else {
            comp.setBackground(list.getBackground());
            comp.setForeground(list.getForeground());
        }

        if (comp instanceof JComponent) {
            JComponent jcomp = (JComponent) comp;
            // A focused cell takes the look-and-feel's list focus border; any other cell gets the
            // 1-pixel empty noFocusBorder.
            if (cellHasFocus) {
                jcomp.setBorder(UIManager.getBorder("List.focusCellHighlightBorder"));
            } else {
                jcomp.setBorder(noFocusBorder);
            }
        }

        // Set value.
        setValue(value, isSelected);

        // Finished.
        return comp;
    }

    // TableCellRenderer implementation.
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Prepare cell arguments.
        cellArgs.prepareTableWithFocus(table, value, isSelected, hasFocus, row, column);

        // Get component.
        Component comp = getComponent();

        // Set properties.
        comp.setComponentOrientation(table.getComponentOrientation());
        // The table's enabled state and font are copied to the component before colours are
        // chosen.
        comp.setEnabled(table.isEnabled());
        comp.setFont(table.getFont());

        if (isSelected) {// 设置选中行的前\背景色
            comp.setBackground(table.getSelectionBackground());
            comp.setForeground(table.getSelectionForeground());
        } else {
            comp.setBackground(table.getBackground());
            comp.setForeground(table.getForeground());
        }

        if (comp instanceof JComponent) {
            JComponent jcomp = (JComponent) comp;
            // The focus colours are applied after the selection colours above, so they override
            // them. A focused editable cell gets the Table.focusCell colours, while a focused
            // read-only cell keeps its selection or normal colours and only gains the border.
            if (hasFocus) {// 设置焦点的边框及前\背景色
                jcomp.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
                // JTable.isCellEditable takes view row and column indexes, the same ones this
                // method receives.
                if (useFocusColor && table.isCellEditable(row, column)) {
                    jcomp.setForeground(UIManager.getColor("Table.focusCellForeground"));
                    jcomp.setBackground(UIManager.getColor("Table.focusCellBackground"));
                }
            } else { // 设置不是焦点的边框
                jcomp.setBorder(noFocusBorder);
            }
        }

        // Set value.
        setValue(value, isSelected);

        // Finished.
        return comp;
    }

    // TreeCellRenderer implementation.
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Prepare cell arguments.
        cellArgs.prepareTreeWithFocus(tree, value, isSelected, expanded, leaf, row, hasFocus);

        // Get component.
        Component comp = getComponent();

        // Set properties.
        comp.setComponentOrientation(tree.getComponentOrientation());
        comp.setEnabled(tree.isEnabled());
        comp.setFont(tree.getFont());
        // Tree colours come from UIManager keys because JTree has no selection-colour properties
        // of its own.
        if (isSelected) {
            comp.setBackground(UIManager.getColor("Tree.selectionBackground"));
            comp.setForeground(UIManager.getColor("Tree.selectionForeground"));
        } else {
            comp.setBackground(tree.getBackground());
            comp.setForeground(tree.getForeground());
        }

        if (comp instanceof JComponent) {
            JComponent jcomp = (JComponent) comp;
            if (hasFocus) { // 设置焦点的边框
                // If the look-and-feel gives no colour (null), selectionBorder keeps its last
                // value, which may still be null, and then no border is set. For example, the
                // first focused cell under a black colour creates one border, later cells reuse
                // it, and switching to a blue colour creates a new one.
                Color c = UIManager.getColor("Tree.selectionBorderColor");
                if (c != null && (selectionBorder == null || !selectionBorder.getLineColor().equals(c))) {
                    selectionBorder = new LineBorder(c);
                }
                jcomp.setBorder(selectionBorder);
            } else {
                jcomp.setBorder(noFocusBorder);
            }
        }

        // Set value.
        if (value instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            value = node.getUserObject();
        }
        setValue(value, isSelected);

        // Finished.
        return comp;
    }

    // Methods common to CellEditor and Renderer.
    public void updateUI() {
        // updateComponentTreeUI also updates the component's children, so a compound renderer
        // component follows a look-and-feel change.
        Component comp = getComponent();
        if (comp instanceof JComponent) {
            JComponent jcomp = (JComponent) comp;
            SwingUtilities.updateComponentTreeUI(jcomp);
        }
    }

    public void setOpaque(boolean isOpaque) {
        Component comp = getComponent();
        if (comp instanceof JComponent) {
            JComponent jcomp = (JComponent) comp;
            jcomp.setOpaque(isOpaque);
        }
    }

    /**
     * A component that is not a JComponent is reported as opaque.
     */
    public boolean isOpaque() {

        Component comp = getComponent();
        if (comp instanceof JComponent) {
            JComponent jcomp = (JComponent) comp;
            return jcomp.isOpaque();
        }
        return true;
    }

    public void setCellProvider(CellProvider provider) {
        cellProvider = provider;
        cellProvider2.setProvider(provider);
    }

    public CellProvider getCellProvider() {
        return cellProvider;
    }


    /**
     * Created with the renderer and never replaced here, so getCellProvider2 returns a non-null
     * delegate even before setCellProvider is called.
     */
    private DelegatingCellProvider cellProvider2 = new DelegatingCellProvider();

    CellProvider2 getCellProvider2() {
        return cellProvider2;
    }

    // Methods related to Renderer implementation.

    /**
     * Called to set the value in the renderer. The default implementation is
     * simply calls setValue(Object).
     *
     * @param value The value to display in the renderer.
     * @param highlight true if we should draw highlighting when rendering the
     * value; otherwise, false.
     */
    @Override
    public void setValue(Object value, boolean highlight) {
        // The highlight flag is dropped here; a subclass that needs it overrides this two-argument
        // method.
        setValue(value);
    }

    // Abstract Methods
    public abstract Component getComponent();

    protected abstract void setValue(Object value);

    /**
     * LABEL is the default, and a null passed to the setter falls back to it.
     */
    private CellRendererComponentType cellRendererComponentType = CellRendererComponentType.LABEL;

    public CellRendererComponentType getCellRendererComponentType() {
        return cellRendererComponentType;
    }

    public void setCellRendererComponentType(CellRendererComponentType type) {
        if (type == null) {
            type = CellRendererComponentType.LABEL;
        }
        cellRendererComponentType = type;
        // updateComponentType runs on every call, even when the type is unchanged.
        updateComponentType(type);
    }

    // Overridden by subclasses to set up the component for the given type.
    void updateComponentType(CellRendererComponentType type) {
        /* Do nothing. */
    }
}
