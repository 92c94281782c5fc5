package com.syvotia.swing;

import static org.junit.Assert.assertEquals;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

public class JTreeTableTest {

    /** root / P (C (c1, c2), p2), E (empty, may have children), Z; P and C expanded. */
    private static JTreeTable table() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root"), p = new DefaultMutableTreeNode("P"),
                c = new DefaultMutableTreeNode("C");
        c.add(new DefaultMutableTreeNode("c1", false));
        c.add(new DefaultMutableTreeNode("c2", false));
        p.add(c);
        p.add(new DefaultMutableTreeNode("p2", false));
        root.add(p);
        root.add(new DefaultMutableTreeNode("E"));
        root.add(new DefaultMutableTreeNode("Z", false));
        JTree tree = new JTree(new DefaultTreeModel(root, true));
        JTreeTable table = new JTreeTable(tree, new JTreeTable.ModelHelper() {
            public Object getValueAt(Object node, int rowIndex, int columnIndex) { return node; }
            public Class getColumnClass(int columnIndex) { return null; }
            public String getColumnName(int columnIndex) { return null; }
            public Boolean getCellEditable(Object node, int rowIndex, int columnIndex) { return null; }
            public void setValueAt(Object value, Object node, int rowIndex, int columnIndex) { }
        }, 2);
        tree.expandRow(1);
        tree.expandRow(2);
        return table;
    }

    private static String selected(JTreeTable table) {
        return table.getSelectedRow() + " " + table.getTree().getSelectionPath();
    }

    @Test
    public void expandingANodeWithAnExpandedChildKeepsTheSelectedRowBelow() {
        JTreeTable table = table();
        JTree tree = table.getTree();
        tree.collapseRow(1);
        table.setRowSelectionInterval(3, 3); // Z
        tree.expandRow(1); // C is shown expanded again: 4 rows more
        assertEquals("7 [root, Z]", selected(table));
    }

    @Test
    public void collapsingANodeWithAnExpandedChildKeepsTheSelectedRowBelow() {
        JTreeTable table = table();
        JTree tree = table.getTree();
        table.setRowSelectionInterval(7, 7); // Z
        tree.collapseRow(1); // hides C, c1, c2 and p2
        assertEquals("3 [root, Z]", selected(table));
        tree.expandRow(2); // E, which has no child
        tree.collapseRow(2);
        assertEquals("3 [root, Z]", selected(table));
    }
}
