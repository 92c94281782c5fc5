/*
 * Renders each tree row as a panel with a check box on the left and the delegate's cell component
 * in the centre. The box is ticked when the row's path, or any of its ancestors, is checked in the
 * selection model, so a checked node ticks every row below it.
 */
package com.calveto.chitme.businesslogic;

import com.calveto.chitme.common.Utils;
import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Puts a check box, showing CheckTreeSelectionModel's state, in front of the cell that MyRenderer draws.
 */
public class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer {

    private MyRenderer delegate;
    private CheckTreeSelectionModel selectionModel;
    private JCheckBox checkBox = new JCheckBox();

    /**
     * The delegate draws the row itself; this class only wraps that component with the check box.
     */
    public CheckTreeCellRenderer(MyRenderer delegate, CheckTreeSelectionModel selectionModel) {
        this.delegate = delegate;
        this.selectionModel = selectionModel;
        setLayout(new BorderLayout());
        // Both the panel and the box are left non-opaque, so the tree's own background shows
        // through them.
        setOpaque(false);
        checkBox.setOpaque(false);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Component renderer = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        TreePath path = tree.getPathForRow(row);
        // getPathForRow gives null for a row it cannot resolve, and the box is then unticked.
        // Passing true counts a checked ancestor as well.
        checkBox.setSelected(path != null && selectionModel.isPathSelected(path, true));
        setBackground(Utils.backgroundColor);
        // One panel and one check box are reused for every row, so the previous row's children are
        // removed before this row's are added.
        removeAll();
        add(checkBox, BorderLayout.WEST);
        add(renderer, BorderLayout.CENTER);
        return this;
    }
}
