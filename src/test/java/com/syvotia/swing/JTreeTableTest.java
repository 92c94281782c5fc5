/*
 * Builds a small JTreeTable over a JTree and checks that the table's row selection stays on the
 * same node as tree rows are added or removed. It also checks that a press on an expand handle
 * works when the tree is drawn in the second column, and that mouse listeners get table
 * coordinates. The ModelHelper returns the node itself for every cell, so each cell shows its
 * node.
 */
package com.syvotia.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

public class JTreeTableTest {

    /** root / P (C (c1, c2), p2), E (empty, may have children), Z; P and C expanded. */
    private static JTreeTable table(int treeColumnIndex) {
        // With the root shown, the rows after setup are 0 root, 1 P, 2 C, 3 c1, 4 c2, 5 p2, 6 E, 7
        // Z.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root"), p = new DefaultMutableTreeNode("P"),
                c = new DefaultMutableTreeNode("C");
        c.add(new DefaultMutableTreeNode("c1", false));
        c.add(new DefaultMutableTreeNode("c2", false));
        p.add(c);
        p.add(new DefaultMutableTreeNode("p2", false));
        root.add(p);
        root.add(new DefaultMutableTreeNode("E"));
        root.add(new DefaultMutableTreeNode("Z", false));
        // The model asks allowsChildren, so nodes made with false are leaves, while E keeps the
        // default true and shows as expandable with no children.
        JTree tree = new JTree(new DefaultTreeModel(root, true));
        JTreeTable table = new JTreeTable(tree, new JTreeTable.ModelHelper() {
            public Object getValueAt(Object node, int rowIndex, int columnIndex) { return node; }
            public Class getColumnClass(int columnIndex) { return null; }
            public String getColumnName(int columnIndex) { return null; }
            public Boolean getCellEditable(Object node, int rowIndex, int columnIndex) { return null; }
            public void setValueAt(Object value, Object node, int rowIndex, int columnIndex) { }
        }, 2, treeColumnIndex);
        tree.expandRow(1);
        // C is row 2 only once P has been expanded, so the two calls must stay in this order.
        tree.expandRow(2);
        return table;
    }

    private static String selected(JTreeTable table) {
        // Shows the table row and the tree path together, so a table and tree that disagree show
        // up in the message.
        return table.getSelectedRow() + " " + table.getTree().getSelectionPath();
    }

    @Test
    public void expandingANodeWithAnExpandedChildKeepsTheSelectedRowBelow() {
        JTreeTable table = table(0);
        JTree tree = table.getTree();
        tree.collapseRow(1);
        table.setRowSelectionInterval(3, 3); // Z
        // The tree remembers that C was expanded, so reopening P brings back C, c1, c2 and p2, and
        // Z moves from row 3 to row 7.
        tree.expandRow(1); // C is shown expanded again: 4 rows more
        assertEquals("7 [root, Z]", selected(table));
    }

    @Test
    public void collapsingANodeWithAnExpandedChildKeepsTheSelectedRowBelow() {
        JTreeTable table = table(0);
        JTree tree = table.getTree();
        table.setRowSelectionInterval(7, 7); // Z
        // Four rows disappear, so Z moves from row 7 to row 3.
        tree.collapseRow(1); // hides C, c1, c2 and p2
        assertEquals("3 [root, Z]", selected(table));
        // Expanding and collapsing E, which has no children, adds no rows, so the selection stays
        // on row 3.
        tree.expandRow(2); // E, which has no child
        tree.collapseRow(2);
        assertEquals("3 [root, Z]", selected(table));
    }

    private static void press(JTreeTable table, int x, int y) {
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1,
                false, MouseEvent.BUTTON1));
    }

    @Test
    public void aPressOnTheExpandHandleOfATreeInTheSecondColumnCollapsesTheNode() {
        JTreeTable table = table(1);
        table.setSize(300, 200);
        JTree tree = table.getTree();
        Rectangle p = tree.getPathBounds(tree.getPathForRow(1));
        // x is the tree column's left edge in the table, plus P's x inside the tree, minus the
        // right child indent, plus 1: a point on P's handle left of its label. y is the middle of
        // row 1.
        press(table, table.getCellRect(1, 1, false).x + p.x - ((BasicTreeUI) tree.getUI()).getRightChildIndent() + 1,
                p.y + p.height / 2);
        assertFalse(tree.isExpanded(1));
    }

    @Test
    public void aListenerAddedLaterSeesTheTablesOwnX() {
        JTreeTable table = table(0);
        table.setSize(300, 200);
        final int[] seen = new int[1];
        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { seen[0] = e.getX(); }
        });
        press(table, 250, 5);
        // The later listener must see x = 250 as pressed on the table, not a value shifted into
        // the tree's own space.
        assertEquals(250, seen[0]);
    }
}
