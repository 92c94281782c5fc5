/*
 * Tree cell renderer that lets a wrapped renderer build each row, then restyles it by the node's
 * id prefix. Groups become bold blue with a group icon, accepted contacts black, pending and "E"
 * contacts red, and anything else light grey; every kind except groups uses the user icon. The
 * styled DefaultTreeCellRenderer is placed in this BorderLayout panel, which is returned as the
 * row component. The panel, the row and the tree all take Utils.backgroundColor and
 * Utils.treeSelectionOpaque.
 */
package com.calveto.chitme.businesslogic;

import com.calveto.chitme.common.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

class MyRenderer extends JPanel implements TreeCellRenderer {

    private static final Logger logger = Logger.getLogger(TreeSelectionHandler.class);
    ImageIcon contactIcon, groupCloseIcon, groupOpenIcon;
    /**
     * Static, so every MyRenderer uses the delegate passed to the most recently constructed one.
     * It must return a DefaultTreeCellRenderer, because its result is cast to that type.
     */
    public static TreeCellRenderer delegate;
    private TreeSelectionModel selectionModel;

    public MyRenderer(TreeCellRenderer delegate, TreeSelectionModel selectionModel) {
        MyRenderer.delegate = delegate;
        this.selectionModel = selectionModel;
        setLayout(new BorderLayout());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The delegate's component keeps the text and state it set; the branches below override
        // only font, colour and icon.
        Component renderer = delegate.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        DefaultTreeCellRenderer rd = (DefaultTreeCellRenderer) renderer;
        // Each branch recomputes isContact. For example, id "G7" takes the group branch, while the
        // root's "0" yields "" and ends in the grey default.
        if (isContact(value).equals("A")) {
            rd.setFont(new Font("DejaVu Sans", Font.PLAIN, 13));
            rd.setForeground(Color.BLACK);
            // Icons are loaded from the classpath again on every call.
            rd.setIcon(new ImageIcon(getClass().getResource("/com/calveto/chitme/resources/usericon.png")));
        } else if (isContact(value).equals("G")) {
            rd.setFont(new Font("DejaVu Sans", Font.BOLD, 13));
            rd.setForeground(Color.BLUE);
            rd.setIcon(new ImageIcon(getClass().getResource("/com/calveto/chitme/resources/groupicon.png")));
        } else if (isContact(value).equals("P")||isContact(value).equals("E")) {
            rd.setFont(new Font("DejaVu Sans", Font.PLAIN, 13));
            rd.setForeground(Color.RED);
            rd.setIcon(new ImageIcon(getClass().getResource("/com/calveto/chitme/resources/usericon.png")));
        } else {
            rd.setFont(new Font("DejaVu Sans", Font.PLAIN, 13));
            rd.setForeground(Color.lightGray);
            rd.setIcon(new ImageIcon(getClass().getResource("/com/calveto/chitme/resources/usericon.png")));
        }
        setOpaque(Utils.treeSelectionOpaque);
        rd.setBackgroundNonSelectionColor(Utils.backgroundColor);
        setBackground(Utils.backgroundColor);

        tree.setOpaque(Utils.treeSelectionOpaque);
        tree.setBackground(Utils.backgroundColor);
        rd.setBackground(Utils.backgroundColor);
        // BorderLayout holds one component per region, so each call's rd takes the CENTER slot;
        // the panel, not rd, is what gets returned for painting.
        add(rd, BorderLayout.CENTER);
        return this;
    }

    /**
     * Maps a node to the first letter of its envelope's contactId when that letter is A, P, G, O
     * or E, and to "" otherwise. The value must be a DefaultMutableTreeNode holding a
     * ContactEnvelopeJDialog, or the casts throw ClassCastException.
     */
    protected String isContact(Object value) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        ContactEnvelopeJDialog nodeInfo = (ContactEnvelopeJDialog) node.getUserObject();
        String title = nodeInfo.contactId;
        if (title.startsWith("A")) {
            return "A";
        } else if (title.startsWith("P")) {
            return "P";
        } else if (title.startsWith("G")) {
            return "G";
        } else if (title.startsWith("O")) {
            return "O";
        }else if (title.startsWith("E")) {
            return "E";
        }else {
            return "";
        }
    }
}
